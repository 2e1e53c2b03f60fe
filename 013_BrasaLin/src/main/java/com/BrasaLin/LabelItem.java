/*
 * Plain holder for a label's title, caption, weight and scale, bound at construction to the
 * PlotTrack passed in, which cannot be reassigned afterwards.
 */
package com.BrasaLin;

public class LabelItem
    {
    // <editor-fold defaultstate="collapsed" desc="variables">
    public String title;

    public String caption;
    public double weight;
    public double scale;
    
    final PlotTrack owner;

    // </editor-fold> 

    protected LabelItem(PlotTrack owner)
        {
        this.owner = owner;
        title = "";
        caption = "";
        weight = 0.0;
        scale = 0;
        }
    }
