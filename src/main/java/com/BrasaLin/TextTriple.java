/*
 * Three display strings for a TableViewPanel, each starting empty rather than null.
 */
package com.BrasaLin;

public class TextTriple
{
    protected TextTriple(TableViewPanel owner_)
    {
        owner = owner_;

        text = "";
        hint = "";
        tooltip = "";
    }

    final TableViewPanel owner;

    public String text;
    public String hint;
    public String tooltip;
}
