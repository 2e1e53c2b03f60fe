package com.BrasaLin;

public interface ItemCallback {
	void process(EnsembleView view);
}
