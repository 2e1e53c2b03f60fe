/*
 * Shows the entries of one named section of a Segy_Dictionary as an editable grid of 15 rows, with
 * an add button above the grid. The constructor builds the grid and pins fixed keys to the first
 * rows, chosen by the section name. stop() rebinds the rows: fixed keys first, then any other
 * column not matched by defaultKeys or usedKeys, until the rows run out. actionPerformed adds or
 * removes an entry and then calls stop() to rebuild. Each method sends exceptions to
 * ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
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

/**
* A panel that graphically shows a dictionary.
**/
public class DictionaryEditorPanel extends LinearLayoutWidget
   implements Listenable, GenericObjectListener.Listener, ActionListener
   {
   /**
    * Source of the dictionary. Every action and rebuild reads document.dictionary again rather
    * than caching it.
    */
   protected DictionaryHolder document;
   protected String dictionaryName;

   /**
    * Names compared without case. They are never listed by stop() and are refused when typed into
    * the add prompt.
    */
   protected ArrayList<String> defaultKeys = new ArrayList<String>();
   protected JButton addButton;
   /**
    * Filled once by the constructor with 15 rows. Row i holds usedKeys i for each fixed key, and
    * free rows follow.
    */
   protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
   /**
    * Fixed keys in the order they were pinned. Its size is the index of the next row that
    * addFixedKey takes.
    */
   protected ArrayList<String> usedKeys = new ArrayList<String>();

   // Encoded UI strings, decoded once when the class is loaded.
   private static final String[] STRINGS = new String[20];

   static
      {
      String[] encoded =
         {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
         };
      for (int i = 0; i < encoded.length; i++)
         STRINGS[i] = decode(encoded[i]);
      }

   /**
    * Each character is XORed with a key picked by its position mod 5. For example, position 7
    * gives 7 % 5 = 2, so the key is 98. Because XOR undoes itself, the same routine maps decoded
    * text back. The result is interned.
    */
   private static String decode(String encoded)
      {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int key;
         switch (i % 5)
            {
            case 0:  key = 8;   break;
            case 1:  key = 121; break;
            case 2:  key = 98;  break;
            case 3:  key = 68;  break;
            default: key = 122; break;
            }
         chars[i] = (char) (chars[i] ^ key);
         }
      return new String(chars).intern();
      }

   public DictionaryEditorPanel(String dictionaryName, DictionaryHolder document)
      {
      super(Direction.Vertical, 3, null);
      try
         {
         this.document          = document;
         this.dictionaryName = dictionaryName;

         LinearLayoutWidget topBar = createHorizontal(0, null, 0);
         this.addButton = topBar.createButton(STRINGS[11], this, 0);
         topBar.addStretch(10);

         this.createGapLabel(20);

         this.defaultKeys.add(STRINGS[2]);
         this.defaultKeys.add(STRINGS[13]);
         this.defaultKeys.add(STRINGS[7]);
         this.defaultKeys.add(STRINGS[17]);
         this.defaultKeys.add(STRINGS[3]);
         this.defaultKeys.add(STRINGS[12]);

         // Row 0 of the grid holds the header labels, and dictionary row i goes on grid row i + 1.
         // Column 0 is the delete button, and columns 1 to 7 hold the fields in the same order as
         // the headers.
         int row = 0;
         GridLayoutWidget grid = this.createGridLayoutWidget(0, 0);
         grid.addComponent(new JLabel(" "),                row, 0, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[5]),         row, 1, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[18]),        row, 2, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[14]),        row, 3, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[6]),         row, 4, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[15]),        row, 5, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[16]),        row, 6, 1.0, 8.0);
         grid.addComponent(new JLabel(STRINGS[10]),        row, 7, 1.0, 8.0);

         // The fixed count of 15 caps how many entries can be shown at once. stop() stops binding
         // when it reaches it.
         for (int i = 0; i < 15; i++)
            {
            DictionaryRow dictionaryRow = new DictionaryRow(this);
            this.rows.add(dictionaryRow);
            row++;

            int col = 0;
            // The panel listens to every delete button, so actionPerformed can find the clicked
            // row by comparing the event source.
            dictionaryRow.deleteButton.addActionListener(this);
            grid.addComponent(dictionaryRow.deleteButton, row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.nameField   , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.typeBox     , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.lengthField , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.minField    , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.maxField    , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.unitBox     , row, col++, 1.0, 8.0);
            grid.addComponent(dictionaryRow.noteField   , row, col++, 1.0, 8.0);
            }

         this.addStretch(10);

         Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

         // The section name is compared without case. Keys pinned here take rows 0, 1, … in the
         // order they are added.
         if (this.dictionaryName.equalsIgnoreCase(STRINGS[8]))
            {
            this.addFixedKey(STRINGS[4]);
            this.addFixedKey(STRINGS[1]);
            }
         if (this.dictionaryName.equalsIgnoreCase(STRINGS[0]))
            {
            this.addFixedKey(STRINGS[9]);
            }
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }

   @Override
   public void refresh()
      {
      }

   /**
    * Takes the row at index usedKeys.size(), disables its delete button and records the name. A
    * sixteenth fixed key would make rows.get throw. That exception is logged, and the name is not
    * added to usedKeys.
    */
   protected void addFixedKey(String name)
      {
      try
         {
         int unusedRow = this.usedKeys.size();
         DictionaryRow dictionaryRow = this.rows.get(unusedRow);
         dictionaryRow.deleteButton.setEnabled(false);
         dictionaryRow.nameField.setText(name);
         this.usedKeys.add(name);
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }

   @Override
   public void actionPerformed(ActionEvent event)
      {
      try
         {
         Segy_Dictionary dictionary = this.document.dictionary;

         // The rows are reset before the prompt. If the prompt is cancelled (null) or left empty,
         // the method returns without calling stop(), so nothing is rebound here.
         if (event.getSource() == this.addButton)
            {
            for (DictionaryRow row : this.rows)
               row.reset();

            String name = JOptionPane.showInputDialog(null, STRINGS[19], STRINGS[5], JOptionPane.PLAIN_MESSAGE);
            if (name == null || name.length() < 1) return;

            // A name is refused if the dictionary already reports it, or if it matches a default
            // or fixed key ignoring case. Each refusal returns silently.
            boolean alreadyExists = dictionary.hasEntry(this.dictionaryName, name);
            if (alreadyExists) return;

            alreadyExists = false;
            for (String key : this.defaultKeys)
               {
               if (alreadyExists == false && key.equalsIgnoreCase(name))
                  alreadyExists = true;
               }

            for (String key : this.usedKeys)
               {
               if (alreadyExists == false && key.equalsIgnoreCase(name))
                  alreadyExists = true;
               }

            if (alreadyExists) return;

            // Adds the entry with fixed initial settings, then rebuilds. The new entry gets a row
            // only if one is still free.
            dictionary.addEntry(this.dictionaryName, name, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);

            this.stop();
            }

         else // an existing row
            {
            // Finds the row whose delete button fired and removes that row's bound column. If no
            // button matches, the method returns before resetting anything.
            boolean wasClicked = false;
            for (DictionaryRow row : this.rows)
               {
               if (row.deleteButton == event.getSource())
                  {
                  dictionary.removeEntry(this.dictionaryName, row.entry.Column);
                  wasClicked = true;
                  }
               }

            if (wasClicked == false) return;

            for (DictionaryRow row : this.rows)
               row.reset();

            this.stop();
            }
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }

   /**
    * The message is ignored. The only call is isRunning, which always returns true here.
    */
   public void handleGenericObjectListener(Object source, Object message)
      {
      try
         {
         this.isRunning();
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }

   @Override
   public GenericObjectListener getListener() { return null; }

   @Override
   public boolean isRunning() { return true; }

   @Override
   public void start()
      {
      try
         {
         // Only resets the rows. Binding entries to rows happens in stop().
         for (DictionaryRow row : this.rows)
            {
            row.reset();
            }
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }

   @Override
   public void stop()
      {
      try
         {
         Segy_Dictionary dictionary = this.document.dictionary;

         // Clears every binding first, so rows not reached below are left with a null entry.
         for (DictionaryRow row : this.rows)
            {
            row.entry = null;
            }

         ArrayList<String> allKeys = dictionary.columns(this.dictionaryName);

         for (DictionaryRow row : this.rows) row.setActive(false);

         // Points to the next free row. After the fixed-key loop it equals usedKeys.size().
         int unusedRow = 0;
         for (int i = 0; i < this.usedKeys.size(); i++, unusedRow++)
            {
            String name             = this.usedKeys.get(i);
            DictionaryRow dictionaryRow = this.rows.get(i);
            dictionaryRow.setActive(true);
            dictionaryRow.deleteButton.setEnabled(false);

            // Fixed keys are fetched with getEntry_Create, while the other columns below use
            // getEntry.
            Segy_Dictionary.Entry entry = dictionary.getEntry_Create(this.dictionaryName, name);
            dictionaryRow.bindEntry(entry);
            }

         // Each column matching a default or fixed key, ignoring case, is skipped. For example,
         // with 2 fixed keys and 20 other columns, rows 2 to 14 get the first 13 of them and the
         // break drops the rest.
         for (String key : allKeys)
            {
            boolean alreadyExists = false;
            for (String existingKey : this.defaultKeys)
               {
               if (alreadyExists == false && existingKey.equalsIgnoreCase(key))
                  alreadyExists = true;
               }

            for (String existingKey : this.usedKeys)
               {
               if (alreadyExists == false && existingKey.equalsIgnoreCase(key))
                  alreadyExists = true;
               }

            if (alreadyExists == false)
               {
               if (unusedRow < this.rows.size())
                  {
                  Segy_Dictionary.Entry entry = dictionary.getEntry(this.dictionaryName, key);
                  DictionaryRow dictionaryRow = this.rows.get(unusedRow);
                  dictionaryRow.setActive(true);
                  dictionaryRow.bindEntry(entry);
                  unusedRow++;
                  }
               else break;
               }
            }
         }
      catch (Exception error)
         {
         ExceptionMonitor.add(error);
         }
      }
   }
