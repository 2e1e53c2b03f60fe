/*
 * Declares what a receiver of grouped values must provide: adding entries to a Dataset, setting
 * plain, ranged or boolean values by group, clearing, and exposing its name and Editor.
 */
package com;

public interface ValueSink
    {
    public abstract void addEntry(Dataset dataSet, String group, int id, int value, String label, int labelW, int labelSize) throws Exception;
    public abstract void addEntryAt(Dataset dataSet, String group, int id, int xPos) throws Exception;
    
    public abstract void setValue(String group, int value) throws Exception;
    public abstract void setRange(String group, int max, int value) throws Exception;
    public abstract void setFlag(String group, boolean value);
    
    public abstract void clear();
    public abstract String getName();
    public abstract Editor getEditor();
    }
