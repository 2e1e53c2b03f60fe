/*
 * Callback that receives a status string together with the object sending it.
 */
package com.BrasaLin;

public interface StatusListener {
	public void notifyStatus(Object sender,String aStatus);

}
