/*
 * Builds a vertical form that edits a set of channel settings held in a Segy_Dictionary under one
 * key, and moves values between the form and that dictionary. The constructor lays out three
 * titled grids: one SegyEntryEditor row, then two more SegyEntryEditor rows, then three EntryRow
 * rows of six fields each. refresh pulls each row's dictionary entry into its editor, and
 * writeEntries pushes every editor back with applyEntry. For each row, the strings slot that
 * titles it in the grid is also the entry name looked up in refresh, so the two stay tied
 * together.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ChannelSettingsWidget extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener
{
    /**
     * Supplies the dictionary read in refresh; dictionaryKey picks the group of entries that every
     * row reads and writes.
     */
    protected DictionaryHolder project;
    protected String dictionaryKey;
    protected SegyEntryEditor primaryRow = new SegyEntryEditor(this);
    protected SegyEntryEditor secondaryRow = new SegyEntryEditor(this);
    protected SegyEntryEditor sampleRow = new SegyEntryEditor(this);
    /**
     * These initializers can index strings safely because static initialization of the class
     * completes before any instance field initializer runs, whatever the textual order.
     */
    protected EntryRow endEntry = new EntryRow(this, strings[7]);
    protected EntryRow startEntry = new EntryRow(this,  strings[8]);
    protected EntryRow flagEntry = new EntryRow(this, strings[11]);
    /**
     * List order fixes both the grid row order in the third group (start, end, flag) and the order
     * writeEntries applies them.
     */
    protected ArrayList<EntryRow> entryRows = new ArrayList<EntryRow>();
    /**
     * A single space instead of empty text keeps the label at one line's height in the layout.
     */
    protected JLabel statusLabel = new JLabel(" ");

    public ChannelSettingsWidget(String dictionaryKey0, DictionaryHolder project0)
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        // Any exception leaves the form partly built and is reported to ExceptionMonitor instead
        // of being thrown, so the caller still gets an object.
        try
        {
            project = project0;
            dictionaryKey = dictionaryKey0;

            // First field group.
            
            Segy_Dictionary d = project.dictionary;
            JLabel l = new JLabel(strings[9]);
            l.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(l, 0);

            // Header row 0 leaves column 0 empty so that headings in columns 1 to 4 sit above the
            // four editor fields of the rows below.
            GridLayoutWidget grid = createGridLayoutWidget(0, strings[4], 0);
            int row = 0;

            grid.addComponent(l = new JLabel(strings[10]), row, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[2]), row, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[3]), row, 4, 1.0, 8.0);

            ++row;
            // The title in column 0 uses strings[4], the same name refresh uses to fetch
            // sampleRow's entry.
            grid.addComponent(new JLabel(strings[4]), row, 0, 1.0, 1.0);
            grid.addComponent(sampleRow.firstField, row, 1, 1.0, 8.0);
            grid.addComponent(sampleRow.secondField, row, 2, 1.0, 8.0);
            grid.addComponent(sampleRow.thirdField, row, 3, 1.0, 8.0);
            grid.addComponent(sampleRow.fourthField, row, 4, 1.0, 8.0);

            // Second field group.

            grid = createGridLayoutWidget(0, strings[15], 0);
            row = 0;

            grid.addComponent(new JLabel(strings[10]), row, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[2]), row, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[3]), row, 4, 1.0, 8.0);

            ++row;
            grid.addComponent(new JLabel(strings[1]), row, 0, 1.0, 1.0);
            grid.addComponent(primaryRow.firstField, row, 1, 1.0, 8.0);
            grid.addComponent(primaryRow.secondField, row, 2, 1.0, 8.0);
            grid.addComponent(primaryRow.thirdField, row, 3, 1.0, 8.0);
            grid.addComponent(primaryRow.fourthField, row, 4, 1.0, 8.0);

            ++row;
            grid.addComponent(new JLabel(strings[5]), row, 0, 1.0, 1.0);
            grid.addComponent(secondaryRow.firstField, row, 1, 1.0, 8.0);
            grid.addComponent(secondaryRow.secondField, row, 2, 1.0, 8.0);
            grid.addComponent(secondaryRow.thirdField, row, 3, 1.0, 8.0);
            grid.addComponent(secondaryRow.fourthField, row, 4, 1.0, 8.0);

            // Third field group.
            entryRows.add(startEntry);
            entryRows.add(endEntry);
            entryRows.add(flagEntry);

            createGapLabel(30);
            l = new JLabel(strings[14]);
            l.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(l, 0);

            grid = createGridLayoutWidget(0, strings[0], 0);
            row = 0;
            grid.addComponent(new JLabel(strings[10]), row, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[12]), row, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[2]), row, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[3]), row, 4, 1.0, 8.0);
            // This grid has two extra heading columns, 5 and 6, for the fifth and sixth fields
            // that EntryRow carries.
            grid.addComponent(new JLabel(strings[6]), row, 5, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[13]), row, 6, 1.0, 8.0);

            ++row;
            // Rows are numbered as they are added: startEntry lands on row 1, endEntry on row 2,
            // flagEntry on row 3, each titled by its own label.
            for (EntryRow r : entryRows)
            {
                grid.addComponent(new JLabel(r.label), row, 0, 1.0, 8.0);
                grid.addComponent(r.firstField, row, 1, 1.0, 8.0);
                grid.addComponent(r.secondField, row, 2, 1.0, 8.0);
                grid.addComponent(r.thirdField, row, 3, 1.0, 8.0);
                grid.addComponent(r.fourthField, row, 4, 1.0, 8.0);
                grid.addComponent(r.fifthField, row, 5, 1.0, 8.0);
                grid.addComponent(r.sixthField, row, 6, 1.0, 8.0);
                ++row;
            }

            // Added after all grids, so the status line and the stretch sit at the bottom of the
            // vertical layout.
            addComponent(statusLabel, 0);
            addStretch(10);

            ComponentUtils.applyLayout(this, -2, null, true);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void handleGenericObjectListener(Object sourcePanel, Object pane)
    {
        try
        {
            // An exception from validation is reported to ExceptionMonitor, not thrown back into
            // the notifying component.
            if (!validateInput())
                return;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void reset()
    {
    }

    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean validateInput()
    {
        return true;
    }

    @Override
    public void writeEntries()
    {
        try
        {
            // Rows are written in a fixed order; an exception from any applyEntry stops the rest,
            // leaving earlier rows written and later ones not.
            sampleRow.applyEntry();
            primaryRow.applyEntry();
            secondaryRow.applyEntry();
            for (EntryRow r : entryRows)
                r.applyEntry();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void refresh()
    {
        try
        {
            validateInput();
            
            Segy_Dictionary d = project.dictionary;

            // The entry names strings[8] and strings[7] match the labels given to startEntry and
            // endEntry at construction.
            startEntry.showEntry(d.getEntry_Create(dictionaryKey, strings[8]));
            endEntry.showEntry(d.getEntry_Create(dictionaryKey, strings[7]));
            
            // The flag entry is handled apart from the others: an existing entry is shown as it
            // stands, otherwise a new Int entry is added under the same key and name.
            if (d.hasEntry(dictionaryKey, strings[11]))
            {
                flagEntry.showEntry(d.getEntry(dictionaryKey, strings[11]));
            }
            else
            {
                Segy_Dictionary.Entry entry = d.addEntry(dictionaryKey, strings[11], DataType.Int, DataType.Int, 1,
                        Segy_Dictionary.Modification.None, 1);
                
                // The new entry is marked Valid = false and given DefaultValue 1.0 before the
                // editor shows it; an entry that already existed keeps its own values.
                entry.Valid = false;
                entry.DefaultValue = 1.0;
                flagEntry.showEntry(entry);
            }
            
            sampleRow.showEntry(d.getEntry_Create(dictionaryKey, strings[4]));
            primaryRow.showEntry(d.getEntry_Create(dictionaryKey, strings[1]));
            secondaryRow.showEntry(d.getEntry_Create(dictionaryKey, strings[5]));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    // Decoded string table.
    private static final String[] strings;
    /**
     * Runs once at class load: each character is XOR-ed with one of five masks picked by its
     * position modulo 5, so positions 0, 5 and 10 use 111, position 1 uses 121, position 4 uses
     * 93, and the result is stored at the same index.
     */
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] c = encoded[i].toCharArray();
            for (int k = 0; k < c.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            // Interning lets equal texts share one String instance across the class.
            strings[i] = new String(c).intern();
        }
    }
}
