package com.BrasaLin;

import com.Dataset;
import com.Session;

/**
 * Holds the data sets and view models used by a plot.
 */
public class ChartState {

	/** The invalid data index. */
	public int invalidIndex;

	public Dataset dataSeriesA;

	public Dataset dataSeriesB;

	public Dataset dataSeriesC;

	public Journal levelGrid;

	public Journal levelGridAlt;

	public TickModel tickModel;

	public ClickHandler scaleA;

	public MouseStateTracker cursorModel;

	public ClickHandler scaleB;

	public Toolbar axisStyle;

	public Session legendInfo;

	final ResultPanel owner;

	/**
	 * Instantiates a new plot state.
	 * 
	 * @param parent the parent
	 */
	protected ChartState( ResultPanel parent) {

		boolean x = ShotMode.flag;

		this.owner = parent;

		this.invalidIndex = -9999;

		this.dataSeriesA = new Dataset();
		this.dataSeriesB = new Dataset();
		this.dataSeriesC = new Dataset();
		this.levelGrid = new Journal();
		this.levelGridAlt = new Journal(true);
		this.tickModel = new TickModel();
		this.scaleA = new ClickHandler(1);
		this.cursorModel = new MouseStateTracker();
		this.scaleB = new ClickHandler(2);

		if( AppContext.debugToggle) {
			ShotMode.flag = !x;
		}
	}
}
