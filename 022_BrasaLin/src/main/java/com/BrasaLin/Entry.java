package com.BrasaLin;

public class Entry
{
    public boolean visible;
    public String label;
    final EntryGroup owner;
    
    protected Entry(EntryGroup owner)
    {
        super();
        this.owner = owner;
        this.visible = true;
        this.label = "";
    }
    
}
