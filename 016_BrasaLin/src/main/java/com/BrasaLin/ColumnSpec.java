/*
 * Plain data holder for one column: name, alias, description, options and size.
 */
package com.BrasaLin;

public class ColumnSpec {
	public String name;
	public String alias;
	public String description;
	public com.OptionSet options;
	public int size;
}
