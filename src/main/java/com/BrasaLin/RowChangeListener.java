/*
 * Single-method callback receiving a ComboStringListWrapper, an int and a boolean, named prev,
 * prevScrollY and forward.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public interface RowChangeListener {
	public void onRowChanged(ComboStringListWrapper prev, int prevScrollY, boolean forward);
}
