package com.SoldeBex.Data;

// Value type of a table column or a trace header field. The first three stand in the order
// of the SEG-Y header type combo boxes (DataType.values()[selectedIndex]).
public enum DataType {
	Short,
	Int,
	Float,
	Double,
	Long,
	Text,
	Bool,
	FloatIBM;

	public final String Description;

	DataType() {
		Description = name();
	}
}
