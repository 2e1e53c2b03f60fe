/*
 * Shows one category of the host's Segy_Dictionary as an editable table: an add button, a header
 * row and up to 15 DictionaryRow lines in a grid. The first rows hold fixed values placed by
 * addValue, with their remove buttons disabled, and stop() fills the remaining rows from the
 * dictionary's column names, skipping reserved and fixed names. Add and remove clicks arrive in
 * actionPerformed, which edits host.dictionary and then calls stop() to redraw the rows from the
 * dictionary and the fixed values. Exceptions are handed to ExceptionMonitor.add instead of
 * propagating.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EntryListPanel extends LinearLayoutWidget implements Controllable, GenericObjectListener.Listener, ActionListener {
   /**
    * Text table built once at class load; labels, reserved names and fixed values are picked from
    * it by index.
    */
   private static final String[] strings;

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with character position: positions 0, 5, 10 use the first value,
            // positions 1, 6, 11 the second, and so on.
            switch (i % 5) {
               case 0:
                  key = 14;
                  break;
               case 1:
                  key = 72;
                  break;
               case 2:
                  key = 35;
                  break;
               case 3:
                  key = 118;
                  break;
               default:
                  key = 116;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         // intern() lets equal entries share one String instance.
         strings[n] = new String(chars).intern();
      }
   }

   /**
    * Supplies the dictionary read by every add, remove and refresh; if it is null those paths
    * throw NullPointerException, which is caught and recorded.
    */
   protected DictionaryHolder host;
   protected String category;
   /**
    * Reserved names, compared ignoring case: the add dialog refuses them and stop() never shows
    * them as extra rows.
    */
   protected ArrayList<String> knownValues = new ArrayList<>();
   protected JButton addButton;
   /**
    * Pool of up to 15 rows created only in the constructor; later changes reuse these rows by
    * switching them active or inactive.
    */
   protected ArrayList<DictionaryRow> rows = new ArrayList<>();
   /**
    * Fixed values in row order: values.get(i) is always shown in rows.get(i).
    */
   protected ArrayList<String> values = new ArrayList<>();

   public EntryListPanel(String category, DictionaryHolder host) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.host = host;
         this.category = category;
         // The add button gets this panel as its listener, so its clicks come back to
         // actionPerformed.
         LinearLayoutWidget topPanel = this.createHorizontal(0, null, 0);
         this.addButton = topPanel.createButton(
            strings[12],
            this,
            0
         );
         topPanel.addStretch(10);
         this.createGapLabel(20);
         this.knownValues.add(strings[5]);
         this.knownValues.add(strings[2]);
         this.knownValues.add(strings[19]);
         this.knownValues.add(strings[14]);
         this.knownValues.add(strings[16]);
         this.knownValues.add(strings[4]);
         GridLayoutWidget layout = this.createGridLayoutWidget(0, 0);
         int rowIndex = 0;
         // Header row 0: column 0 is blank above the remove buttons, and columns 1 to 7 label the
         // name field and the six grid cells of each row.
         layout.addComponent(new JLabel(" "), rowIndex, 0, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[0]), rowIndex, 1, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[9]), rowIndex, 2, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[18]), rowIndex, 3, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[11]), rowIndex, 4, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[10]), rowIndex, 5, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[15]), rowIndex, 6, 1.0, 8.0);
         layout.addComponent(new JLabel(strings[8]), rowIndex, 7, 1.0, 8.0);

         // Data rows start at grid row 1 because row 0 is the header; each remove button is wired
         // to this panel so removals reach actionPerformed.
         for (int i = 0; i < 15; i++) {
            DictionaryRow newRow = new DictionaryRow(this);

            try {
               this.rows.add(newRow);
               ++rowIndex;
               newRow.removeButton.addActionListener(this);
               layout.addComponent(newRow.removeButton, rowIndex, 0, 1.0, 8.0);
               layout.addComponent(newRow.nameField, rowIndex, 1, 1.0, 8.0);
               layout.addComponent(newRow.gridCell2, rowIndex, 2, 1.0, 8.0);
               layout.addComponent(newRow.gridCell3, rowIndex, 3, 1.0, 8.0);
               layout.addComponent(newRow.gridCell4, rowIndex, 4, 1.0, 8.0);
               layout.addComponent(newRow.gridCell5, rowIndex, 5, 1.0, 8.0);
               layout.addComponent(newRow.gridCell6, rowIndex, 6, 1.0, 8.0);
               layout.addComponent(newRow.gridCell7, rowIndex, 7, 1.0, 8.0);
               if (ExceptionMonitor.a != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         this.addStretch(10);
         Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

         // Fixed values depend on the category, matched ignoring case: a category matching entry
         // 17 gets entries 13 and 7, a category matching entry 6 also gets entry 3, and the return
         // skips that last value for every other category.
         try {
            if (this.category.equalsIgnoreCase(strings[17])) {
               this.addValue(strings[13]);
               this.addValue(strings[7]);
            }

            if (ExceptionMonitor.a == 0 && !this.category.equalsIgnoreCase(strings[6])) {
               return;
            }

            this.addValue(strings[3]);
         } catch (Exception ex) {
            throw ex;
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void reset() {
   }

   /**
    * Takes the next free row, so with two values present the third goes to rows.get(2). Past the
    * last row, get throws before values.add, the exception is recorded and the value is dropped,
    * so values never outgrows rows. Its remove button is disabled so the fixed value cannot be
    * deleted from the panel.
    */
   protected void addValue(String valueName) {
      try {
         int nextIndex = this.values.size();
         DictionaryRow row = this.rows.get(nextIndex);
         row.removeButton.setEnabled(false);
         row.nameField.setText(valueName);
         this.values.add(valueName);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Handles two sources: the add button, which prompts for a name and adds a dictionary entry,
    * and a row's remove button, which deletes that row's entry; each successful change ends with
    * stop() to redraw the rows.
    */
   public void actionPerformed(ActionEvent e) {
      try {
         Segy_Dictionary router = this.host.dictionary;
         if (e.getSource() == this.addButton) {
            // Rows are reset before the dialog opens; a cancelled or refused name returns without
            // calling stop().
            for (DictionaryRow row : this.rows) {
               row.reset();
               if (ExceptionMonitor.a != 0) {
                  break;
               }
            }

            // -1 is JOptionPane.PLAIN_MESSAGE; the title reuses the name column's header text, and
            // a cancelled dialog returns null.
            String newValue = JOptionPane.showInputDialog(null, strings[1], strings[0], -1);

            try {
               // Cancel and empty input both end here without touching the dictionary.
               if (newValue == null) {
                  return;
               }

               if (newValue.length() < 1) {
                  return;
               }

               // A name the dictionary already holds in this category is refused, so addEntry is
               // not called for a duplicate.
               boolean isCat = router.hasEntry(this.category, newValue);

               try {
                  if (isCat) {
                     return;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            } catch (Exception ex) {
               throw ex;
            }

            // A name is also refused if it matches a reserved or fixed value ignoring case, so a
            // name that differs from a fixed value only in letter case is rejected.
            boolean alreadyKnown = false;

            for (String v : this.knownValues) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(newValue);
                  if (ExceptionMonitor.a != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            for (String v : this.values) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(newValue);
                  if (ExceptionMonitor.a != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            if (alreadyKnown) {
               return;
            }

            // New entries start with Short, Double, 0, Modification.None and 1; stop() then shows
            // the name in the next free row, or not at all when every row is taken.
            router.addEntry(this.category, newValue, DataType.Short, DataType.Double, 0, Modification.None, 1);
            this.stop();
            return;
         }

         boolean wasPressed = false;

         // Each row is checked against the clicked button, and that row's entry supplies the
         // column name to remove; fixed rows cannot match because their disabled buttons fire no
         // action.
         for (DictionaryRow rx : this.rows) {
            try {
               if (rx.removeButton == e.getSource()) {
                  router.removeEntry(this.category, rx.entry.Column);
                  wasPressed = true;
               }

               if (ExceptionMonitor.a != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         try {
            // A click from any other source leaves the dictionary and rows unchanged.
            if (!wasPressed) {
               return;
            }
         } catch (Exception ex) {
            throw ex;
         }

         for (DictionaryRow rx : this.rows) {
            rx.reset();
            if (ExceptionMonitor.a != 0) {
               break;
            }
         }

         this.stop();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   public void handleGenericObjectListener(Object sender, Object e) {
      try {
         this.isRunning();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public boolean isRunning() {
      return true;
   }

   @Override
   public void start() {
      try {
         for (DictionaryRow rx : this.rows) {
            rx.reset();
            if (ExceptionMonitor.a != 0) {
               break;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void stop() {
      try {
         Segy_Dictionary router = this.host.dictionary;

         // Entries are cleared first so no row keeps an entry that a removal has deleted.
         for (DictionaryRow rx : this.rows) {
            rx.entry = null;
            if (ExceptionMonitor.a != 0) {
               break;
            }
         }

         ArrayList<String> unknownValues = router.columns(this.category);

         for (DictionaryRow rx : this.rows) {
            rx.setActive(false);
            if (ExceptionMonitor.a != 0) {
               break;
            }
         }

         // Fixed values are looked up with getEntry_Create and the other names with getEntry;
         // remove stays disabled on fixed rows.
         for (int i = 0; i < this.values.size(); i++) {
            String name = this.values.get(i);
            DictionaryRow row = this.rows.get(i);
            row.setActive(true);
            row.removeButton.setEnabled(false);
            Segy_Dictionary.Entry frequency = router.getEntry_Create(this.category, name);

            try {
               row.setEntry(frequency);
               if (ExceptionMonitor.a != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         // Example: with 2 fixed values and 20 column names, 3 of them reserved or fixed, rows 2
         // to 14 take the first 13 other names in columns() order and the last 4 are not shown.
         int nextRow = this.values.size();

         for (String name : unknownValues) {
            boolean alreadyKnown = false;

            for (String v : this.knownValues) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(name);
                  if (ExceptionMonitor.a != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            for (String v : this.values) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(name);
                  if (ExceptionMonitor.a != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            try {
               // Once nextRow reaches the row count, each remaining name is skipped, so surplus
               // names are dropped without error.
               if (alreadyKnown || nextRow >= this.rows.size()) {
                  continue;
               }
            } catch (Exception ex) {
               throw ex;
            }

            Segy_Dictionary.Entry frequency = router.getEntry(this.category, name);
            DictionaryRow row = this.rows.get(nextRow);
            row.setActive(true);
            row.setEntry(frequency);
            nextRow++;

            if (ExceptionMonitor.a != 0) {
               return;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }
}
