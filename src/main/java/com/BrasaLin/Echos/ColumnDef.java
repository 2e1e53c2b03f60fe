/*
 * Holds one column's name, data type and format, plus a threshold, required flag and index that
 * setters change later; no value is validated.
 */
package com.BrasaLin.Echos;

public class ColumnDef {
	String name;
	String dataType;	
	String format;
	/**
	 * Until their setters run, threshold stays -999, required stays false and index stays -1.
	 */
	float threshold = -999;
	boolean required = false;
	int index = -1;
	public ColumnDef(String name, String dataType, String format) {
		super();
		this.name = name;
		this.dataType = dataType;
		this.format = format;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public float getThreshold() {
		return threshold;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Type and format are replaced together, since the class offers no setter for either alone.
	 */
	public void setTypeAndFormat(String dataType, String format) {
		this.dataType = dataType;
		this.format = format;
		
	}

}
