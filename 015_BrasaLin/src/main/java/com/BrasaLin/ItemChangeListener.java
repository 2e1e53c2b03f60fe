package com.BrasaLin;

public abstract interface ItemChangeListener
{
	public abstract void notifyChanged(Item2 item, boolean changed);
}
