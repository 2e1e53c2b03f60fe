/*
 * Holds a DataModel head and a growable list of Bounds under an owning DataManager; each
 * construction increments InstanceCounter.count when AppContext.countInstances is set.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.DataModel;

public class RecordGroup
{           
    protected RecordGroup(DataManager owner)
    {
        this.owner = owner;
        head = null;
        entries = new ArrayList<Bounds>();
        
        if (AppContext.countInstances)
        {
            InstanceCounter.count++;
        }
    }
    
    final DataManager owner;
    
    public DataModel head;
    public ArrayList<Bounds> entries;
}
