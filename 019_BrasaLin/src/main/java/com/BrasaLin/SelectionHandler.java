package com.BrasaLin;

public interface SelectionHandler {
   void applyChange(EnsembleBase ensemble, int traceIndex, boolean selected);
}
