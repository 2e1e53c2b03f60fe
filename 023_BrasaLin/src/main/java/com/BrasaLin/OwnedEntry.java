/*
 * Holds an enabled flag and a title for one entry that is tied for life to the report container
 * passed in at construction.
 */
package com.BrasaLin;

public class OwnedEntry
{
    public boolean enabled;
    public String title;
    final ReportContainer owner;
    
    protected OwnedEntry(final ReportContainer owner) {
        this.owner = owner;
        this.enabled = true;
        this.title = "";
    }
}
