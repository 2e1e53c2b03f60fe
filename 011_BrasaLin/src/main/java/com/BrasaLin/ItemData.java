package com.BrasaLin;

/** What a tool item (ToolItem) stands for; its callers read no member of it. */
public class ItemData
{
}
