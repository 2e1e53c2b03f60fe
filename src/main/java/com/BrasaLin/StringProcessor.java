package com.BrasaLin;

/**
 * Callback that receives a source object together with a string.
 */
public interface StringProcessor {
	void process(MessageSender source, String text);
}
