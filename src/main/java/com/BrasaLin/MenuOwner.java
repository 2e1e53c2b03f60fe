package com.BrasaLin;

/**
 * The holder of a menu's combo boxes (ComboPanel keeps it as its owner).
 */
public class MenuOwner
{
}
