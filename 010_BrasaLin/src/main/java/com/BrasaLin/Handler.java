package com.BrasaLin;
import com.SoldeBex.Data.ParameterTree;

/**
   * <code>Handler</code> permits the user to implement
   * custom handling
   */
public interface Handler
{
	/**
	  * @param t is the task
	  * @param lOut is the file to write the output to
	*/
	 void handle (Task t, ParameterTree lOut);
}
