package com;

/*
 * The selection settings of a tool panel.
 */
public class SelectionEvent
{
}
