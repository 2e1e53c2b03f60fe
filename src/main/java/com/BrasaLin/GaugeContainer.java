package com.BrasaLin;

/**
 * The holder of a gauge panel (ArcIndicatorPanel keeps it as its owner).
 */
public interface GaugeContainer
{
}
