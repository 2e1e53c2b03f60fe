package com.SoldeBex.Data;

public class Table_Abstract$EnsembleConnector {
	public int EnsembleIndex;
	final Table_Abstract owner;

	protected Table_Abstract$EnsembleConnector(Table_Abstract owner) {
		this.owner = owner;
	}
}
