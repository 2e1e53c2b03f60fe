/*
 * Plain node holding public title, subtitle and description text, tied for life to the panel
 * context that creates it.
 */
package com;

public class LayoutNode
{
    final PanelContext owner;

    public String title;
    public String subtitle;
    public String description;

    protected LayoutNode(PanelContext owner)
    {
        this.owner = owner;
    }
}
