package com.BrasaLin;

public class DisplayOptions {

    public boolean enabled = true;
    public boolean selectionOnly = false;
    public boolean inverted = false;

}
