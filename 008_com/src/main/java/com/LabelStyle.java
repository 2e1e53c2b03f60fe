/*
 * Mutable label settings that default to empty text, red, size 9 and TextStyle.X.
 */
package com;

import java.awt.Color;

public class LabelStyle {

    //~: Public Instance Variables

    public TextStyle style;

    public String label;

    public Color color;

    public int size;

    //:

    //~: Instance Constructors

    public LabelStyle() {
        label = "";
        color = Color.RED;
        size = 9;
        style = TextStyle.X;
    }

    //:

}
