/*
 * Builds a Swing panel for editing one named section of a Segy_Dictionary held by a
 * DictionaryHolder, shown as a header row above a fixed pool of fifteen DictionaryRow slots. Names
 * pinned with addEntryName take the first slots with their remove buttons disabled. refresh fills
 * the rest from the dictionary's columns, skipping fixed and pinned names. The add button prompts
 * for a name, rejects duplicates, adds an entry and calls refresh; a row's remove button deletes
 * that row's entry and calls refresh. Label and name text comes from the lookupStrings table built
 * in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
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

public class DictionaryEditPanel extends LinearLayoutWidget implements Editable, Listener, ActionListener
{
    protected DictionaryHolder  context;
    protected String     dictionaryName;
    /**
     * Names that never get an editable row and cannot be added; every comparison against them
     * ignores case.
     */
    protected ArrayList<String> fixedNames = new ArrayList<String>();

    protected JButton addButton;
    /**
     * Filled once in the constructor with fifteen rows and never grown, so columns beyond the free
     * slots are not shown.
     */
    protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
    /**
     * Pinned names in slot order; its size is the index of the next slot that addEntryName takes.
     */
    protected ArrayList<String> addedNames = new ArrayList<String>();

    public DictionaryEditPanel(String DictionaryName, DictionaryHolder Context)
    {
        super(Direction.Vertical, 3, null);

        try
        {
            this.context        = Context;
            this.dictionaryName = DictionaryName;

            // Button that adds a new entry
            LinearLayoutWidget horzLayout =
                    createHorizontal(0, null, 0);
            addButton = horzLayout.createButton(lookupStrings[19], this, 0);
            horzLayout.addStretch(10);

            createGapLabel(20);

            fixedNames.add(lookupStrings[14]);
            fixedNames.add(lookupStrings[8]);
            fixedNames.add(lookupStrings[9]);
            fixedNames.add(lookupStrings[7]);
            fixedNames.add(lookupStrings[11]);
            fixedNames.add(lookupStrings[5]);

            GridLayoutWidget gridLayoutWidget = createGridLayoutWidget(0, 0);
            int row = 0;
            gridLayoutWidget.addComponent(new JLabel(" "),   row, 0, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[1]),   row, 1, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[13]),   row, 2, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[18]),   row, 3, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[17]),   row, 4, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[16]),   row, 5, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[6]),   row, 6, 1.0D, 8.0D);
            gridLayoutWidget.addComponent(new JLabel(lookupStrings[15]),   row, 7, 1.0D, 8.0D);
            // Fifteen data rows go in grid rows 1 to 15, below the header in grid row 0; row is
            // incremented before placement for that reason.
            for(int index = 0; 15 > index; index++)
            {
                DictionaryRow newRow = new DictionaryRow(this);

                rows.add(newRow);

                row++;

                // The panel listens to every remove button so actionPerformed can find the clicked
                // row by comparing event sources.
                newRow.removeButton.addActionListener(this);
                gridLayoutWidget.addComponent(newRow.removeButton,   row, 0, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.nameField,   row, 1, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell2,   row, 2, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell3,   row, 3, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell4,   row, 4, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell5,   row, 5, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell6,   row, 6, 1.0D, 8.0D);
                gridLayoutWidget.addComponent(newRow.gridCell7,   row, 7, 1.0D, 8.0D);
            }
            addStretch(10);
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
            // Both checks run after the rows exist, because addEntryName fills an existing slot
            // rather than creating one.
            if(dictionaryName.equalsIgnoreCase(lookupStrings[10]))
            {
                addEntryName(lookupStrings[3]);
                addEntryName(lookupStrings[12]);
            }
            if(dictionaryName.equalsIgnoreCase(lookupStrings[2]))
                addEntryName(lookupStrings[4]);

        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void updateModel()
    {
    }

    protected void addEntryName(String name)
    {
        try
        {
            // Once fifteen names are pinned, rows.get throws; the exception is passed to
            // ExceptionMonitor and the name is not recorded.
            int index = addedNames.size();
            DictionaryRow row = rows.get(index);
            row.removeButton.setEnabled(false);
            // Only the text is set here; the dictionary entry for a pinned name is created later,
            // when refresh calls getEntry_Create.
            row.nameField.setText(name);
            addedNames.add(name);
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {

        try
        {
            Segy_Dictionary dictionary = context.dictionary;

            if(arg0.getSource() == addButton)
            {

                // Every row is reset before the prompt, the same step the remove path and apply
                // take.
                for(DictionaryRow loopRow : rows)
                {
                    loopRow.reset();
                }

                String newName = JOptionPane.showInputDialog(null, lookupStrings[0], lookupStrings[1], JOptionPane.PLAIN_MESSAGE);

                // Did the user enter a name? If not we are done
                if((newName == null) || (newName.length() < 1))
                    return;

                // A name is rejected if the dictionary already has it, or if it matches a fixed or
                // pinned name ignoring case; for example, entering "abc" when a pinned name is
                // "ABC" returns with no change and no message.
                boolean exists = dictionary.hasEntry(dictionaryName, newName);

                if(!exists)
                    for(String name : fixedNames)
                        if(name.equalsIgnoreCase(newName))
                        {
                            exists = true;
                            break;
                        }

                if(!exists)
                    for(String name : addedNames)
                        if(name.equalsIgnoreCase(newName))
                        {
                            exists = true;
                            break;
                        }

                if(exists)
                    return;

                // refresh places the new entry in the first free slot after the pinned rows, if
                // one is left.
                dictionary.addEntry(dictionaryName, newName, DataType.Short, DataType.Double, 0, Modification.None, 1);

                refresh();
                return;
            }

            // Any event source that is neither the add button nor a row's remove button falls
            // through and is ignored.
            boolean handled = false;

            for(DictionaryRow loopRow : rows)
            {
                if(loopRow.removeButton == arg0.getSource())
                {
                    // The entry is removed by the Column value of the row's current entry, so the
                    // row must have been filled by refresh.
                    dictionary.removeEntry(dictionaryName, loopRow.entry.Column);
                    handled = true;
                    break;
                }
            }

            if(!handled)
                return;

            for(DictionaryRow loopRow : rows)
                loopRow.reset();

            refresh();

        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }

    public void handleGenericObjectListener(Object source, Object arg)
    {
        try
        {
            // The result is discarded; canApply always returns true here.
            canApply();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public GenericObjectListener getListener()
    {
        // No listener is offered to callers.
        return null;
    }

    @Override
    public boolean canApply()
    {
        return true;
    }

    @Override
    public void apply()
    {
        try
        {
            // Nothing is written to the dictionary here; apply only resets the rows.
            for(DictionaryRow loopRow : rows)
                loopRow.reset();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void refresh()
    {
        try
        {
            Segy_Dictionary dictionary = context.dictionary;

            // Entries are cleared first so any slot not filled below keeps no entry from an
            // earlier refresh.
            for(DictionaryRow loopRow : rows)
                loopRow.entry = null;

            ArrayList<String> newNames = dictionary.columns(dictionaryName);

            for(DictionaryRow loopRow : rows)
                loopRow.setActive(false);

            int index = 0;

            // Pinned names always take slots 0 to n-1 in the order they were pinned, with removal
            // kept disabled.
            for(; index < addedNames.size(); index++)
            {
                String name = addedNames.get(index);
                DictionaryRow loopRow = rows.get(index);

                loopRow.setActive(true);
                loopRow.removeButton.setEnabled(false);
                // getEntry_Create gives each pinned name an entry even if the dictionary lacked
                // it.
                Segy_Dictionary.Entry entry = dictionary.getEntry_Create(dictionaryName, name);
                loopRow.setEntry(entry);
            }

            index = addedNames.size();

            // Example: with two pinned names and columns [A, F, B], where F is a fixed name, A
            // goes to slot 2 and B to slot 3, and slots 4 to 14 stay inactive.
            for(String name : newNames)
            {
                boolean exists = false;
                for(String fixedName : fixedNames)
                {
                    if(fixedName.equalsIgnoreCase(name))
                    {
                        exists = true;
                        break;
                    }
                }
                if(!exists)
                    for(String fixedName : addedNames)
                    {
                        if(fixedName.equalsIgnoreCase(name))
                        {
                            exists = true;
                            break;
                        }
                    }
                if(!exists)
                    if(index < rows.size())
                    {
                        Segy_Dictionary.Entry entry = dictionary.getEntry(dictionaryName, name);
                        DictionaryRow loopRow = rows.get(index);
                        loopRow.setActive(true);
                        loopRow.setEntry(entry);
                        index++;
                    }
            }

        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Labels, prompts and names used by the panel, looked up by index; set once when the class
     * loads.
     */
    private static final String[] lookupStrings;

    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
                                        };
        String[] result = new String[encoded.length];

        // Each entry is turned into its final text character by character and stored in the same
        // position of result.
        for(int resultIndex = 0; resultIndex < encoded.length; resultIndex++)
        {
            char[] chars = encoded[resultIndex].toCharArray();

            for(int charIndex = 0; charIndex < chars.length; charIndex++)
            {
                int mask;

                // XOR mask cycles with the character position
                switch(charIndex % 5)
                {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                // XOR with a mask below 128 changes only the low bits of each char, so the result
                // is still a valid char.
                chars[charIndex] = (char) (chars[charIndex] ^ mask);
            }

            // Interning lets equal results share one String instance.
            result[resultIndex] = new String(chars).intern();
        }

        lookupStrings = result;
    }
}
