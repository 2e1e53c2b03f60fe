/*
 * Keeps two independent lists, both compared ignoring case: LabelStyle entries matched by their
 * text, and a list of names. addName accepts only names that begin with prefix and skips
 * duplicates. removeName deletes every matching name. findOrAdd returns an existing style or
 * appends a new one, and setStyle then fills in its color, size and alignment. Exceptions go to
 * ExceptionMonitor rather than to the caller.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class StyleRegistry {
    protected ArrayList<LabelStyle> entries = new ArrayList();
    protected ArrayList<String> names = new ArrayList();

    /**
     * Returns true at the first case-insensitive match and false otherwise, including when an
     * exception is reported.
     */
    public boolean containsName(String name) {
        int flowFlag = ExceptionMonitor.a;
        try {
            for (String candidate : this.names) {
                try {
                    boolean matches = candidate.equalsIgnoreCase(name);
                    if (flowFlag != 0) {
                        return matches;
                    }
                    if (matches) {
                        return true;
                    }
                } catch (Exception e) {
                    throw e;
                }
                if (flowFlag != 0) {
                    break;
                }
            }
            return false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    public void removeName(String name) {
        int flowFlag = ExceptionMonitor.a;
        try {
            // index first records whether name has the prefix. Names without it are left alone.
            // Otherwise index is reset to the last position for the backward walk.
            int index = name.startsWith(prefix) ? 1 : 0;
            if (flowFlag == 0) {
                if (index == 0) {
                    return;
                }
                index = this.names.size() - 1;
            }

            // walk backwards so removals do not shift the entries still to be checked
            do {
                if (index < 0) {
                    return;
                }
                String candidate = this.names.get(index);

                try {
                    if (flowFlag != 0) {
                        return;
                    }

                    if (candidate.equalsIgnoreCase(name)) {
                        // Matching goes on after a removal, so every case variant goes in one
                        // pass: names [A, b, a] with name "a" leave [b].
                        this.names.remove(index);
                    }
                } catch (Exception e) {
                    throw e;
                }

                index--;
            } while (flowFlag == 0);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Appends name only when it starts with prefix and no case-insensitive match is stored. For
     * example, if "Depth" is stored, "DEPTH" is not added.
     */
    public void addName(String name) {
        int flowFlag = ExceptionMonitor.a;
        try {
            if (name.startsWith(prefix)) {
                for (String candidate : this.names) {

                    try {
                        boolean matches = candidate.equalsIgnoreCase(name);
                        if (flowFlag != 0) {
                            return;
                        }

                        if (matches) {
                            return;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    if (flowFlag != 0) {
                        break;
                    }
                }

                this.names.add(name);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void clearNames() {
        this.names.clear();
    }

    /**
     * With no case-insensitive text match, a new style is appended and given name as its text.
     * Later calls in any casing then return that same entry, which keeps the casing of the first
     * call. Returns null when an exception is reported.
     */
    public LabelStyle findOrAdd(String name) {
        int flowFlag = ExceptionMonitor.a;
        try {
            Iterator iterator = this.entries.iterator();

            LabelStyle style;
            while (true) {
                if (iterator.hasNext()) {
                    LabelStyle candidate = (LabelStyle) iterator.next();

                    try {
                        style = candidate;
                        if (flowFlag != 0) {
                            break;
                        }

                        if (style.text.equalsIgnoreCase(name)) {
                            return candidate;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    continue;
                }

                style = new LabelStyle();
                break;
            }

            this.entries.add(style);
            style.text = name;
            return style;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Overwrites all three attributes on the found or new style. If findOrAdd returned null, the
     * resulting exception is reported and nothing changes.
     */
    public void setStyle(String name, Color color, int size, Java2D_PointSymbol alignment) {
        try {
            LabelStyle style = this.findOrAdd(name);
            style.alignment = alignment;
            style.color = color;
            style.size = size;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void clearEntries() {
        this.entries.clear();
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    /**
     * index must lie between 0 and getEntryCount() - 1. Otherwise IndexOutOfBoundsException
     * reaches the caller.
     */
    public LabelStyle getEntry(int index) {
        return this.entries.get(index);
    }

    private static final String prefix = "".intern();
}
