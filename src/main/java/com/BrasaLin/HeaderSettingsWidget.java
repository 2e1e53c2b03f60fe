/*
 * A vertical settings panel that edits the Segy dictionary entries kept under one header name in a
 * DictionaryHolder. Three SegyEntryEditor rows and three EntryRow rows (trace, shot, sample) are
 * laid out in three grids, each field in a fixed column under shared headings. The constructor
 * only builds the layout; reset pulls entries from the dictionary into the rows, creating missing
 * ones, and writeEntries pushes the rows' edits back. Validation, refresh and the listener
 * accessor do nothing beyond returning fixed values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class HeaderSettingsWidget extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener {
    protected DictionaryHolder holder;
    protected String headerName;
    /**
     * These initializers run after the superclass constructor and before the constructor body, so
     * the editors exist when the grids place their fields.
     */
    protected SegyEntryEditor firstRow = new SegyEntryEditor(this);
    protected SegyEntryEditor secondRow = new SegyEntryEditor(this);
    protected SegyEntryEditor thirdRow = new SegyEntryEditor(this);
    protected EntryRow shotRow;
    protected EntryRow traceRow;
    protected EntryRow sampleRow;
    /**
     * Filled trace, shot, sample, which fixes both the display order in the third grid and the
     * save order in writeEntries.
     */
    protected ArrayList<EntryRow> rows;
    protected JLabel spacerLabel;
    /**
     * Decoded once at class load; indices 0, 2 and 5 both label the editor rows and name their
     * entries, and 1, 3 and 4 do the same for the entry rows.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Reverses the XOR encoding of the stored string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The five keys repeat by position, so index 12 uses 12 % 5 = 2 and key 6.
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public HeaderSettingsWidget(String headerName, DictionaryHolder holder) {
        super(LinearLayoutWidget.Direction.Vertical, 3, (String)null);
        this.shotRow = new EntryRow(this, strings[4]);
        this.traceRow = new EntryRow(this, strings[1]);
        this.sampleRow = new EntryRow(this, strings[3]);
        this.rows = new ArrayList<>();
        this.spacerLabel = new JLabel(" ");
        int flag = ExceptionMonitor.a;

        try {
            this.holder = holder;
            this.headerName = headerName;
            Segy_Dictionary dictionary = this.holder.dictionary;
            JLabel titleLabel = new JLabel(strings[9]);
            titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(titleLabel, 0);
            // The first grid holds only thirdRow; row 0 carries four headings from column 1,
            // leaving column 0 for the row label.
            GridLayoutWidget grid = this.createGridLayoutWidget(0, strings[2], 0);
            int row = 0;
            grid.addComponent(new JLabel(strings[14]), row, 1, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[15]), row, 3, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[13]), row, 4, 1.0D, 8.0D);
            ++row;
            grid.addComponent(new JLabel(strings[2]), row, 0, 1.0D, 1.0D);
            // thirdRow supplies headerTypeBox and modMethodBox rather than the combo fields of the
            // other editors, and is later driven by showEntry and applyEntry instead of loadEntry
            // and saveEntry.
            grid.addComponent(this.thirdRow.firstByteField, row, 1, 1.0D, 8.0D);
            grid.addComponent(this.thirdRow.headerTypeBox, row, 2, 1.0D, 8.0D);
            grid.addComponent(this.thirdRow.modMethodBox, row, 3, 1.0D, 8.0D);
            grid.addComponent(this.thirdRow.factorField, row, 4, 1.0D, 8.0D);
            // The second grid reuses the same four headings and puts firstRow on row 1 and
            // secondRow on row 2.
            grid = this.createGridLayoutWidget(0, strings[10], 0);
            row = 0;
            grid.addComponent(new JLabel(strings[14]), row, 1, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[15]), row, 3, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[13]), row, 4, 1.0D, 8.0D);
            ++row;
            grid.addComponent(new JLabel(strings[5]), row, 0, 1.0D, 1.0D);
            grid.addComponent(this.firstRow.firstByteField, row, 1, 1.0D, 8.0D);
            grid.addComponent(this.firstRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
            grid.addComponent(this.firstRow.modificationCombo, row, 3, 1.0D, 8.0D);
            grid.addComponent(this.firstRow.factorField, row, 4, 1.0D, 8.0D);
            ++row;
            grid.addComponent(new JLabel(strings[0]), row, 0, 1.0D, 1.0D);
            grid.addComponent(this.secondRow.firstByteField, row, 1, 1.0D, 8.0D);
            grid.addComponent(this.secondRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
            grid.addComponent(this.secondRow.modificationCombo, row, 3, 1.0D, 8.0D);
            grid.addComponent(this.secondRow.factorField, row, 4, 1.0D, 8.0D);
            this.rows.add(this.traceRow);
            this.rows.add(this.shotRow);
            this.rows.add(this.sampleRow);
            this.createGapLabel(30);
            JLabel rowsTitleLabel = new JLabel(strings[8]);
            rowsTitleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(rowsTitleLabel, 0);
            grid = this.createGridLayoutWidget(0, strings[7], 0);
            row = 0;
            grid.addComponent(new JLabel(strings[14]), row, 1, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[15]), row, 3, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[13]), row, 4, 1.0D, 8.0D);
            // Two more headings cover the defaultValueField and column6Field that the entry rows
            // fill in columns 5 and 6.
            grid.addComponent(new JLabel(strings[6]), row, 5, 1.0D, 8.0D);
            grid.addComponent(new JLabel(strings[11]), row, 6, 1.0D, 8.0D);
            ++row;

            // Each pass fills one grid row below the headings: trace on row 1, shot on 2, sample
            // on 3.
            for (EntryRow entryRow : this.rows) {
                grid.addComponent(new JLabel(entryRow.label), row, 0, 1.0D, 8.0D);
                grid.addComponent(entryRow.firstByteField, row, 1, 1.0D, 8.0D);
                grid.addComponent(entryRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
                grid.addComponent(entryRow.modificationCombo, row, 3, 1.0D, 8.0D);
                grid.addComponent(entryRow.factorField, row, 4, 1.0D, 8.0D);
                grid.addComponent(entryRow.defaultValueField, row, 5, 1.0D, 8.0D);
                grid.addComponent(entryRow.column6Field, row, 6, 1.0D, 8.0D);
                ++row;
                if (flag != 0) {
                    return;
                }
            }

            this.addComponent(this.spacerLabel, 0);
            this.addStretch(10);
            // Runs last, after every component is in place, with a size change of -2.
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
        } catch (Exception e) {
            // A failure leaves the widget partly built, skipping later rows, the spacer and the
            // font change.
            ExceptionMonitor.add(e);
        }
    }

    public void handleGenericObjectListener(Object source, Object value) {
        try {
            // validateInput here always returns true, so this callback changes nothing.
            this.validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void refresh() {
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
    public void writeEntries() {
        int flag = ExceptionMonitor.a;

        // Writes in a fixed order: thirdRow through applyEntry, then firstRow and secondRow, then
        // the entry rows in list order; the catch sits outside the loop, so one failure skips
        // every later save.
        try {
            this.thirdRow.applyEntry();
            this.firstRow.saveEntry();
            this.secondRow.saveEntry();

            for (EntryRow entryRow : this.rows) {
                entryRow.saveEntry();
                if (flag != 0) {
                    return;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void reset() {
        int flag = ExceptionMonitor.a;

        try {
            this.validateInput();
            Segy_Dictionary dictionary = this.holder.dictionary;

            // getEntry_Create gives trace and shot an entry whether or not the dictionary had one;
            // sample is checked with hasEntry first so a missing one can be added with Valid
            // cleared.
            this.traceRow.loadEntry(dictionary.getEntry_Create(this.headerName, strings[1]));
            this.shotRow.loadEntry(dictionary.getEntry_Create(this.headerName, strings[4]));
            if (flag == 0 && dictionary.hasEntry(this.headerName, strings[3])) {
                this.sampleRow.loadEntry(dictionary.getEntry(this.headerName, strings[3]));
            } else {
                // A missing entry is created as an invalid Int header defaulting to 1
                Segy_Dictionary.Entry entry = dictionary.addEntry(this.headerName, strings[3], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
                entry.Valid = false;
                entry.DefaultValue = 1.0D;
                this.sampleRow.loadEntry(entry);
            }

            // thirdRow is filled through showEntry, pairing with its applyEntry in writeEntries.
            this.thirdRow.showEntry(dictionary.getEntry_Create(this.headerName, strings[2]));
            this.firstRow.loadEntry(dictionary.getEntry_Create(this.headerName, strings[5]));
            this.secondRow.loadEntry(dictionary.getEntry_Create(this.headerName, strings[0]));
        } catch (Exception e) {
            // Any failure stops the remaining loads, so rows after the failing one are not
            // reloaded.
            ExceptionMonitor.add(e);
        }
    }
}
