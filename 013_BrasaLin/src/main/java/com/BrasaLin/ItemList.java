/*
 * Keeps an ordered list of ZoomState items plus x and y offsets, and offers kind renumbering,
 * lookup, sorting and copying over the items' index values. Each method catches its own
 * exceptions, reports them to ExceptionMonitor and returns a neutral result instead of throwing.
 * The methods also read ProcessModel.bypass, which changes their results when set.
 */
package com.BrasaLin;

import java.util.ArrayList;
import java.util.Collections;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ItemList {
    public double offsetX;
    public double offsetY;
    public ArrayList<ZoomState> items;
    public int maxIndex;
    public int minIndex;
    public ArrayList<ZoomState> extraItems;

    public ItemList() {
        this.items = new ArrayList<>();
        this.extraItems = new ArrayList<>();
    }

    public void setKind(int from, int to) {
        boolean bypass = ProcessModel.bypass;
        try {
            if (bypass) {
                return;
            }
            // Kinds start at 1, so equal or non-positive arguments leave the list unchanged.
            // Example: setKind(2, 3) first removes every kind-3 item, then relabels the kind-2
            // items as 3.
            if (from == to || from < 1 || to < 1) {
                return;
            }

            // drop items that already use the target kind
            for (int i = items.size() - 1; i >= 0; i--) {
                // Walking from the end lets remove(i) run without skipping the element that shifts
                // into slot i.
                if (items.get(i).index == to) {
                    items.remove(i);
                }
            }

            for (ZoomState zs : items) {
                if (zs.index == from) {
                    zs.index = to;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public boolean hasKind(int kind) {
        boolean bypass = ProcessModel.bypass;
        try {
            for (ZoomState zs : items) {
                if (bypass) {
                    // With bypass set, the first item alone decides the answer: true if its index
                    // is odd.
                    return (zs.index & 1) != 0;
                }
                if (zs.index == kind) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }

    public void sortItems() {
        try {
            // A list with fewer than two items is already in order, so sorting is skipped unless
            // bypass is set.
            if (!ProcessModel.bypass && items.size() < 2) {
                return;
            }
            Collections.sort(items, new ItemComparator());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public ItemList copy() {
        boolean bypass = ProcessModel.bypass;
        try {
            ItemList result = new ItemList();
            result.offsetX = this.offsetX;
            result.offsetY = this.offsetY;
            for (ZoomState source : this.items) {
                if (bypass) {
                    // With bypass set, the result keeps the offsets but gets no items.
                    return result;
                }
                // Each item is duplicated through ZoomState.copy; maxIndex, minIndex and
                // extraItems are not carried over.
                result.items.add(source.copy());
            }
            return result;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // null marks a copy that failed partway.
            return null;
        }
    }
}
