/*
 * Mutable record for one field; the constructor sets Int types, a -1 start and end index, enabled,
 * not hidden, not editable, a maximum length of 100 and a missing value of -9999.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldDescriptor {

	public String name;
	public DataType dataType;
	public int startIndex;
	public int endIndex;
	public boolean enabled;
	public DataType valueType;
	public int maxLength;
	public boolean hidden;
	public boolean editable;
	public int missingValue;


	public FieldDescriptor() {
		name = "";
		dataType = DataType.Int;
		startIndex = -1;
		endIndex = -1;
		this.enabled = true;
		valueType = DataType.Int;
		maxLength = 100;
		hidden = false;
		this.editable = false;
		missingValue = -9999;
	}

}
