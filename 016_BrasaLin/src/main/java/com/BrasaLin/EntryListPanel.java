/*
 * Lets the user keep a list of named entries for one key of the owner's column definitions, shown
 * in a grid of 15 rows. The constructor builds the grid. For two particular keys it also records
 * fixed entries, which take the first rows and have their remove buttons disabled. The add button
 * asks for a name and rejects it if it is blank, already stored, or matches a reserved header or
 * fixed entry; otherwise it stores the name and calls reloadRows. A row's button removes that
 * row's entry and reloads the same way.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class EntryListPanel extends LinearLayoutWidget implements Loadable, com.DocumentListener2, ActionListener {
   protected Settings4 owner;
   protected String key;
   /**
    * Reserved names, compared without regard to case; a name in this list can neither be added nor
    * shown in a row.
    */
   protected ArrayList<String> headers = new ArrayList<String>();
   protected JButton addButton;
   /**
    * Holds the 15 rows created by the constructor; nothing adds to it afterwards, so it limits how
    * many entries can be shown.
    */
   protected ArrayList<EntryRow> rows = new ArrayList<EntryRow>();
   /**
    * Fixed entries in the order they were added; entry i sits in row i, which is why addEntry and
    * reloadRows index rows by position in this list.
    */
   protected ArrayList<String> values = new ArrayList<String>();
   /**
    * Filled once by the static block below and read by index for labels, reserved names, keys and
    * fixed entries.
    */
   private static final String[] strings;

   @Override
   public void onShow() {
   }

   public EntryListPanel(String key, Settings4 owner) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.owner = owner;
         this.key = key;
         LinearLayoutWidget buttonPanel = this.addPanel(0, null, 0);
         this.addButton = buttonPanel.createButton(strings[2], this, 0);
         buttonPanel.addGap(10);
         this.addSpacing(20);
         this.headers.add(strings[6]);
         this.headers.add(strings[8]);
         this.headers.add(strings[12]);
         this.headers.add(strings[4]);
         this.headers.add(strings[16]);
         this.headers.add(strings[3]);
         com.FormLayout form = this.addForm(0, 0);
         int row = 0;
         // Row 0 is the caption row: column 0 sits above the per-row buttons, and columns 1 to 7
         // line up with the row fields placed below.
         form.place(new JLabel(" "), row, 0, 1.0D, 8.0D);
         form.place(new JLabel(strings[0]), row, 1, 1.0D, 8.0D);
         form.place(new JLabel(strings[7]), row, 2, 1.0D, 8.0D);
         form.place(new JLabel(strings[9]), row, 3, 1.0D, 8.0D);
         form.place(new JLabel(strings[15]), row, 4, 1.0D, 8.0D);
         form.place(new JLabel(strings[14]), row, 5, 1.0D, 8.0D);
         form.place(new JLabel(strings[13]), row, 6, 1.0D, 8.0D);
         form.place(new JLabel(strings[17]), row, 7, 1.0D, 8.0D);

         // The entry rows take grid rows 1 to 15, because row is incremented before each one is
         // placed.
         for (int count = 0; count < 15; count++) {
            EntryRow entryRow = new EntryRow(this);
            this.rows.add(entryRow);
            ++row;
            // Each row's button reports to this panel, and actionPerformed tells it apart from the
            // add button by identity.
            entryRow.button.addActionListener(this);
            form.place(entryRow.button, row, 0, 1.0D, 8.0D);
            form.place(entryRow.text, row, 1, 1.0D, 8.0D);
            form.place(entryRow.field2, row, 2, 1.0D, 8.0D);
            form.place(entryRow.field3, row, 3, 1.0D, 8.0D);
            form.place(entryRow.field4, row, 4, 1.0D, 8.0D);
            form.place(entryRow.field5, row, 5, 1.0D, 8.0D);
            form.place(entryRow.field6, row, 6, 1.0D, 8.0D);
            form.place(entryRow.field7, row, 7, 1.0D, 8.0D);
         }

         this.addGap(10);
         ComponentUtil.applySize(this, -2, null, true);

         // some keys come with fixed entries that cannot be removed
         if (this.key.equalsIgnoreCase(strings[10])) {
            this.addEntry(strings[11]);
            this.addEntry(strings[18]);
         }

         // Keys are matched without regard to case.
         if (this.key.equalsIgnoreCase(strings[5])) {
            this.addEntry(strings[19]);
         }
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   protected void addEntry(String value) {
      try {
         int index = this.values.size();
         // The next free row is at index values.size(). After the fifteenth entry, get throws and
         // the exception is logged, so the value is not recorded.
         EntryRow row = this.rows.get(index);
         // Disabling the button stops a fixed entry from being removed. Only the label is set
         // here; reloadRows looks up the entry's definition later.
         row.button.setEnabled(false);
         row.text.setText(value);
         this.values.add(value);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         com.ColumnDefinitions definitions = this.owner.columnDefinitions;
         if (event.getSource() == this.addButton) {
            // Rows are cleared before the prompt and are filled again by reloadRows only after a
            // name has been stored.
            for (EntryRow row : this.rows) {
               row.reset();
            }

            String name = JOptionPane.showInputDialog(null, strings[1], strings[0], -1);
            if (name == null) {
               return;
            }

            if (name.length() < 1) {
               return;
            }

            // A name already stored under this key is ignored, and the definitions stay unchanged.
            if (definitions.contains(this.key, name)) {
               return;
            }

            // names used as headers or fixed entries cannot be added
            boolean taken = false;
            for (String header : this.headers) {
               if (!taken && header.equalsIgnoreCase(name)) {
                  taken = true;
               }
            }

            // Both loops use equalsIgnoreCase, so a name that differs from a header or fixed entry
            // only in letter case is still rejected.
            for (String value : this.values) {
               if (!taken && value.equalsIgnoreCase(name)) {
                  taken = true;
               }
            }

            if (taken) {
               return;
            }

            // Every new entry gets the same data types and option values; only the name changes.
            definitions.add(this.key, name, com.SoldeBex.Data.DataType.Short, com.SoldeBex.Data.DataType.Double, 0, com.Option.None, 1);
            this.reloadRows();
            return;
         }

         boolean removed = false;
         // The event source is matched by identity; a match removes that row's stored entry from
         // the definitions by its id.
         for (EntryRow row : this.rows) {
            Object button = row.button;
            if (button == event.getSource()) {
               definitions.remove(this.key, row.value.id);
               removed = true;
            }
         }

         // An event from any other source changes nothing and leaves the rows as they are.
         if (!removed) {
            return;
         }

         // Every row is reset before reloadRows rebuilds them from the updated definitions.
         for (EntryRow row : this.rows) {
            row.reset();
         }

         this.reloadRows();
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public com.ChangeNotifier getEditor() {
      return null;
   }

   @Override
   public boolean isComplete() {
      return true;
   }

   @Override
   public void clearRows() {
      try {
         // Only the row widgets are reset; values and the stored definitions stay as they are.
         for (EntryRow row : this.rows) {
            row.reset();
         }
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

   public void handleChange(Object source, Object data) {
      try {
         this.isComplete();
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public void reloadRows() {
      try {
         com.ColumnDefinitions definitions = this.owner.columnDefinitions;
         // Clearing every row's value first means no row keeps an entry from the previous load.
         for (EntryRow row : this.rows) {
            row.value = null;
         }

         ArrayList names = definitions.names(this.key);
         for (EntryRow row : this.rows) {
            row.setActive(false);
         }

         // fixed entries fill the first rows
         int next = 0;
         while (next < this.values.size()) {
            String value = this.values.get(next);
            EntryRow row = this.rows.get(next);
            row.setActive(true);
            row.button.setEnabled(false);
            // Fixed entries are looked up with get, while the stored names below use find.
            com.EntryValue entry = definitions.get(this.key, value);
            row.setValue(entry);
            ++next;
         }

         // the remaining rows show stored names that are neither headers nor fixed entries
         for (String name : (ArrayList<String>) names) {
            boolean taken = false;
            for (String header : this.headers) {
               if (!taken && header.equalsIgnoreCase(name)) {
                  taken = true;
               }
            }

            for (String value : this.values) {
               if (!taken && value.equalsIgnoreCase(name)) {
                  taken = true;
               }
            }

            // Names beyond the row count are skipped. With 2 fixed entries and 20 other stored
            // names, rows 2 to 14 show the first 13 names and the other 7 are not shown.
            if (!taken && next < this.rows.size()) {
               com.EntryValue entry = definitions.find(this.key, name);
               EntryRow row = this.rows.get(next);
               row.setActive(true);
               row.setValue(entry);
               ++next;
            }
         }
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   static {
      // Each entry becomes the text at the same index in strings.
      String[] encoded = new String[] {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[20];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         // Each character is XORed with one of five masks picked by its position modulo 5, so
         // positions 0, 5 and 10 share the first mask.
         for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
            case 0:
               mask = 81;
               break;
            case 1:
               mask = 73;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 37;
               break;
            default:
               mask = 34;
            }

            chars[position] = (char) (chars[position] ^ mask);
         }

         // Interning lets equal results share one instance.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
