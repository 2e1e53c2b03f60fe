package com.BrasaLin;

public class ViewFlags {
    public boolean active = true;
    public boolean locked = false;
    public boolean dirty  = false;
}
