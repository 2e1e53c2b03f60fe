/*
 * Fixed RGB colours for the interface; shadow and shade use alpha 0x64 (100 of 255), and
 * background matches lightGray.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorPalette {

    public static final Color white = new Color(0xff, 0xff, 0xff);
    public static final Color lightGray = new Color(0xde, 0xde, 0xde);
    public static final Color shadow = new Color(0x00, 0x00, 0x00, 0x64);
    public static final Color shade = new Color(0x00, 0x00, 0x00, 0x64);
    public static final Color background = new Color(0xde, 0xde, 0xde);
    public static final Color lightRed = new Color(0xff, 0x80, 0x80);
    public static final Color gray = new Color(0xbc, 0xbc, 0xbc);

}
