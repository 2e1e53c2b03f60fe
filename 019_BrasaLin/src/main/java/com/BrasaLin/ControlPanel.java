package com.BrasaLin;

import javax.swing.JLabel;

// Holds the panels of one control view together with their shared settings.
public class ControlPanel
{
    // GUI panels and overlay
    public ChartView    view;
    public JLabel          title;
    public ColorScalePanel    controlPanel;
    public MappedScrollBar    scalePanel;
    public SliderPanel     sliderPanel;
    public ViewTransform viewport;
    public GridLinesRenderer   options;

    public CursorOverlay selection;

    public int  gatherCount;
    public int  pageIndex;
    public int  flags;
    public double  zoomFactor;
    public boolean  sliderEnabled;

    public ParameterModel parameters;

    final ParentWindow owner;

    private static final String   title2 = decode( "" );

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode( String masked )
    {
        final int[] keys = { 53, 50, 125, 9, 39 };
        char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            chars[i] = (char)( chars[i] ^ keys[i % 5] );
        }
        return new String( chars ).intern();
    }

    public ControlPanel( ParentWindow owner2 )
    {
        int counter = ViewTransform.sharedCounter;
        owner       = owner2;
        controlPanel      = new ColorScalePanel();
        title       = new JLabel( title2, JLabel.CENTER );
        selection   = null;
        parameters = new ParameterModel();
        gatherCount     = 0;
        pageIndex     = 0;
        flags = 0;
        zoomFactor = 1.0;
        sliderEnabled    = true;
        options           = new GridLinesRenderer();
        if( RuntimeState.flagCount != 0 )
        {
            counter++;
            ViewTransform.sharedCounter = counter;
        }
    }

    // Shows or hides every panel of this bundle. While the shared counter is zero,
    // the title also needs showTitle and the slider also needs sliderEnabled.
    public void setPanelsVisible( boolean visible, boolean showTitle )
    {
        final int __counter     = ViewTransform.sharedCounter;
        view.setVisible( visible );
        title.setVisible( __counter == 0 ? visible && showTitle : visible );
        scalePanel.setVisible( visible );
        controlPanel.setVisible( visible );
        sliderPanel.setVisible( __counter == 0 ? visible && sliderEnabled : visible );
    }
    
} // end ControlPanel
