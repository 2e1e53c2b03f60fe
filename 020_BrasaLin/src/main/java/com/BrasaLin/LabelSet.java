/*
 * Holds the title, units and description text for one section host. Each field starts as an empty
 * string rather than null.
 */
package com.BrasaLin;

public class LabelSet {
    
    final SectionHost host;
    
    public String title;
    public String units;
    public String description;
    
    protected LabelSet(SectionHost host) {
        this.host = host;
        
        title = "";
        units = "";
        description = "";
    }
    
}
