package com.BrasaLin;

public class TextTriple
{
    protected TextTriple(SummaryPanel owner_)
    {
        owner = owner_;

        text = "";
        hint = "";
        tooltip = "";
    }

    final SummaryPanel owner;

    public String text;
    public String hint;
    public String tooltip;
}
