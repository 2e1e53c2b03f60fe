package com.BrasaLin;

import javax.swing.ImageIcon;

/**
 * One picture of a ThumbnailStrip, with the horizontal span the panel last drew it at.
 */
public class Thumbnail
{
    public ImageIcon icon;
    public int startX, endX;
}
