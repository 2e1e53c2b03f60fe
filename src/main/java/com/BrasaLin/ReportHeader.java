/*
 * Holds the title, subtitle and footer text of a report, all empty at first, for its owning panel.
 */
package com.BrasaLin;

public class ReportHeader {

    final TableViewPanel owner;
    public String title;
    public String subtitle;
    public String footer;

    protected ReportHeader(TableViewPanel o) {
        owner = o;
        title = "";
        subtitle = "";
        footer ="";
    }
}
