/*
 * Shared AWT colors, created once. SHADE_A and SHADE_B are both black at alpha 100 of 255, and
 * LIGHT_GRAY and GRAY_ALT share RGB 222.
 */
package com.BrasaLin;

import java.awt.Color;

public class Colors
{
    public static final Color WHITE;
    public static final Color LIGHT_GRAY;
    public static final Color SHADE_A;
    public static final Color SHADE_B;
    public static final Color GRAY_ALT;
    public static final Color LIGHT_RED;
    public static final Color MEDIUM_GRAY;
    
    static {
        WHITE = new Color(255, 255, 255);
        LIGHT_GRAY = new Color(222, 222, 222);
        SHADE_A = new Color(0, 0, 0, 100);
        SHADE_B = new Color(0, 0, 0, 100);
        GRAY_ALT = new Color(222, 222, 222);
        LIGHT_RED = new Color(255, 128, 128);
        MEDIUM_GRAY = new Color(188, 188, 188);
    }
}
