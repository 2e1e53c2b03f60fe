/*
 * Plain holder of plot margins, each defaulting to 1, and axis and title texts, defaulting to
 * empty.
 */
package com.BrasaLin;

public class LayoutSettings
{
    public int leftMargin = 1;
    public int rightMargin = 1;
    public int topMargin = 1;
    public int bottomMargin = 1;
    public String xLabel = "";
    public String yLabel = "";
    public String title = "";
}
