/*
 * Bundles the chart state of one ModelOwner: view settings, x limits, y angles, and two
 * MouseClickHandler objects built with 1 and 2, while the render pipeline starts out null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class ModelBundle {
    final ModelOwner owner;
    public ChartSettings viewSettings;
    public Ensemble renderPipeline;
    public Limits xLimits;
    public Angles yLimits;
    public MouseClickHandler leftButton;
    public MouseClickHandler rightButton;

    protected ModelBundle(ModelOwner owner) {
        this.owner = owner;
        viewSettings = new ChartSettings();
        renderPipeline = null;
        xLimits = new Limits();
        yLimits = new Angles();
        leftButton = new MouseClickHandler(1);
        rightButton = new MouseClickHandler(2);
    }
}
