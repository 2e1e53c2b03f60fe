/*
 * A fixed-capacity list of float values keyed by pairs of ints and searched linearly. Lookup
 * reports whether a pair is present and leaves its value in lastValue. Capacity must be set and
 * clear called before add, since the arrays are only allocated there.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IndexedValueList {
    public int capacity = 0;
    
    public int[] indices1;
    public int[] indices2;
    public float[] values;
    public int index1Index;
    public int index2Index;


    public float lastValue;
    
    

    public IndexedValueList (int index1Index, int index2Index) {
        this.index1Index = index1Index;
        this.index2Index = index2Index;
    }  
 

    
    
    public int count = 0; //count of items currently in the list
    
    

    
    public void clear() {
        //clear out the list
        count = 0;
        
        indices1 = new int[capacity];
        indices2 = new int[capacity];
        values = new float[capacity];
    }
    
    
    /**
     * Returns on the first match, so when a pair was added twice the earlier value wins. On a
     * miss, lastValue keeps whatever it held before.
     */
    public boolean lookup(int index1, int index2) {
        for(int i = 0; i < count; i++) {
            if (index1 == indices1[i] && (index2 == indices2[i])) {
                lastValue = values[i]; 
                return true;
            }
        }

        return false;
    }
    
    
    public void add(int index1, int index2, float value) {
        try {
            if(count >= capacity){
                return;
            }

            indices1[count] = index1;
            indices2[count] = index2;
            values[count] = value;

            count++;
            
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
