/*
 * Callback contract: implementers receive the ModelRunner that raised the event.
 */
package com.BrasaLin;

public interface EventHandler 
{
	public void handle(ModelRunner sender);
}
