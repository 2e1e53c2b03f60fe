package com.BrasaLin;

public interface UpdateListener
{
	public abstract void onPrepare(Item item);
	public abstract void onComplete(Item item);
}
