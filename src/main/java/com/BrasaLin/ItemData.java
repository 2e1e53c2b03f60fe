package com.BrasaLin;

/** What a tool item (ToolItem) or a card tab (022 CardTabPanel) stands for: the tab's picture. */
public class ItemData
{
	public java.awt.Image Bitmap;
}
