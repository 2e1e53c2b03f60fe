package com.BrasaLin;

/**
 * Switch of the warning dialogs' control flow: when set, the warning is shown even where the
 * environment says not to; off unless set.
 */
public class Config2
{
    public static boolean alwaysShow = false;
}
