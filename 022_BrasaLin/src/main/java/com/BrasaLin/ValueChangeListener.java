package com.BrasaLin;

public interface ValueChangeListener {
	void onValueChanged(PlotLayer layer, boolean b);
}
