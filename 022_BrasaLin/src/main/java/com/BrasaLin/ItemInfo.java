/*
 * Holds a title, subtitle and unit text, each starting empty, tied to the owner given at
 * construction.
 */
package com.BrasaLin;

public class ItemInfo {
    // owner of this data (read-only)
    final ItemOwner owner;

    protected ItemInfo(ItemOwner owner) {
        this.owner = owner;
        this.title = "";
        this.subtitle = "";
        this.unit = "";
    }

    public String title;

    public String subtitle;

    public String unit;

}
