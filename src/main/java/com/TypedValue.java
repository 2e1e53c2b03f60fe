/*
 * Describes one typed value tied to the JavaSeisHeaderDictionary passed at construction. The
 * constructor sets the type to Int, the comment to empty, the title from seed and dirty to false,
 * and leaves the other fields at Java defaults.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.JavaSeis.JavaSeisHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TypedValue {
    public String title;
    public String caption;
    public String suffix;
    public String comment;
    public DataType valueType;
    public int serial;
    public boolean dirty;
    public int depth;
    public int index;
    public int flags;
    final JavaSeisHeaderDictionary owner;
    public int count;
    public int precision;

    public TypedValue(JavaSeisHeaderDictionary unit) {
        super();
        boolean debug = Component2.debugMode;
        this.owner = unit;
        this.dirty = false;
        this.title = seed;
        this.comment = "";
        this.valueType = DataType.Int;
        // debugMode is read once on entry, and when it is set, ExceptionMonitor.a is incremented.
        if (debug) {
            ExceptionMonitor.a++;
        }
    }

    private static final String seed = "".intern();
}
