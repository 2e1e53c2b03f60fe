/*
 * Vertical form that shows and edits the SEG-Y dictionary entries stored under one name in a
 * DictionaryHolder's Segy_Dictionary. The constructor lays out three grids: one row for the group
 * editor, two rows for the check editors, and one row for each of three EntryRow objects. refresh
 * looks up each entry by name and key and hands it to its editor; writeEntries pushes the edited
 * values back through the same editors. The entry keys and labels come from a sixteen-slot string
 * table filled at class load, and every public method sends its exceptions to ExceptionMonitor.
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

public class SegyEntryWidget extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener
{
    protected DictionaryHolder context;
    protected String name;
    /**
     * Both check editors are the same type; they differ only in the key refresh binds them to,
     * strings[2] for checkEntry and strings[4] for checkEntryAlt.
     */
    protected SegyEntryEditor checkEntry = new SegyEntryEditor(this);
    protected SegyEntryEditor checkEntryAlt = new SegyEntryEditor(this);
    protected SegyEntryEditor2 groupEntry = new SegyEntryEditor2(this);
    /**
     * Each row's label string is also the key refresh uses for its entry: strings[5], strings[1]
     * and strings[0].
     */
    protected EntryRow rowEntry = new EntryRow(this, SegyEntryWidget.strings[5]);
    protected EntryRow rowEntryAlt = new EntryRow(this, SegyEntryWidget.strings[1]);
    protected EntryRow rowEntryExtra = new EntryRow(this, SegyEntryWidget.strings[0]);
    /**
     * The order of rows sets both the grid row order and the write order: rowEntryAlt, then
     * rowEntry, then rowEntryExtra.
     */
    protected ArrayList<EntryRow> rows = new ArrayList<EntryRow>();
    /**
     * A single space rather than empty text gives the label a nonzero height in the layout before
     * any status is shown.
     */
    protected JLabel statusLabel = new JLabel(" ");
    
    public SegyEntryWidget(final String name, final DictionaryHolder projectContext) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        // The flag is read once; if it is nonzero, the row loop returns after placing the first
        // row, and the status label, stretch and font change are never added.
        final boolean flag = (ExceptionMonitor.a != 0);
        try {
            this.context = projectContext;
            this.name = name;
            final Segy_Dictionary dictionary = this.context.dictionary;
            final JLabel component = new JLabel(SegyEntryWidget.strings[7]);
            component.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(component, 0);
            // In each grid, header row 0 fills columns 1 to 4 with strings[13], strings[9],
            // strings[15] and strings[12], and column 0 holds the row label. The last two
            // arguments are 1.0 for the label column and 8.0 for the editor columns throughout.
            final GridLayoutWidget gridLayoutWidget = this.createGridLayoutWidget(0, SegyEntryWidget.strings[3], 0);
            gridLayoutWidget.addComponent(new JLabel(SegyEntryWidget.strings[13]), 0, 1, 1.0, 8.0);
            gridLayoutWidget.addComponent(new JLabel(SegyEntryWidget.strings[9]), 0, 2, 1.0, 8.0);
            gridLayoutWidget.addComponent(new JLabel(SegyEntryWidget.strings[15]), 0, 3, 1.0, 8.0);
            gridLayoutWidget.addComponent(new JLabel(SegyEntryWidget.strings[12]), 0, 4, 1.0, 8.0);
            gridLayoutWidget.addComponent(new JLabel(SegyEntryWidget.strings[3]), 1, 0, 1.0, 1.0);
            gridLayoutWidget.addComponent(this.groupEntry.firstByteField, 1, 1, 1.0, 8.0);
            gridLayoutWidget.addComponent(this.groupEntry.headerTypeBox, 1, 2, 1.0, 8.0);
            gridLayoutWidget.addComponent(this.groupEntry.modificationBox, 1, 3, 1.0, 8.0);
            gridLayoutWidget.addComponent(this.groupEntry.factorField, 1, 4, 1.0, 8.0);
            // The second grid repeats the same headers; checkEntry fills row 1 and checkEntryAlt
            // fills row 2, and both use modMethodBox where the group editor uses modificationBox.
            final GridLayoutWidget gridLayoutWidget2 = this.createGridLayoutWidget(0, SegyEntryWidget.strings[6], 0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[13]), 0, 1, 1.0, 8.0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[9]), 0, 2, 1.0, 8.0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[15]), 0, 3, 1.0, 8.0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[12]), 0, 4, 1.0, 8.0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[2]), 1, 0, 1.0, 1.0);
            gridLayoutWidget2.addComponent(this.checkEntry.firstByteField, 1, 1, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntry.headerTypeBox, 1, 2, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntry.modMethodBox, 1, 3, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntry.factorField, 1, 4, 1.0, 8.0);
            gridLayoutWidget2.addComponent(new JLabel(SegyEntryWidget.strings[4]), 2, 0, 1.0, 1.0);
            gridLayoutWidget2.addComponent(this.checkEntryAlt.firstByteField, 2, 1, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntryAlt.headerTypeBox, 2, 2, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntryAlt.modMethodBox, 2, 3, 1.0, 8.0);
            gridLayoutWidget2.addComponent(this.checkEntryAlt.factorField, 2, 4, 1.0, 8.0);
            // Rows are appended here, before the third grid is filled, so the loop below places
            // them in this order.
            this.rows.add(this.rowEntryAlt);
            this.rows.add(this.rowEntry);
            this.rows.add(this.rowEntryExtra);
            this.createGapLabel(30);
            final JLabel component2 = new JLabel(SegyEntryWidget.strings[8]);
            component2.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(component2, 0);
            // The third grid has six field columns, so its header adds strings[10] and strings[11]
            // in columns 5 and 6.
            final GridLayoutWidget gridLayoutWidget3 = this.createGridLayoutWidget(0, SegyEntryWidget.strings[14], 0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[13]), 0, 1, 1.0, 8.0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[9]), 0, 2, 1.0, 8.0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[15]), 0, 3, 1.0, 8.0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[12]), 0, 4, 1.0, 8.0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[10]), 0, 5, 1.0, 8.0);
            gridLayoutWidget3.addComponent(new JLabel(SegyEntryWidget.strings[11]), 0, 6, 1.0, 8.0);
            // Grid row 0 holds the headers, so n starts at 1 and the three rows land in grid rows
            // 1 to 3.
            int n = 1;
            for (final EntryRow entryRow : this.rows) {
                try {
                    gridLayoutWidget3.addComponent(new JLabel(entryRow.label), n, 0, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.firstField, n, 1, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.secondField, n, 2, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.thirdField, n, 3, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.fourthField, n, 4, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.fifthField, n, 5, 1.0, 8.0);
                    gridLayoutWidget3.addComponent(entryRow.sixthField, n, 6, 1.0, 8.0);
                    ++n;
                    // Each iteration either continues, when the flag is zero, or returns from the
                    // constructor, when it is nonzero.
                    if (flag) {
                        return;
                    }
                    if (!flag) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    // A rethrown exception reaches the outer catch, so a failure in one row leaves
                    // the later rows, the status label and the font change unbuilt.
                    throw ex;
                }
                break;
            }
            this.addComponent(this.statusLabel, 0);
            this.addStretch(10);
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void handleGenericObjectListener(final Object o, final Object o2) {
        try {
            this.validateInput();
        }
        catch (Exception e) {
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
    public void writeEntries() {
        // Writes run in a fixed order: the group editor, then checkEntry, then checkEntryAlt, then
        // each row in the order of rows. An exception in any step skips all later steps, and a
        // nonzero flag stops after the first row.
        final boolean flag = (ExceptionMonitor.a != 0);
        try {
            this.groupEntry.applyToEntry();
            this.checkEntry.applyEntry();
            this.checkEntryAlt.applyEntry();
            for (final EntryRow entryRow : this.rows) {
                try {
                    entryRow.apply();
                    if (flag) {
                        return;
                    }
                    if (!flag) {
                        continue;
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
                return;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void refresh() {
        final boolean flag = (ExceptionMonitor.a != 0);
        try {
            this.validateInput();
            final Segy_Dictionary dictionary = this.context.dictionary;
            this.rowEntryAlt.showEntry(dictionary.getEntry_Create(this.name, SegyEntryWidget.strings[1]));
            this.rowEntry.showEntry(dictionary.getEntry_Create(this.name, SegyEntryWidget.strings[5]));
            // Leaving the labelled block after showing an existing entry is what skips the
            // addEntry call below.
            extraEntry: {
                if (!flag && dictionary.hasEntry(this.name, SegyEntryWidget.strings[0])) {
                    try {
                        this.rowEntryExtra.showEntry(dictionary.getEntry(this.name, SegyEntryWidget.strings[0]));
                        if (!flag) {
                            break extraEntry;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                }
                final Segy_Dictionary.Entry entry = dictionary.addEntry(this.name, SegyEntryWidget.strings[0], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
                entry.Valid = false;
                entry.DefaultValue = 1.0;
                this.rowEntryExtra.showEntry(entry);
            }
            // The group editor is bound with setEntry, while the check editors and rows use
            // showEntry.
            this.groupEntry.setEntry(dictionary.getEntry_Create(this.name, SegyEntryWidget.strings[3]));
            this.checkEntry.showEntry(dictionary.getEntry_Create(this.name, SegyEntryWidget.strings[2]));
            this.checkEntryAlt.showEntry(dictionary.getEntry_Create(this.name, SegyEntryWidget.strings[4]));
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    private static final String[] strings;
    
    // Decodes the obfuscated string constants.
    static {
        // Sixteen slots fill in order. State -1 stores slot 0, states 0 to 13 each store slot
        // state + 1 and advance, and state 14 stores slot 15 and exits. Each pass XOR-transforms s
        // before it is stored.
        final String[] array = new String[16];
        int index = 0;
        String s = "";
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                // The key repeats every five characters, so position 6 uses 74 and position 9 uses
                // 67.
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            s = new String(chars).intern();
            switch (current) {
                case 0: {
                    array[index] = s;
                    state = 1;
                    index = 2;
                    s = "";
                    continue;
                }
                case 1: {
                    array[index] = s;
                    state = 2;
                    index = 3;
                    s = "";
                    continue;
                }
                case 2: {
                    array[index] = s;
                    state = 3;
                    index = 4;
                    s = "";
                    continue;
                }
                case 3: {
                    array[index] = s;
                    state = 4;
                    index = 5;
                    s = "";
                    continue;
                }
                case 4: {
                    array[index] = s;
                    state = 5;
                    index = 6;
                    s = "";
                    continue;
                }
                case 5: {
                    array[index] = s;
                    state = 6;
                    index = 7;
                    s = "";
                    continue;
                }
                case 6: {
                    array[index] = s;
                    state = 7;
                    index = 8;
                    s = "";
                    continue;
                }
                case 7: {
                    array[index] = s;
                    state = 8;
                    index = 9;
                    s = "";
                    continue;
                }
                case 8: {
                    array[index] = s;
                    state = 9;
                    index = 10;
                    s = "";
                    continue;
                }
                case 9: {
                    array[index] = s;
                    state = 10;
                    index = 11;
                    s = "";
                    continue;
                }
                case 10: {
                    array[index] = s;
                    state = 11;
                    index = 12;
                    s = "";
                    continue;
                }
                case 11: {
                    array[index] = s;
                    state = 12;
                    index = 13;
                    s = "";
                    continue;
                }
                case 12: {
                    array[index] = s;
                    state = 13;
                    index = 14;
                    s = "";
                    continue;
                }
                case 13: {
                    array[index] = s;
                    state = 14;
                    index = 15;
                    s = "";
                    continue;
                }
                case 14: {
                    array[index] = s;
                    break decode;
                }
                default: {
                    array[index] = s;
                    state = 0;
                    index = 1;
                    s = "";
                    continue;
                }
            }
        }
        strings = array;
    }
}
