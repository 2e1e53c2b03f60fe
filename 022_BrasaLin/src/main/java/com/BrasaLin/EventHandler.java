/*
 * Callback that receives an event source, a numeric event type and whether a right click caused
 * it.
 */
package com.BrasaLin;

public interface EventHandler
{
	void handle(EventSource value, int eventType, boolean isRightClick);
}
