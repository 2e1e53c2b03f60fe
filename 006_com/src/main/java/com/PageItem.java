package com;

public class PageItem {

    final PageIndex owner;

    public Dataset source;
    public String label;
    public int startIndex;

    public PageItem(PageIndex owner) {
        this.owner = owner;
        this.source = null;
        this.label = "";
        this.startIndex = -999;
    }

}
