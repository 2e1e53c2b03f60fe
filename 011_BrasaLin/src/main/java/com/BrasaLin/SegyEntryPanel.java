/*
 * Builds a vertical Swing form that edits the SEG-Y dictionary entries stored under one entry
 * name. It shows a heading, a one-row grid for headerC, a two-row grid for headerA and headerB,
 * then a second heading and a grid with one row per FieldEntry. Each editor object owns its
 * widgets, and the panel only places them. writeEntries fetches or creates each keyed Entry in the
 * survey's Segy_Dictionary and loads it into the matching editor. refresh calls apply on every
 * editor in turn. All three catch exceptions and report them to ExceptionMonitor rather than
 * throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener {
    protected EntryHandle headerA = new EntryHandle(this);
    protected EntryHandle headerB = new EntryHandle(this);
    protected SegyEntryEditor headerC = new SegyEntryEditor(this);
    /**
     * Each FieldEntry is named from the same table index later used as its dictionary key: 4 for
     * fieldG, 7 for fieldH, 6 for fieldI. This keeps the label and the key paired.
     */
    protected FieldEntry
            fieldG = new FieldEntry(this, strings[4]),
            fieldH = new FieldEntry(this, strings[7]),
            fieldI = new FieldEntry(this, strings[6]);
    /**
     * List order sets both the grid row order and the order refresh applies the rows.
     */
    protected ArrayList<FieldEntry> rows = new ArrayList<FieldEntry>();
    protected BaseSurvey context;
    /**
     * A single space rather than an empty string gives the label a text height before any status
     * is shown.
     */
    protected JLabel statusLabel = new JLabel(" ");
    protected String entryName;

    public SegyEntryPanel(String name, BaseSurvey context) {
        super(Direction.Vertical, 3, null);
        int dm = BaseSurvey.controlFlag;
        try {
            this.context = context;
            this.entryName = name;
            Segy_Dictionary sd = context.segyDictionary;
            String s = strings[15];
            JLabel heading;
            heading = new JLabel(s);
            heading.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(heading, 0);
            GridLayoutWidget grid;
            // The grid title uses table index 12, which is also headerC's row label and its key in
            // writeEntries.
            grid = createGridLayoutWidget(0, strings[12], 0);
            // Row 0 holds the column headings in columns 1 to 4; column 0 stays free for row
            // labels.
            grid.addComponent(new JLabel(strings[5]), 0, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[10]), 0, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[9]), 0, 4, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[12]), 1, 0, 1.0, 1.0);
            grid.addComponent(headerC.firstByteField, 1, 1, 1.0, 8.0);
            grid.addComponent(headerC.headerTypeCombo, 1, 2, 1.0, 8.0);
            grid.addComponent(headerC.modMethodCombo, 1, 3, 1.0, 8.0);
            grid.addComponent(headerC.factorField, 1, 4, 1.0, 8.0);
            // Second grid: row 1 is headerA, keyed by index 3, and row 2 is headerB, keyed by
            // index 2, in both the labels and writeEntries.
            grid = createGridLayoutWidget(0, strings[1], 0);
            grid.addComponent(new JLabel(strings[5]), 0, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[10]), 0, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[9]), 0, 4, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[3]), 1, 0, 1.0, 1.0);
            grid.addComponent(headerA.firstByteField, 1, 1, 1.0, 8.0);
            grid.addComponent(headerA.headerTypeCombo, 1, 2, 1.0, 8.0);
            grid.addComponent(headerA.modMethodCombo, 1, 3, 1.0, 8.0);
            grid.addComponent(headerA.factorField, 1, 4, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[2]), 2, 0, 1.0, 1.0);
            grid.addComponent(headerB.firstByteField, 2, 1, 1.0, 8.0);
            grid.addComponent(headerB.headerTypeCombo, 2, 2, 1.0, 8.0);
            grid.addComponent(headerB.modMethodCombo, 2, 3, 1.0, 8.0);
            grid.addComponent(headerB.factorField, 2, 4, 1.0, 8.0);
            // Display order is H, G, I, not the declaration order G, H, I.
            rows.add(fieldH);
            rows.add(fieldG);
            rows.add(fieldI);
            createGapLabel(30);
            String s2 = strings[0];
            heading = new JLabel(s2);
            heading.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(heading, 0);
            grid = createGridLayoutWidget(0, strings[14], 0);
            grid.addComponent(new JLabel(strings[5]), 0, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[10]), 0, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[9]), 0, 4, 1.0, 8.0);
            // Field rows carry two extra columns, 5 and 6, for column5Field and column6Field,
            // which the header editors lack.
            grid.addComponent(new JLabel(strings[11]), 0, 5, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[8]), 0, 6, 1.0, 8.0);
            // Row 0 is taken by headings, so rows start at 1: fieldH goes to 1, fieldG to 2 and
            // fieldI to 3.
            int rw = 1;
            for (FieldEntry r : rows) {
                grid.addComponent(new JLabel(r.name), rw, 0, 1.0, 8.0);
                grid.addComponent(r.firstByteField, rw, 1, 1.0, 8.0);
                grid.addComponent(r.headerTypeCombo, rw, 2, 1.0, 8.0);
                grid.addComponent(r.modMethodCombo, rw, 3, 1.0, 8.0);
                grid.addComponent(r.factorField, rw, 4, 1.0, 8.0);
                grid.addComponent(r.column5Field, rw, 5, 1.0, 8.0);
                grid.addComponent(r.column6Field, rw, 6, 1.0, 8.0);
                ++rw;
                if (dm != 0)
                    return;
            }
            addComponent(statusLabel, 0);
            addStretch(10);
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Any change reported by a listener reruns validation; the result is discarded.
     */
    public void handleGenericObjectListener(Object sender, Object newData) {
        try {
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public void refresh() {
        int dm = BaseSurvey.controlFlag;
        try {
            // Editors apply in the order C, A, B, then the field rows; an exception stops the rest
            // and is logged.
            headerC.apply();
            headerA.apply();
            headerB.apply();
            for (FieldEntry r : rows) {
                r.apply();
                if (dm != 0)
                    break;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void writeEntries() {
        int dm = BaseSurvey.controlFlag;
        try {
            validateInput();
            Segy_Dictionary sd = context.segyDictionary;
            Entry e;
            // getEntry_Create gives each key an Entry, creating one if it is absent, so these
            // loads always have an entry.
            e = sd.getEntry_Create(entryName, strings[7]);
            fieldH.load(e);
            e = sd.getEntry_Create(entryName, strings[4]);
            fieldG.load(e);
            // If the index-6 entry exists, it is loaded as stored.
            if (dm == 0 && sd.hasEntry(entryName, strings[6])) {
                e = sd.getEntry(entryName, strings[6]);
                fieldI.load(e);
            } else {
                // Otherwise a new Int entry is added and loaded, flagged not valid with a default
                // value of 1.0.
                e = sd.addEntry(entryName, strings[6], DataType.Int,
                        DataType.Int, 1, Modification.None, 1);
                e.Valid = false;
                e.DefaultValue = 1.0;
                fieldI.load(e);
            }
            // Header editors load after the field rows, using the same keys as their row labels:
            // 12, 3 and 2.
            e = sd.getEntry_Create(entryName, strings[12]);
            headerC.load(e);
            e = sd.getEntry_Create(entryName, strings[3]);
            headerA.load(e);
            e = sd.getEntry_Create(entryName, strings[2]);
            headerB.load(e);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * One table holds both visible labels and dictionary keys, so the same index serves as label
     * and key, and reordering it changes both.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] out = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int i = 0; i < out.length; i++) {
            char[] cc = out[i].toCharArray();
            for (int i2 = 0; i2 < cc.length; i2++) {
                cc[i2] = (char) (cc[i2] ^
                        "\u00187P>g".charAt(i2 % 5));
            }
            out[i] = new String(cc).intern();
        }
        strings = out;
    }

}
