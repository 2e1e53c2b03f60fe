/*
 * A vertical Swing panel that edits the entries of one named dictionary inside the Segy_Dictionary
 * held by a DictionaryHolder. The constructor builds an add button and a header over a pool of
 * DictionaryRow lines, and may pin fixed entry names to the first rows. stop() rebinds the rows to
 * the dictionary's current columns: pinned names first, then the other columns that are neither
 * default keys nor pinned, until the rows run out. actionPerformed adds or removes an entry and
 * then calls stop() to redraw. Exceptions go to ExceptionMonitor rather than propagating to the
 * caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SegyDictionaryEditor extends LinearLayoutWidget implements Controllable, Listener, ActionListener {
    protected DictionaryHolder context;
    protected String dictionaryName;
    /**
     * Names that are never given an editable row and are refused as new entry names, compared
     * ignoring case.
     */
    protected ArrayList<String> defaultKeys = new ArrayList<String>();
    protected JButton addButton;

    /**
     * Fixed pool filled once in the constructor; list index i is drawn on grid row i + 1 because
     * grid row 0 holds the header.
     */
    protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
    /**
     * Pinned names added by fillRow; the name at index i always sits in rows.get(i), and its
     * delete button is disabled.
     */
    protected ArrayList<String> entryNames = new ArrayList<String>();

    public SegyDictionaryEditor(String dictionaryName, DictionaryHolder context)
    {
        super(Direction.Vertical, 3, null);

        try {
            this.context = context;

            this.dictionaryName = dictionaryName;

            // Add button row
            LinearLayoutWidget buttonPanel = createHorizontal(0, null, 0);
            // Clicks reach actionPerformed through this listener, which tells the add button apart
            // by comparing the event source.
            addButton = buttonPanel.createButton(strings[18], this, 0);
            buttonPanel.addStretch(10);

            createGapLabel(20);

            defaultKeys.add(strings[17]);
            defaultKeys.add(strings[15]);
            defaultKeys.add(strings[5]);
            defaultKeys.add(strings[6]);
            defaultKeys.add(strings[12]);
            defaultKeys.add(strings[13]);

            GridLayoutWidget entryGrid = createGridLayoutWidget(0, 0);

            int row = 0;
            entryGrid.addComponent(new JLabel(" "), row, 0, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[0]), row, 1, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[16]), row, 2, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[4]), row, 3, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[9]), row, 4, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[11]), row, 5, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[7]), row, 6, 1.0, 8.0);
            entryGrid.addComponent(new JLabel(strings[19]), row, 7, 1.0, 8.0);

            int i;
            // Exactly 15 rows are built, so stop() can show at most 15 entries, pinned ones
            // included.
            for (i = 0; i  < 15; i++)
            {
                DictionaryRow entryRow = new DictionaryRow(this);
                rows.add(entryRow);
                row++;

                // col 0
                entryRow.deleteButton.addActionListener(this);
                entryGrid.addComponent(entryRow.deleteButton, row, 0, 1.0, 8.0);

                entryGrid.addComponent(entryRow.nameField, row, 1, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell2, row, 2, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell3, row, 3, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell4, row, 4, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell5, row, 5, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell6, row, 6, 1.0, 8.0);
                entryGrid.addComponent(entryRow.gridCell7, row, 7, 1.0, 8.0);
            }

            addStretch(10);

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            // Dictionary names are matched ignoring case, and pinned names take rows in call
            // order, so here the first call lands in row 0 and the second in row 1.
            if (dictionaryName.equalsIgnoreCase(strings[10]))
            {
                fillRow(strings[2]);
                fillRow(strings[14]);
            }
            if (dictionaryName.equalsIgnoreCase(strings[3]))
                fillRow(strings[8]);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void reset() { }

    /**
     * Uses entryNames.size() as the next free row index, so call order fixes placement; a 16th
     * call throws from rows.get before the name is recorded, and the exception is handed to
     * ExceptionMonitor.
     */
    protected void fillRow(String name)
    {
        try {
            int i = entryNames.size();
            DictionaryRow entryRow = rows.get(i);
            entryRow.deleteButton.setEnabled(false);
            entryRow.nameField.setText(name);

            entryNames.add(name);
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            Segy_Dictionary seg_Dictionary = context.dictionary;

            if (e.getSource() == addButton)
            {
                // Rows are cleared before the dialog opens, so nothing stale is shown while the
                // user types.
                for (DictionaryRow entryRow : rows)
                    entryRow.clear();

                String name = JOptionPane.showInputDialog(null, strings[1], strings[0], JOptionPane.PLAIN_MESSAGE);

                // Check name
                if (name == null)
                    return;

                // A name is refused if it is empty, already in this dictionary, or equal ignoring
                // case to a default key or pinned name; refusal is silent, with no message.
                boolean invalidName = name.length() < 1 || seg_Dictionary.hasEntry(dictionaryName, name);

                if (!invalidName)
                {
                    for (String defaultKey : defaultKeys)
                        if (defaultKey.equalsIgnoreCase(name)) { invalidName = true; break; }

                    for (String entryName : entryNames)
                        if (entryName.equalsIgnoreCase(name)) { invalidName = true; break; }
                }

                if (invalidName)
                    return;

                // Add
                seg_Dictionary.addEntry(dictionaryName, name, DataType.Short, DataType.Double, 0, Modification.None, 1);
                stop();
            }
            else
            {
                // Remove
                boolean remove = false;

                for (DictionaryRow entryRow : rows)
                    if (entryRow.deleteButton == e.getSource()) { seg_Dictionary.removeEntry(dictionaryName, entryRow.entry.Column); remove = true; }

                // Clicks from buttons outside the row pool change nothing and skip the redraw.
                if (!remove)
                    return;

                for (DictionaryRow entryRow0 : rows)
                    entryRow0.clear();

                stop();
            }
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void handleGenericObjectListener(Object source, Object object) {
        try {
            isRunning();
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public GenericObjectListener getListener() { return null; }

    @Override
    public boolean isRunning() {
        // Always reports running.
        return true;
    }

    @Override
    public void start()
    {
        // Only clears rows; binding to dictionary entries happens in stop().
        try {
            for (DictionaryRow entryRow : rows)
                entryRow.clear();
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void stop()
    {
        try {
            Segy_Dictionary seg_Dictionary = context.dictionary;

            DictionaryRow row;

            // Unbind all rows
            for (DictionaryRow entryRow : rows)
                entryRow.entry = null;

            // This local list of the dictionary's columns shadows the pinned-name field, which the
            // loops below reach through this.entryNames.
            ArrayList<String> entryNames = seg_Dictionary.columns(dictionaryName);

            // Deactivate all rows
            for (DictionaryRow entryRow : rows)
                entryRow.setActive(false);

            // Bind the fixed entries first
            int i;
            for (i = 0; i < this.entryNames.size(); i++) {
                String name = this.entryNames.get(i);
                row = rows.get(i);
                row.setActive(true);
                row.deleteButton.setEnabled(false);
                // Pinned names are looked up with getEntry_Create, while the loop below uses
                // getEntry on names taken from the dictionary's own column list.
                Entry entry = seg_Dictionary.getEntry_Create(dictionaryName, name);
                row.setEntry(entry);
            }

            // Fill the remaining rows with columns that are neither default keys nor fixed entries
            i = this.entryNames.size();
            for (String name : entryNames) {
                boolean defaultMatch = false;
                for (String defaultName : defaultKeys)
                    if (defaultName.equalsIgnoreCase(name)) {
                        defaultMatch = true;
                        break;
                    }

                boolean match = false;
                for (String name0 : this.entryNames)
                    if (name0.equalsIgnoreCase(name)) {
                        match = true;
                        break;
                    }

                // Once i reaches rows.size(), any further qualifying columns are left without a
                // row.
                if (!defaultMatch && !match && i < rows.size()) {
                    Entry entry = seg_Dictionary.getEntry(dictionaryName, name);
                    row = rows.get(i);
                    row.setActive(true);
                    row.setEntry(entry);
                    i++;
                }
            }
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Shared text table indexed by the constructor and actionPerformed for labels, keys,
     * dictionary names and dialog text.
     */
    private static final String[] strings;
    static {
        // Encoded string table, decoded with a repeating five-value XOR key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] t = new String[20];
        for (int i = 0; i < t.length; i++) {
            char[] ca = encoded[i].toCharArray();
            for (int c = 0; c < ca.length; c++) {
                int b;
                // The key value is chosen by position modulo 5, so characters at positions 0 and 5
                // are XORed with the same value.
                switch (c % 5) {
                case 0: b = 44; break;
                case 1: b = 76; break;
                case 2: b = 13; break;
                case 3: b = 77; break;
                default: b = 69; break;
                }
                ca[c] = (char)(ca[c] ^ b);
            }
            t[i] = new String(ca).intern();
        }
        strings = t;
    }
}
