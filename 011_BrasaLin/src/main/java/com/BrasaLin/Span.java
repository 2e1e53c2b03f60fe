package com.BrasaLin;

import java.util.ArrayList;

public class Span {
    public int firstIndex = 0;
    public int lastIndex = 0;
    public double low;
    public double high;
    public String label;
    public ArrayList<SpanEntry> entries = new ArrayList<> ();
}
