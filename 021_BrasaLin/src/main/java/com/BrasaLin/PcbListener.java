package com.BrasaLin;

public interface PcbListener {
    void onAdded(PickInfo pick);

    void onRemoved(PickInfo pick);
}
