/*
 * Base component whose state lives in protected fields that the getters return as they are. onInit
 * does nothing, accept returns true for any three values, and setLabel ignores its argument, so
 * label stays null unless a field assignment sets it.
 */
package com;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class Component2 {
    protected String label;
    public static boolean debugMode;
    protected boolean enabled = false;
    protected int index = 0;
    public int[] values;
    protected long[] timestamps;
    protected boolean ready = true;
    protected Table_Abstract handler;

    /**
     * Each instance built while ExceptionMonitor.a is nonzero flips the shared static debugMode.
     */
    public Component2() {
        boolean debug = debugMode;
        if (ExceptionMonitor.a != 0) {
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

    public Table_Abstract getHandler() {
        return this.handler;
    }

    public long[] getTimestamps() {
        return this.timestamps;
    }
}
