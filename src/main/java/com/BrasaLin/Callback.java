package com.BrasaLin;

/**
 * Interface for implementing a listener callback
 */
public interface Callback 
	{
	public void accept(Object a_Parameter); // Method to be executed by callback. a_Parameter = parameter sent to this function
	}
