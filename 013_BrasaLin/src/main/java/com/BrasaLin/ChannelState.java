/*
 * Holds per-channel state: series styles, axis bounds, row and column counts, and two flags that
 * start false alongside an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ChannelState {
    final ChannelGroup owner;
    public ArrayList<SeriesStyle2> items;
    public double xMin, xMax, yMin, yMax;
    public int rowCount, columnCount;
    public boolean visible, enabled;

    protected ChannelState(ChannelGroup owner) {
        boolean flag = StateFlags.active;
        this.owner = owner;
        items = new ArrayList();
        visible = false; enabled = false;
        // Construction flips StateFlags.active whenever AppContext.toggled is set.
        if(AppContext.toggled)
            StateFlags.active = !flag;
    }

}   // end class ChannelState
