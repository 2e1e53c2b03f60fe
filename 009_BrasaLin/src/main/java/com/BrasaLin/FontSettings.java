package com.BrasaLin;

import java.awt.Font;

/**
 * The fonts the charts draw their labels with.
 */
public class FontSettings
{
    public static Font chartFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}
