package com.BrasaLin;

import java.util.ArrayList;

// NamedList associates a group of items with a name.
public class NamedList {
    public String name;
    public ArrayList<GridSnapshot> items;
    final BaseTraceUpdater owner;

    protected NamedList(BaseTraceUpdater owner)
    {
        this.owner=owner;
        name="";
        items=new ArrayList<GridSnapshot>();
    }
}
