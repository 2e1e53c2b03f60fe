package com.BrasaLin;

/**
 * Interface for listeners that want to receive update events from a sender.
 */

public interface UpdateListener
{
	public void onUpdate( UpdateSource sender );
	public void onUpdate( UpdateSource sender, int begin );
	public void onUpdate( UpdateSource sender, int begin, int end );
}
