package com.BrasaLin.Echos;

/**
 * Non-thread-safe ID counter.
 */
class IdCounter{

	private IdCounter() { }
	
	private static int counter = 0;
	
	/**
	 * Get the next available ID value. This is not thread safe.
	 * 
	 * @return	the ID value, an integer
	 */
	static int nextId()
	{
		return counter++;
	}
	
	/**
	 * Set the current value of the ID counter. Note this overrides the value,
	 * it does not add to it.
	 * 
	 * @param value
	 * 		The current value of the ID counter.
	 * @return
	 * 		The current value of the ID counter.
	 */
	static int setCounter(int value) {
		counter = value;
		return value;
	}
	
}
