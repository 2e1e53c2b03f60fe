package com.BrasaLin;

/**
 * One setting's text value: a ValidatedFieldWidget checks what the user typed and stores it here.
 */
public class Settings2
{
    public static boolean strict = false;
    public static boolean muted = false;
    public static boolean suppressErrors = false;
    public String value = "";
}
