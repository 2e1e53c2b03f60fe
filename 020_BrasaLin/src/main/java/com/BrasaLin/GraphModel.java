/*
 * Builds a plot model over a data series and adds two layers: one targeting a summary panel at
 * index 0, and one targeting a grid layer at index 9999.
 */
package com.BrasaLin;

public class GraphModel {
	final GraphPanel owner;
	public String title;
	public SummaryPanel xAxis;

	public PickResult yAxis;

	public PlotModel view;
	public GridLayer grid;

	public GraphModel(GraphPanel owner, DataSeries ds, RuntimeFlags2 runtimeFlags) {
		int mode = GraphState.mode;
		this.owner = owner;
		title = "";
		xAxis = new SummaryPanel();
		yAxis = new PickResult();

		grid = new GridLayer();

		view = new PlotModel(runtimeFlags, ds);
		yAxis.target = xAxis;
		yAxis.index = 0;

		view.getLayers().add(yAxis);
		grid.showLeftLabels = true;
		grid.showRightLabels = true;
		PickResult xx = new PickResult();
		xx.target = grid;
		xx.index = 9999;
		view.getLayers().add(xx);
		// A nonzero mode flips the shared AppContext.stateFlag once per construction.
		if (mode != 0)
			AppContext.stateFlag = !AppContext.stateFlag;
	}
}
