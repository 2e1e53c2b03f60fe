package com.BrasaLin;

/**
 * Switch of the control flow read by the panels (ArcIndicatorPanel); off unless set.
 */
public class PanelFlow
{
    public static boolean bypass = false;
}
