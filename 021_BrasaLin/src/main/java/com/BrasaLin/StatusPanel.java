/*
 * Groups one chart panel's sub-components and view state in public fields. The constructor creates
 * the plot, label, info panel and grid painter and sets default view state. It leaves controls,
 * axis, footer and appSettings null for callers to assign. setPanelsVisible then toggles the
 * assigned components together.
 */
package com.BrasaLin;

import javax.swing.JLabel;

// the overall panel of window
public class StatusPanel {
	/**
	 * Starts with no selection, index, count and offset at zero and scale 1.0; context is final
	 * and fixed here.
	 */
	public StatusPanel(ChartPanel context) {
		this.context = context;
		
    	this.plot =         new ChartPanel2();     	
    	label =             new JLabel(title, JLabel.CENTER);
        selection =        null;
        settings =     new InfoPanel();
    	
        index =            0;
        count =            0;
        offset =           0;
        scale =            1.0;
        this.enabled =      true;
        model =          new GridPainter();
	}
		
    /**
     * Requires controls, axis and footer to be assigned first. For show=true and visible=false the
     * label is hidden while the rest show, and the footer also needs enabled.
     */
    public void setPanelsVisible(boolean show, boolean visible) {							
		controls.setVisible(show);								
								
		label.setVisible(show && visible);
								
		axis.setVisible(show); 					
		plot.setVisible(show);				
		footer.setVisible(show && enabled);
	}
    
	public ChartLayer      controls;
    public ChartPanel2     plot;
    private static final String title = "";
	
	public AxisPanel2      axis;    
    public AppSettings     appSettings;    
    public JLabel          label;    
    public FooterBar       footer;    
    public CursorInfoRenderer     selection;    
    public InfoPanel   settings;    
    public int             index;
    public int             count;    
    final public ChartPanel context;    
    public int             offset;
    public double          scale;
    public boolean         enabled;
    public GridPainter   model;
}
