/*
 * Creates a Pipeline for an editor from a series and a transformer. It then appends two stages to
 * the pipeline's list in this order: a settings stage at order 0 and an enabled, visible flag
 * stage at order 9999.
 */
package com.BrasaLin;

public class PipelineBuilder
{
	public Pipeline pipeline;
	public String label;
	public StageSettings settings;
	public PipelineStage entry;
	public FlagStage flags;

	public PipelineBuilder(PipelineEditor owner, DataSeries series,
			Transform2 transformer)
	{
		final boolean _debugMode = PipelineFlags.debugMode;

		this.owner = owner;

		label = "";

		settings = new StageSettings();
		entry = new PipelineStage();
		flags = new FlagStage();
		pipeline = new Pipeline(transformer,
				series);

		entry.step = settings;
		entry.order = 0;

		pipeline.getStages().add(entry);

		flags.enabled = true;
		flags.visible = true;

		final PipelineStage flagsEntry = new PipelineStage();
		flagsEntry.step = flags;
		flagsEntry.order = 9999;

		pipeline.getStages().add(flagsEntry);

		// The flag is read once at entry. When it is set, each construction flips the shared
		// AppContext.debugFlag, so two such builders cancel each other out.
		if (_debugMode)
		{
			AppContext.debugFlag = !AppContext.debugFlag;
		};
	};

	final PipelineEditor owner;
};
