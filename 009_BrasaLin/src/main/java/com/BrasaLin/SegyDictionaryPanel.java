/*
 * Shows one named dictionary from the session's Segy_Dictionary as a vertical Swing panel with an
 * add button and a fixed grid of fifteen rows, one column entry per row. The constructor builds
 * the grid, records the reserved names and, for some dictionary names, pins fixed columns to the
 * first rows through fillRow. Clicking add asks for a new column name, checks it, adds an entry
 * and calls reload. Clicking a row's button removes that row's entry and then calls reload. reload
 * fills pinned columns first and then the dictionary's other non-reserved columns, up to the
 * fifteen-row limit.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SegyDictionaryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener, ActionListener
{
    /**
     * Source of the dictionary; actionPerformed and reload both read session.dictionary each time,
     * so the panel keeps no copy of its own.
     */
    protected ProjectContext session;
    protected String dictionaryName;
    /**
     * Compared case-insensitively both when adding and in reload, so these names can never be
     * added and are never shown in a row.
     */
    protected ArrayList<String> reservedNames = new ArrayList<String>();

    protected JButton addButton;

    /**
     * Fixed pool of fifteen rows made in the constructor; rows.get(i) sits on grid row i + 1
     * because grid row 0 holds the headers.
     */
    protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
    /**
     * Names pinned by fillRow, in call order; the name at index i always occupies rows.get(i), and
     * its size is the index of the next free row.
     */
    protected ArrayList<String> assignedNames = new ArrayList<String>();

    // Encoded texts, decoded once when the class is loaded
    private static final String[] STRINGS = new String[]
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat
     * every five characters; for example, index 7 gives 7 % 5 = 2 and uses mask 8.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 5)
            {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 57;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Any exception stops construction at the failing step and goes to ExceptionMonitor, so a
     * partly built panel is still returned.
     */
    public SegyDictionaryPanel(String _dictionaryName, ProjectContext _session)
    {
        super(Direction.Vertical, 3, null);

        try
        {
            session = _session;
            dictionaryName = _dictionaryName;

            LinearLayoutWidget horizontalPanel = createHorizontal(0, null, 0);
            addButton = horizontalPanel.createButton(STRINGS[6], this, 0);
            horizontalPanel.addStretch(10);

            createGapLabel(20);

            // Added before any fillRow or reload so that the add check and reload both already see
            // them.
            reservedNames.add(STRINGS[16]);
            reservedNames.add(STRINGS[9]);

            reservedNames.add(STRINGS[7]);
            reservedNames.add(STRINGS[11]);

            reservedNames.add(STRINGS[4]);
            reservedNames.add(STRINGS[2]);
            
            GridLayoutWidget gridPanel = createGridLayoutWidget(0, 0);

            int rowIndex = 0;
            // Grid column 0 holds the row buttons, so the header row puts a blank label there.
            JLabel span = new JLabel(" ");
            gridPanel.addComponent(span, rowIndex, 0, 1.0, 8.0);

            JLabel nameHeader = new JLabel(STRINGS[18]);
            gridPanel.addComponent(nameHeader, rowIndex, 1, 1.0, 8.0);

            JLabel typeHeader = new JLabel(STRINGS[10]);
            gridPanel.addComponent(typeHeader, rowIndex, 2, 1.0, 8.0);

            JLabel lengthHeader = new JLabel(STRINGS[1]);
            gridPanel.addComponent(lengthHeader, rowIndex, 3, 1.0, 8.0);

            JLabel unitsHeader = new JLabel(STRINGS[13]);
            gridPanel.addComponent(unitsHeader, rowIndex, 4, 1.0, 8.0);

            JLabel formatHeader = new JLabel(STRINGS[8]);
            gridPanel.addComponent(formatHeader, rowIndex, 5, 1.0, 8.0);

            JLabel descriptionHeader = new JLabel(STRINGS[15]);
            gridPanel.addComponent(descriptionHeader, rowIndex, 6, 1.0, 8.0);

            JLabel notesHeader = new JLabel(STRINGS[12]);
            gridPanel.addComponent(notesHeader, rowIndex, 7, 1.0, 8.0);

            // Fifteen is the hard cap on shown columns; reload skips any columns beyond it.
            for (int i = 0; i < 15; i++)
            {
                DictionaryRow row = new DictionaryRow(this);
                rows.add(row);
                ++rowIndex;

                // The panel listens to every row button, and actionPerformed finds the clicked row
                // by comparing the event source with each row's button.
                row.button.addActionListener(this);
                gridPanel.addComponent(row.button, rowIndex, 0, 1.0, 8.0);
                gridPanel.addComponent(row.nameLabel, rowIndex, 1, 1.0, 8.0);
                gridPanel.addComponent(row.typeLabel, rowIndex, 2, 1.0, 8.0);
                gridPanel.addComponent(row.lengthLabel, rowIndex, 3, 1.0, 8.0);
                gridPanel.addComponent(row.unitLabel, rowIndex, 4, 1.0, 8.0);
                gridPanel.addComponent(row.formatLabel, rowIndex, 5, 1.0, 8.0);
                gridPanel.addComponent(row.descriptionLabel, rowIndex, 6, 1.0, 8.0);
                gridPanel.addComponent(row.notesLabel, rowIndex, 7, 1.0, 8.0);
            }

            addStretch(10);

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            // Both checks ignore case and are independent. fillRow order sets positions: the first
            // call takes row 0, the second row 1.
            if (dictionaryName.equalsIgnoreCase(STRINGS[3]))
            {
                fillRow(STRINGS[0]);
                fillRow(STRINGS[17]);
            }

            if (dictionaryName.equalsIgnoreCase(STRINGS[14]))
            {
                fillRow(STRINGS[5]);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void refresh() { }

    /**
     * Uses assignedNames.size() as the row index, so successive calls fill rows 0, 1, 2 in order,
     * and it disables that row's button so a pinned column cannot be removed. A sixteenth call
     * makes rows.get throw before the add, so the name is not recorded and the catch reports the
     * error.
     */
    protected void fillRow(String columnName)
    {
        try
        {
            int rowIndex = assignedNames.size();

            DictionaryRow row = rows.get(rowIndex);
            row.button.setEnabled(false);
            row.nameLabel.setText(columnName);

            assignedNames.add(columnName);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            Segy_Dictionary dictionary = session.dictionary;

            // The add button and the row buttons all share this one handler.
            if (e.getSource() == addButton)
            {
                for (DictionaryRow row : rows)
                {
                    row.reset();
                }

                // JOptionPane returns null on cancel; that case and every rejection below return
                // quietly, with no message and no reload.
                String newColumnName = JOptionPane.showInputDialog(null, STRINGS[19], STRINGS[18], JOptionPane.PLAIN_MESSAGE);
                
                if (newColumnName == null)
                {
                    return;
                }
                else if (newColumnName.length() < 1)
                {
                    return;
                }
                else if (dictionary.hasEntry(dictionaryName, newColumnName))
                {
                    return;
                }

                boolean isBanned = false;

                // The loops do not break early; once the flag is set, later matches no longer
                // change it.
                for (String name : reservedNames)
                {
                    if (isBanned == false && name.equalsIgnoreCase(newColumnName))
                    {
                        isBanned = true;
                    }
                }

                for (String name : assignedNames)
                {
                    if (isBanned == false && name.equalsIgnoreCase(newColumnName))
                    {
                        isBanned = true;
                    }
                }

                if (isBanned)
                {
                    return;
                }

                // Each new entry starts with these fixed values: Short, Double, length 0, no
                // modification and order 1.
                DataType ebcdicDataType = DataType.Short;
                DataType asciiDataType = DataType.Double;

                int length = 0;

                Segy_Dictionary.Modification modification = Segy_Dictionary.Modification.None;

                int order = 1;
                
                dictionary.addEntry(dictionaryName, newColumnName, ebcdicDataType, asciiDataType, length, modification, order);
                // The new column shows up in the first row after the pinned ones, unless all
                // fifteen rows are already taken.
                reload();
            }
            else
            {
                DictionaryRow sourceRow = null;

                for (DictionaryRow row : rows)
                {
                    if (row.button == e.getSource())
                    {
                        // If this row holds no entry, reading its Column throws and the catch
                        // below reports it.
                        dictionary.removeEntry(dictionaryName, row.entry.Column);
                        sourceRow = row;
                        break;
                    }
                }

                // Events from any other source are ignored, with no reset and no reload.
                if (sourceRow == null)
                {
                    return;
                }
                
                for (DictionaryRow row : rows)
                {
                    row.reset();
                }

                reload();
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public void handleGenericObjectListener(Object type_as_string, Object monitoredObject)
    {
        try
        {
            validateInput();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public GenericObjectListener getListener() { return null; }

    @Override
    public boolean validateInput()
    {
        return true;
    }

    /**
     * Only resets the rows; nothing is written to the dictionary here.
     */
    @Override
    public void apply()
    {
        try
        {
            for (DictionaryRow row : rows)
            {
                row.reset();
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add( e );
        }
    }

    @Override
    public void reload()
    {
        try
        {
            Segy_Dictionary dictionary = session.dictionary;

            // Clears every entry first, so rows that are not filled below keep no entry from an
            // earlier load.
            for (DictionaryRow row : rows)
            {
                row.entry = null;
            }

            ArrayList<String> allColumnNames = dictionary.columns(dictionaryName);

            // Every row starts locked; only the rows filled below are made editable again.
            for (DictionaryRow row : rows)
            {
                row.setEditable(false);
            }

            int i = 0;

            // Pinned rows use getEntry_Create, while the loop below uses getEntry only for names
            // the dictionary already lists. Their buttons stay disabled, so pinned rows cannot be
            // removed.
            while (i < assignedNames.size())
            {
                String columnNameString = assignedNames.get(i);
                DictionaryRow row = rows.get(i);
                row.setEditable(true);
                row.button.setEnabled(false);

                Segy_Dictionary.Entry dictionaryEntry = dictionary.getEntry_Create(dictionaryName, columnNameString);
                row.setEntry(dictionaryEntry);

                ++i;
            }

            // Free rows start right after the pinned ones. Example: with two pinned names and
            // columns [A, a reserved name, B], A goes to row 2, the reserved name is skipped and B
            // goes to row 3.
            int rowNumber = assignedNames.size();

            for (String columnNameString : allColumnNames)
            {
                boolean isReserved = false;

                for (String name : reservedNames)
                {
                    if (isReserved == false && name.equalsIgnoreCase(columnNameString))
                    {
                        isReserved = true;
                    }
                }

                boolean isAssigned = false;

                for (String name : assignedNames)
                {
                    if (isAssigned == false && name.equalsIgnoreCase(columnNameString))
                    {
                        isAssigned = true;
                    }
                }

                // The assigned check keeps a pinned column that the dictionary also lists from
                // showing up twice.
                if (isReserved || isAssigned)
                {
                    continue;
                }

                // Once all fifteen rows are used, the remaining columns are passed over without
                // being shown.
                if (rowNumber < rows.size())
                {
                    Segy_Dictionary.Entry dictionaryEntry = dictionary.getEntry(dictionaryName, columnNameString);

                    DictionaryRow row = rows.get(rowNumber);
                    row.setEditable(true);
                    row.setEntry(dictionaryEntry);

                    ++rowNumber;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add( e );
        }
    }
}
