package com.BrasaLin;

/**
 * A data holder for three text values belonging to a TableViewPanel.
 *
 */
public class ItemInfo
{

    final TableViewPanel owner;
    public String title;
    public String path;
    public String label;

    //--- constructor ------------------------------------------------------------

    protected ItemInfo(TableViewPanel listbox_)
    {
        owner = listbox_;
        title = "";
        path = "";
        label = "";
    }
}
