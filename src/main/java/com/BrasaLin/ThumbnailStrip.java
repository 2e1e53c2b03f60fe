package com.BrasaLin;

import java.util.ArrayList;

/**
 * A row of thumbnails that a ThumbnailPanel draws side by side, the current one highlighted.
 */
public class ThumbnailStrip
{
    public ArrayList<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
    public int thumbnailWidth;
    public int currentIndex = -1;
}
