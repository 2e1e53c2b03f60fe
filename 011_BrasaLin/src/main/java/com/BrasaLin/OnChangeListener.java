package com.BrasaLin;

public interface OnChangeListener
{
	void onChange (String name, ValueHolder oldValue, ValueHolder newValue);
}
