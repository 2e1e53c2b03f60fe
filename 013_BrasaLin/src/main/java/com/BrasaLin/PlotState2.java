/*
 * Holds the data sets, level grids, tick model, two click handlers and a cursor tracker for a plot
 * owned by a SettingsPanel2. The constructor creates each of these fresh and leaves axisStyle and
 * legendInfo null.
 */
package com.BrasaLin;

import com.Dataset;
import com.Session;

public class PlotState2 {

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
	final SettingsPanel2 owner;

	protected PlotState2(SettingsPanel2 parent) {

		boolean x = ShotMode.flag;

		this.owner = parent;

		// -9999 serves as the marker for an invalid data index.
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

		if( x == true) {
			AppContext.debugToggle = !AppContext.debugToggle;		
		}
	}
}
