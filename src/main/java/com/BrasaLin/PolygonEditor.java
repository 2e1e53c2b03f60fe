package com.BrasaLin;

/**
 * The editor of a polygon whose usage a PolygonComboBox chooses (the box keeps it as its owner).
 */
public interface PolygonEditor
{
}
