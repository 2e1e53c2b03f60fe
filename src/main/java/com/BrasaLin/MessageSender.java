package com.BrasaLin;

/** What a MessageListener2 is told a message comes from. */
public interface MessageSender
	{
	}
