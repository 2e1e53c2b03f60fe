/*
 * Holds display state for a list of ColorLabel traces owned by a SurveyModel, starting empty,
 * hidden and unselected; when Config5.debugLevel is nonzero, each construction flips the shared
 * AppContext.debugToggle.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TraceBuffer {

	public ArrayList<ColorLabel> traces;

	public boolean visible;

	public boolean selected;

	public double startTime;

    public double endTime;

    public double scale;

    public double offset;

    public int firstIndex;
    
    public int lastIndex;
    
    final SurveyModel owner;
    
    //////////////////////////////////////
    
    protected TraceBuffer(SurveyModel cm) {
    	super();
		int debugLevel = Config5.debugLevel;
    	owner = cm;
		
        traces = new ArrayList<ColorLabel>();
        visible = false;
        selected = false;
		if(debugLevel != 0) AppContext.debugToggle = !AppContext.debugToggle;
    }
	
}
