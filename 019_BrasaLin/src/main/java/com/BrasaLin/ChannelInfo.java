package com.BrasaLin;

public class ChannelInfo
{
    final ChannelSource source;
    public String label;
    public String units;
    public String format;
    
    protected ChannelInfo(final ChannelSource source) {
        this.source = source;
        this.label = "";
        this.units = "";
        this.format = "";
    }
}
