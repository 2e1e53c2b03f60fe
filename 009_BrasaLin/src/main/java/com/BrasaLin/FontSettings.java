package com.BrasaLin;

import java.awt.Font;

/**
 * The fonts the charts draw their labels with, and the application's font (FontMenuItem).
 */
public class FontSettings
{
    public static Font chartFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
}
