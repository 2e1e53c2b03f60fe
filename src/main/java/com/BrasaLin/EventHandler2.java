package com.BrasaLin;

public interface EventHandler2
{
	public void handle(SequenceView sequenceView);
	
} // end of public interface EventHandler2
