/*
 * Holds three name strings, each starting empty.
 */
package com.BrasaLin;

public class ParameterSet
{
	public String primaryName = "";
	public String secondaryName = "";
	public String tertiaryName = "";

	public ParameterSet ()
	{
	}
}
