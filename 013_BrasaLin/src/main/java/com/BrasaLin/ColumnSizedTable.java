package com.BrasaLin;

import com.ErrorHandler;

public class ColumnSizedTable extends TableScrollPane {
	public ColumnSizedTable() {
		try {
			table.setModel(new TableDataModel(this));
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		} catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
}
