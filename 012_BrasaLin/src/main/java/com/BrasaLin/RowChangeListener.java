package com.BrasaLin;

public interface RowChangeListener {
	public void onRowChanged(RowModel prev, int prevScrollY, boolean forward);
}
