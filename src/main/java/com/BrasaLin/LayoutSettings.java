package com.BrasaLin;

/**
 * Layout settings.
 */
public class LayoutSettings
{
    /** Width of layout. */
    public int width;

    /** Height of layout. */
    public int height;

    /** Stride or skip number. */
    public int stride;

    /** Repetitions per layout. */
    public int repeat;

    /** Title for layout. */
    public String title;

    /** Caption for layout. */
    public String caption;

    /** Units for layout. */
    public String unit;

    /**
     * Constructor.
     */
    public LayoutSettings()
    {
        super();

        this.width = 1;
        this.height = 1;
        this.stride = 1;
        this.repeat = 1;

        this.title = "";
        this.caption = "";
        this.unit = "";
    }
}
