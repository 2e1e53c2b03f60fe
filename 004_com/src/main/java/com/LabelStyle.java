package com;

import java.awt.Color;

public class LabelStyle {
    public String text = "";
    public Color color = Color.RED;
    public int size = 9;
    public Alignment2 alignment = Alignment2.X;
}
