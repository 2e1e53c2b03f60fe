package com.BrasaLin;

/*
 * The state of a tool panel.
 */
public class StateHolder
{
}
