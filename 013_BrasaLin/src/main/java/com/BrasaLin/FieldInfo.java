/*
 * Plain holder for one field's name, label, description, format and sort order.
 */
package com.BrasaLin;

import com.FieldFormat;

public class FieldInfo {

	public String name;
	public String label;
	public String description;
	public FieldFormat format;
	public int order;
}
