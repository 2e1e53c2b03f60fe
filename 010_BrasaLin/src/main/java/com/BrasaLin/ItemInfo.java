package com.BrasaLin;

/**
 * A data holder for three text values belonging to a ListTab.
 *
 */
public class ItemInfo
{

    final ListTab owner;
    public String title;
    public String path;
    public String label;

    //--- constructor ------------------------------------------------------------

    protected ItemInfo(ListTab listbox_)
    {
        owner = listbox_;
        title = "";
        path = "";
        label = "";
    }
}
