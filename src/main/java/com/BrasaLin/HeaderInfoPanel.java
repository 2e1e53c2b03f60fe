/*
 * Shows a titled panel whose grid binds three SegyHeaderRow editors, each with a first-byte field
 * and a header-type combo, to entries of the dictionary held by the DictionaryHolder. refresh
 * fetches three entries through getEntry_Create, passing the same first argument and a different
 * second one for each, and hands one entry to each row. apply asks each row to write its fields
 * back with updateEntry, so what it writes depends on the entries refresh last bound. Errors in
 * each step are logged through ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class HeaderInfoPanel extends LinearLayoutWidget implements Editable, GenericObjectListener.Listener {
   /**
    * The dictionary is read from this holder on every refresh and not cached, so a dictionary
    * swapped into the holder is used on the next refresh.
    */
   protected DictionaryHolder source;
   protected JLabel statusLabel = new JLabel(" ");
   protected SegyHeaderRow firstRow;
   protected SegyHeaderRow secondRow;
   protected SegyHeaderRow thirdRow;
   private static final String[] STRINGS;

   public HeaderInfoPanel(DictionaryHolder source) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.source = source;
         Segy_Dictionary dictionary = this.source.dictionary;
         JLabel title = new JLabel(STRINGS[2]);
         title.setBorder(BorderFactory.createRaisedBevelBorder());
         this.addComponent(title, 0);
         this.createGapLabel(30);
         this.firstRow = new SegyHeaderRow(this);
         this.secondRow = new SegyHeaderRow(this);
         this.thirdRow = new SegyHeaderRow(this);
         // The grid has a label in column 0, the first-byte field in column 1 and the header-type
         // combo in column 2. Row 0 holds only the two column headers, in columns 1 and 2.
         GridLayoutWidget grid = this.createGridLayoutWidget(0, 0);
         int row = 0;
         grid.addComponent(new JLabel(STRINGS[5]), row, 1, 1.0D, 8.0D);
         grid.addComponent(new JLabel(STRINGS[4]), row, 2, 1.0D, 8.0D);
         ++row;
         grid.addComponent(new JLabel(STRINGS[3]), row, 0, 1.0D, 1.0D);
         grid.addComponent(this.firstRow.firstByteField, row, 1, 1.0D, 8.0D);
         grid.addComponent(this.firstRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
         ++row;
         grid.addComponent(new JLabel(STRINGS[0]), row, 0, 1.0D, 1.0D);
         grid.addComponent(this.secondRow.firstByteField, row, 1, 1.0D, 8.0D);
         grid.addComponent(this.secondRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
         ++row;
         grid.addComponent(new JLabel(STRINGS[1]), row, 0, 1.0D, 1.0D);
         grid.addComponent(this.thirdRow.firstByteField, row, 1, 1.0D, 8.0D);
         grid.addComponent(this.thirdRow.headerTypeCombo, row, 2, 1.0D, 8.0D);
         // Starts as a single space, which keeps the label one line tall while it shows no text.
         this.addComponent(this.statusLabel, 0);
         this.addStretch(10);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public boolean canApply() {
      return true;
   }

   @Override
   public void apply() {
      try {
         // The rows are written in order, so if one throws, the rows after it are skipped and the
         // exception is logged.
         this.firstRow.updateEntry();
         this.secondRow.updateEntry();
         this.thirdRow.updateEntry();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void updateModel() {
   }

   @Override
   public void refresh() {
      try {
         this.canApply();
         Segy_Dictionary dictionary = this.source.dictionary;
         // All three lookups share STRINGS[8] and differ only in the second argument.
         this.firstRow.setEntry(dictionary.getEntry_Create(STRINGS[8], STRINGS[7]));
         this.secondRow.setEntry(dictionary.getEntry_Create(STRINGS[8], STRINGS[9]));
         this.thirdRow.setEntry(dictionary.getEntry_Create(STRINGS[8], STRINGS[6]));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void handleGenericObjectListener(Object sender, Object value) {
      try {
         this.canApply();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   // Each entry is unmasked with a repeating five-value XOR key.
   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
            case 0:
               // For example, position 8 gives 8 % 5 = 3, which selects key 116.
               key = 102;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 54;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 9;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      STRINGS = decoded;
   }
}
