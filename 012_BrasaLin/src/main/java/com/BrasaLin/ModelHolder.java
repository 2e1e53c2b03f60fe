/*
 * Holds one DataModel for later retrieval; toString returns an empty string instead of the default
 * object text.
 */
package com.BrasaLin;

public class ModelHolder {
	DataModel m;

	public ModelHolder(final DataModel model) {
		m = model;
	}

	public DataModel getModel() {
		return m;
	}

	@Override
	public String toString() {
		return "";
	}
}
