/*
 * Holds a chart model, its controller, a line renderer and a 30-slot point buffer. The constructor
 * clamps the requested size and creates the controller over the model and the buffer.
 * configureAxes, which needs that controller, auto-scales the axes and copies their ranges into
 * the model in inverted mode before refreshing.
 */
package com.BrasaLin;

import com.Axis;
import com.ErrorLog;

public class ChartPanel {

    public ChartController view;
    public ChartModel model = new ChartModel();
    public LineRenderer legend = new LineRenderer();
    public Canvas2 pointBuffer = new Canvas2(30);

    public ChartPanel(int w, int h) {
        try {
            // Sizes are clamped to 300..2000, so a width of 100 becomes 300 and 2500 becomes 2000.
            w = Math.max(300, Math.min(w, 2000));
            h = Math.max(300, Math.min(h, 2000));
            model.setSize(w, h);
            view = new ChartController(model, pointBuffer);
        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endconstructor

//---------------------------------------------------------------------------------------------------------------------------------------------------
//  Set up the axes of the chart
//---------------------------------------------------------------------------------------------------------------------------------------------------
    public void configureAxes() {

        try {

            // The axes are built with auto scaling first, so their start and end values exist
            // before they are copied into the model.
            view.autoScale = true;
            view.build();

            Axis chA1 = view.getHorizontalAxis();
            Axis chA2 = view.getVerticalAxis();

            chA1.setFactor(1.0);
            chA2.setFactor(2.0);

            model.setMode(ChartMode.Inverted);
            model.setXRange(chA1.getStart(), chA1.getEnd());
            model.setYRange(chA2.getStart(), chA2.getEnd());
            // The model is updated before the view refresh, so the refresh draws the new ranges.
            model.update();
            view.refresh();
        }catch(Exception ex) { ErrorLog.log(ex); }  
    }
}
