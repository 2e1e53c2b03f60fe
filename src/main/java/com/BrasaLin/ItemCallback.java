/*
 * Single-method callback that receives an ActionEvent2 to process.
 */
package com.BrasaLin;

public interface ItemCallback {
	void process(ActionEvent2 view);
}
