/*
 * Callback that receives an arbitrary object paired with a text string.
 */
package com.BrasaLin;

public interface MessageListener
{
	public void onMessage(Object item,String text);
}
