package com.BrasaLin;

/**
 * A label and value pair held by its owning container.
 */
public class LabeledValue {
	final Container _owner;
	public String label;
	public String value;

	public LabeledValue(Container owner, String labelIn, String valueIn) {
		this._owner = owner;
		this.label = labelIn;
		this.value = valueIn;
	}

}
