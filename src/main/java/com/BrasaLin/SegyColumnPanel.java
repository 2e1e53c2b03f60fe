/*
 * Shows one named column list of a shared Segy_Dictionary as a fixed grid of fifteen editable
 * rows, with an add button above it. The constructor builds the header labels and rows and pins
 * any required columns for the given dictionary name into the first rows. The add button and each
 * row's remove button change the dictionary through actionPerformed, which then calls refresh to
 * rebind the rows. refresh puts pinned columns first and then fills the remaining rows with the
 * dictionary's other columns, skipping default and pinned names. Every handler sends its
 * exceptions to ExceptionMonitor instead of letting them reach the event thread.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SegyColumnPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener,ActionListener
  {
    /**
     * Holder of the shared dictionary; its dictionary field is read again on each action and
     * refresh rather than cached here.
     */
    protected DictionaryHolder project;
    /**
     * Key passed to every dictionary call; the constructor also matches it, ignoring case, to
     * decide which columns are pinned.
     */
    protected String dictionaryName;
    
    /**
     * Six names filled in by the constructor that are never shown as rows and never accepted as
     * new entry names; compared ignoring case.
     */
    protected ArrayList<String> defaultHeaders = new ArrayList<String>();
    
    protected JButton addButton;
    
    /**
     * Always fifteen rows, created once; the list index is the display position, so row 0 sits on
     * grid row 1 under the header labels.
     */
    protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
    /**
     * Text table built once when the class loads; its slots supply labels, prompts, default
     * headers and pinned names.
     */
    private static final String[] strings = clinit();

    /**
     * Pinned column names, in the order they were added; each takes the row whose index equals its
     * position in this list.
     */
    protected ArrayList<String> chosenColumns = new ArrayList<String>();

    public SegyColumnPanel(String dictionaryName, DictionaryHolder project)
      {
        super(Direction.Vertical, 3, null);
        try
          {
            
            this.project = project;
            this.dictionaryName = dictionaryName;
                 

            LinearLayoutWidget hWidget0 = createHorizontal(0, null, 0);

            addButton = hWidget0.createButton(strings[13], this, 0);
            hWidget0.addStretch(10);

            
            createGapLabel(20);
            
            
            defaultHeaders.add(strings[15]);
            defaultHeaders.add(strings[8]);
            defaultHeaders.add(strings[3]);
            defaultHeaders.add(strings[11]);
            defaultHeaders.add(strings[12]);
            defaultHeaders.add(strings[6]);
            
            GridLayoutWidget grid = createGridLayoutWidget(0,0);
            int row_i = 0;
            
            // Grid row 0 holds eight header labels, one per row control, with a blank label above
            // the remove buttons.
            grid.addComponent(new JLabel(" "), row_i, 0, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[0]), row_i, 1, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[5]), row_i, 2, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[14]), row_i, 3, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[17]), row_i, 4, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[19]), row_i, 5, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[10]), row_i, 6, 1.0, 8.0);
            grid.addComponent(new JLabel(strings[4]), row_i, 7, 1.0, 8.0);
                        
            // row_i is incremented before placing each row's controls, so the fifteen rows land on
            // grid rows 1 to 15. The panel registers as listener on each remove button so
            // actionPerformed can find the row by its source.
            for (int i = 0; i < 15; i++)
              {
                DictionaryRow cr = new DictionaryRow(this);
                rows.add(cr);
                row_i++;
                cr.removeButton.addActionListener(this);
                
                grid.addComponent(cr.removeButton, row_i, 0, 1.0, 8.0);
                grid.addComponent(cr.nameField, row_i, 1, 1.0, 8.0);
                grid.addComponent(cr.databaseTypeBox, row_i, 2, 1.0, 8.0);
                grid.addComponent(cr.headerTypeBox, row_i, 3, 1.0, 8.0);
                grid.addComponent(cr.factorField, row_i, 4, 1.0, 8.0);
                grid.addComponent(cr.firstByteField, row_i, 5, 1.0, 8.0);
                grid.addComponent(cr.modMethodBox, row_i, 6, 1.0, 8.0);
                grid.addComponent(cr.validBox, row_i, 7, 1.0, 8.0);
              }
            
             addStretch(10);
            
            ComponentUtils.applyLayout(this, -2, null, true);
            
            // Pinned columns depend on the dictionary name: one name gets two, another gets one.
            // Because they are added before any refresh, they take rows 0 and 1 in that order.
            if (dictionaryName.equalsIgnoreCase(strings[2]))
              {
                addSelectedColumn(strings[7]);
                addSelectedColumn(strings[16]);
              }
            if (dictionaryName.equalsIgnoreCase(strings[9]))
              addSelectedColumn(strings[18]);

          }
        catch (Exception ex)
          {
            ExceptionMonitor.add(ex);
          }
      }
    
    @Override
    public void reset()
      {
        
      }

    /**
     * Takes the next free row by using the current pinned count as its index and disables its
     * remove button so the column cannot be deleted. A sixteenth call fails in rows.get, and that
     * exception is passed to ExceptionMonitor before the name is recorded.
     */
    protected void addSelectedColumn(String selectedHeader)
      {
        try
          {
            int i = chosenColumns.size();

            DictionaryRow cr = rows.get(i);
            cr.removeButton.setEnabled(false);
            cr.nameField.setText(selectedHeader);//Show the title in the name label
            chosenColumns.add(selectedHeader);
          }
        catch (Exception ex)
          {
            ExceptionMonitor.add(ex);
          }
      }

    
    @Override
    public void actionPerformed (ActionEvent e)
      {
        boolean bRemove = false;
        try
          {            
            /*
             * Get dictionary...
            */
            Segy_Dictionary dict = project.dictionary;
          
            // Clears every row before prompting, then adds the typed name as a new dictionary
            // entry unless it is rejected.
            if (e.getSource() == addButton)
              {
                for (DictionaryRow cr : rows)
                  {
                    cr.clear();
                  }
                
                String newName = JOptionPane.showInputDialog(null, strings[1], strings[0], JOptionPane.PLAIN_MESSAGE);
                
                // A null result (dialog cancelled) or an empty name ends the action with no entry
                // added.
                if (newName == null || newName.length() < 1)
                  return;
                
                // A name already present under this dictionary name is ignored without any
                // message.
                boolean dup = dict.hasEntry(dictionaryName, newName);
                if (dup == true)
                  return;
                
                dup = false;
                
                // Each loop checks dup before comparing, so it stops after the first match. For
                // example, a typed name that differs from a default header only in letter case
                // sets dup to true and is rejected.
                for (String s: defaultHeaders)
                  {
                    if (dup == true)
                      break;
                    dup = (s.equalsIgnoreCase(newName));
                  }
                
                for (String s: chosenColumns)
                  {
                    if (dup == true)
                      break;
                    dup = (s.equalsIgnoreCase(newName));
                  }
                
                if (dup == true)
                  return;
      
                // New entries start with the Short and Double types, Modification.None, and the
                // two numeric arguments as passed; users edit them later in the row.
                dict.addEntry(dictionaryName, newName, DataType.Short, DataType.Double, 0, Modification.None, 1);
                
                // Rebinds all rows so the new column appears after the pinned ones.
                SegyColumnPanel.this.refresh();
                
                return;
              }
            
            // Drop the entry of the row whose control fired the event
            for (DictionaryRow row : rows)
              {
                if (row.removeButton == e.getSource())
                  {
                    // Removes the dictionary entry bound to that row, found by the entry's Column
                    // name.
                    dict.removeEntry(this.dictionaryName, row.entry.Column);
                    bRemove = true;
                  }
              }
            
            // Events from sources that are neither the add button nor a row's remove button leave
            // the rows and the dictionary unchanged.
            if (!bRemove)
              return;
            
            for (DictionaryRow _cr: rows)
              {
                _cr.clear();
              }
            
            SegyColumnPanel.this.refresh();
          }
        catch (Exception ex)
          {
            ExceptionMonitor.add(ex);
          }

      }


    /**
     * Any change notification runs validateInput; its result is not used here.
     */
    @Override
    public void handleGenericObjectListener (Object sender, Object value)
      {
        try
          {
            validateInput();
          }
        catch (Exception e)
          {
            ExceptionMonitor.add(e);
          }
        
      }

    /**
     * No listener is exposed to callers; this always returns null.
     */
    @Override
    public GenericObjectListener getListener ()
      {
        return null;
      }

    /**
     * No checks are made; input is always reported valid.
     */
    @Override
    public boolean validateInput ()
      {
        return true;
      }

    /**
     * Writes nothing to the dictionary; it only clears each row.
     */
    @Override
    public void writeEntries ()
      {
        try
          {
            for (DictionaryRow cr : rows)
              {
                cr.clear();
              }
          }
        catch (Exception e)
          {
            ExceptionMonitor.add(e);
          }


      }

    
    /**
     * Unbinds and deactivates every row, then rebuilds the display from the pinned list and the
     * dictionary's current columns.
     */
    @Override
    public void refresh()
      {
        try
          {
            Segy_Dictionary dict = this.project.dictionary;
            for (DictionaryRow cr: rows)
              {
                cr.entry = null;
              }
            
            ArrayList<String> columns = dict.columns(dictionaryName);
            
            
            for (DictionaryRow cr: rows)
              {
                cr.setActive(false);
              }
                        
            // Pinned rows come first. getEntry_Create is used so a pinned column has an entry even
            // if the dictionary lacked one. The remove button is disabled after setActive, so it
            // stays disabled whatever setActive set.
            int i = 0;
            for (String s: chosenColumns)
              {
                DictionaryRow cr = this.rows.get(i);
                cr.setActive(true);
                cr.removeButton.setEnabled(false);
                Entry e = dict.getEntry_Create(this.dictionaryName, s);
                cr.bindEntry(e);//Show the rest of the column information
                
                i++;
              }
            // Other columns start right after the pinned rows and skip any name matching a default
            // or pinned name, ignoring case.
            i = chosenColumns.size();
            for (String s: columns)
              {
                boolean dup = false;
                
                for (String s0: defaultHeaders)
                  {
                    if (dup == true)
                      break;
                    dup = (s0.equalsIgnoreCase(s));
                  }
                for (String s0: chosenColumns)
                  {
                    if (dup == true)
                      break;
                    dup = (s0.equalsIgnoreCase(s));
                  }
                if (dup)
                  continue;
                // Only rows that exist are filled. For example, with two pinned columns and twenty
                // other columns, rows 2 to 14 show the first thirteen and the remaining seven are
                // not shown.
                if (i < this.rows.size())
                  {
                    Entry e = dict.getEntry(dictionaryName, s);
    
                    DictionaryRow cr = this.rows.get(i);
                    cr.setActive(true);
                    
                    cr.bindEntry(e);//Show the rest of the column information
                    
                    i++;
                  }
              }
          }
        catch (Exception e)
          {
            ExceptionMonitor.add(e);
          }
      }

    /**
     * Fills all twenty slots of the text table, XOR-ing each character with a key chosen by its
     * position and interning the result.
     */
    private static String[] clinit()
      {
        String[] result = new String[20];
        int nStrings = 0;
        String pstring = "";
        int state = -1;
        while (true)
          {
            char[] chars = pstring.toCharArray();
            for (int i = 0; i < chars.length; i++)
              {
                char key;
                // The key cycles through five values by character index modulo 5, so characters 0,
                // 5, 10 and so on share the same key.
                switch (i % 5)
                  {
                    case 0:
                      key = 72;
                      break;
                    case 1:
                      key = 48;
                      break;
                    case 2:
                      key = 20;
                      break;
                    case 3:
                      key = 104;
                      break;
                    default:
                      key = 34;
                  }
                chars[i] = (char)(chars[i] ^ key);
              }
            result[nStrings] = new String(chars).intern();
            // state trails the slot just written by one. The first pass writes slot 0 with state
            // -1, and the pass that writes slot 19 has state 18 and returns, so every slot from 0
            // to 19 is set once.
            if (state == 18)
              return result;
            // Move on to the next slot
            nStrings = state + 2;
            pstring = "";
            state = state + 1;
          }
      }
  }
