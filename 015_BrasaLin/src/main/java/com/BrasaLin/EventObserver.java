package com.BrasaLin;

public interface EventObserver
{
	// event type
	public abstract void onAdded  (Event self);
	public abstract void onRemoved(Event self);
}
