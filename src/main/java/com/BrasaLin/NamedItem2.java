/*
 * Name, description and value strings tied to a TableViewPanel; the constructor starts all three
 * as empty strings, never null.
 */
package com.BrasaLin;

public class NamedItem2
{
	final TableViewPanel owner;

	/**
	 * Protected constructor.
	 */
	protected NamedItem2( TableViewPanel TableViewPanel )
	{
		owner = TableViewPanel;
		name = "";
		description = "";
		value = "";
	}

	/**
	 * Name.
	 */
	public String name;

	/**
	 * Description.
	 */
	public String description;

	/**
	 * Value.
	 */
	public String value;

}
