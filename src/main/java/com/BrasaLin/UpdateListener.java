package com.BrasaLin;

public interface UpdateListener
{
	public abstract void onPrepare(DialogContent item);
	public abstract void onComplete(DialogContent item);
}
