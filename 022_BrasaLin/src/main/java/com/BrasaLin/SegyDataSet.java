/*
 * Pairs an owning Graph with a SEG-Y file reference and a list of BoundsBox trace entries; the
 * file starts null and the list starts empty.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

public class SegyDataSet {

    //#region Members
    final Graph owner;
    public Segy segyFile;
    public ArrayList<BoundsBox> traces;
    //#endregion

    //#region Constructor
    protected SegyDataSet(Graph owner) {
        int counter = com.BrasaLin.BuildFlags.counter;
        this.owner = owner;
        this.segyFile = null;
        this.traces = new ArrayList<BoundsBox>();
        // When AppContext.toggle is set, the shared BuildFlags.counter is raised by one from the
        // value read on entry.
        if (AppContext.toggle)
            com.BrasaLin.BuildFlags.counter = ++counter;
    }
    //#endregion
    
} // end of SegyDataSet class
