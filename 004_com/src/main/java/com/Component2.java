package com;

public class Component2 {
    protected String label;
    public static boolean debugMode;
    protected boolean enabled = false;
    protected int index = 0;
    public int[] values;
    protected long[] timestamps;
    protected boolean ready = true;
    protected Document handler;

    public Component2() {
        boolean debug = debugMode;
        if (Diagnostics.counter != 0) {
            debugMode = !debug;
        }
    }

    protected void onInit() throws Exception {
    }

    public boolean accept(int value1, int value2, int value3) throws Exception {
        return true;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getIndex() {
        return this.index;
    }

    public Document getHandler() {
        return this.handler;
    }

    public long[] getTimestamps() {
        return this.timestamps;
    }
}
