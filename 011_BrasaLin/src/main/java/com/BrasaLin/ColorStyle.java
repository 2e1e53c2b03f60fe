/*
 * Pairs a style with a color, red until changed, and keeps a reference to the BuildFlags2 object
 * passed at construction; the protected constructor limits creation to this package and
 * subclasses.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorStyle {

//==========================================================
//  Data members
//==========================================================

    /**
     * The style.
     */
    public Style style;

    /**
     * The color.
     */
    public Color color = Color.red;

//==========================================================
//  Class Constructor
//==========================================================

    /**
     * The owning flags object.
     */
    final BuildFlags2 owner;
    protected ColorStyle (BuildFlags2 colorAssociations) {
        owner = colorAssociations;
    }
}
