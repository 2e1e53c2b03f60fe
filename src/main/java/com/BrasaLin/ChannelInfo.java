/*
 * Holds a label, units and format string, all empty at first, together with the panel passed in.
 */
package com.BrasaLin;

public class ChannelInfo
{
    final TableViewPanel source;
    public String label;
    public String units;
    public String format;
    
    protected ChannelInfo(final TableViewPanel source) {
        this.source = source;
        this.label = "";
        this.units = "";
        this.format = "";
    }
}
