/*
 * Pairs an index set at construction with a growable integer list; count is separate and not kept
 * in step.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TraceBuffer {
    public int index;
    public TraceBuffer(int index){
        this.index = index;
    }
    public ArrayList<Integer> values = new ArrayList<Integer>();
    public int count = 0;
}
