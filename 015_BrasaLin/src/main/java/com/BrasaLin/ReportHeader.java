package com.BrasaLin;

public class ReportHeader {

    final PagePanel owner;
    public String title;
    public String subtitle;
    public String footer;

    protected ReportHeader(PagePanel o) {
        owner = o;
        title = "";
        subtitle = "";
        footer ="";
    }
}
