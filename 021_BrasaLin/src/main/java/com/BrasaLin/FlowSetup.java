package com.BrasaLin;

/**
 * Wraps a pipeline for the flow editor. The pipeline contains a list of Step
 * objects, each a pair of properties: an object reference and an integer tag.
 * This setup starts with a source step and ends with a grid painter step.
 *
 */
public class FlowSetup
{
    final Workspace2 owner;

    public String name;
    public Pipeline pipeline;
    public Source source;
    public Step step;
    public GridPainter settings;

    public FlowSetup(Workspace2 parent, Axis axis, AppSettings settings)
    {
        this.owner = parent;

        name = "";
        source = new Source();
        step = new Step();
        this.settings = new GridPainter();
        pipeline = new Pipeline(settings, axis);

        step.item = source;
        step.tag = 0;

        pipeline.steps().add(step);

        this.settings.enabled = true;
        this.settings.visible = true;

        // the painter closes the pipeline
        Step finish = new Step();
        finish.item = this.settings;
        finish.tag = 9999;

        pipeline.steps().add(finish);
    }
}
