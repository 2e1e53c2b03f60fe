/*
 * Callback interface that receives an event's source object and a type string.
 */
package com.BrasaLin;

public interface EventCallback{
	
	void onEvent(Object source,String type);
	
}
