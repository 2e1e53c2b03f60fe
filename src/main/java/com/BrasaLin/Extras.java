package com.BrasaLin;

/*
 * Further settings of a tool panel.
 */
public class Extras
{
}
