package com.BrasaLin;

/**
 * Receives data together with a string describing its type.
 */

public interface Handler {
	abstract void handle(Object data, String handleType);
}
