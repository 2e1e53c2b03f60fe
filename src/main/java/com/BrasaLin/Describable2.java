package com.BrasaLin;

/**
 * Told of the state of the running task, with a text.
 */
public interface Describable2 {

	public void handleStatus(TaskStatus status, String text);
}
