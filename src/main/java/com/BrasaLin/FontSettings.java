package com.BrasaLin;

import java.awt.Font;

/**
 * The fonts the charts draw their labels with, the application's font (FontMenuItem) and the font of
 * the menu items (014's LocalizedMenuItem, 011's LabeledMenuItem).
 */
public class FontSettings
{
    public static Font chartFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static Font defaultFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public static Font menuFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
}
