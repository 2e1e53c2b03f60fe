package com.BrasaLin;

public class TargetHolder {

    ListItem target;

    public TargetHolder(ListItem item) {
        target = item;
    }

    public ListItem getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "";
    }
}
