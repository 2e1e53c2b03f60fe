/*
 * Serializable collection of branch entries at one X/Y position. Entries are appended in call
 * order and read back by index or as the list itself.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchAssignmentLocation implements Serializable{
    ArrayList<BranchAssignmentEntry> _entries;
    double _x;
    double _y;
    public static boolean flag;

    public BranchAssignmentLocation(double x, double y) {
        boolean flag = BranchAssignmentLocation.flag;
        this._entries = new ArrayList<>();
        this._x = x;
        this._y = y;
        if (ExceptionMonitor.a != 0) {
            BranchAssignmentLocation.flag = !flag;
        }
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this location.
     */
    public ArrayList<BranchAssignmentEntry> getEntries() {
        return _entries;
    }

    public void addBranchAssignmentEntry(BranchAssignmentEntry entry) {
        _entries.add(entry);
    }

    public int getEntryCount() {
        return _entries.size();
    }

    /**
     * An index outside 0 to getEntryCount()-1 throws IndexOutOfBoundsException.
     */
    public BranchAssignmentEntry getEntry(int index) {
        return _entries.get(index);
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }
}
