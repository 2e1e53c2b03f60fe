package com.BrasaLin;

/** A sink accepts data items.
 */
public interface Sink {

	/** Pass a data item to this sink.
	 * 
	 * @param item the item to send.
	 */
	public void put(Object item);
	
	public void take(Object input);
	
}
