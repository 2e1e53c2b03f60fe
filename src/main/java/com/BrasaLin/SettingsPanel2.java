/*
 * Presents a vertical form that edits entries of the owner's Segy_Dictionary under the section key
 * `name`. stop() pulls each entry from the dictionary into its editor, and start() pushes the
 * editor values back through saveEntry or apply. The constructor only lays out three grids: one
 * for fieldsC, one for fieldsA and fieldsB, and one for the three EntryRow rows. isRunning always
 * returns true, reset does nothing and getListener returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;


public class SettingsPanel2 extends LinearLayoutWidget implements Controllable, GenericObjectListener.Listener {
   protected DictionaryHolder owner;
   protected String name;
   protected SegyEntryEditor fieldsA = new SegyEntryEditor(this);
   protected SegyEntryEditor fieldsB = new SegyEntryEditor(this);
   protected EntryEditorPanel fieldsC = new EntryEditorPanel(this);
   /**
    * These initialisers read the static strings table, which is filled when the class initialises,
    * before any instance field runs.
    */
   protected EntryRow firstRow = new EntryRow(this, strings[2]);
   protected EntryRow secondRow = new EntryRow(this, strings[7]);
   protected EntryRow thirdRow = new EntryRow(this, strings[8]);
   /**
    * Order here sets both the grid row order and the order in which start() applies them:
    * secondRow, firstRow, thirdRow.
    */
   protected ArrayList<EntryRow> rows = new ArrayList<>();
   protected JLabel spacer = new JLabel(" ");
   private static final String[] strings;

   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      // Each table slot is decoded once at class load; the indices are then used throughout as
      // labels and dictionary keys.
      for (int i = 0; i < encoded.length; i++) {
         decoded[i] = decode(encoded[i]);
      }
      strings = decoded;
   }

   // Reverses the XOR obfuscation applied to the string table.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // The key cycles with period five by character position; because XOR is its own inverse,
         // the same routine maps both ways.
         switch (i % 5) {
            case 0:
               key = 67;
               break;
            case 1:
               key = 54;
               break;
            case 2:
               key = 89;
               break;
            case 3:
               key = 61;
               break;
            default:
               key = 100;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning lets equal decoded texts share one instance.
      return new String(chars).intern();
   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public void stop() {
      try {
         this.isRunning();
         Segy_Dictionary schema = this.owner.dictionary;
         // secondRow and firstRow, like the three editors below, go through getEntry_Create, while
         // thirdRow takes a separate path when its entry is missing.
         this.secondRow.loadEntry(schema.getEntry_Create(this.name, strings[7]));
         this.firstRow.loadEntry(schema.getEntry_Create(this.name, strings[2]));
         if (schema.hasEntry(this.name, strings[8])) {
            this.thirdRow.loadEntry(schema.getEntry(this.name, strings[8]));
         } else {
            // When the key is absent, a new Int entry is added and marked not valid with default
            // 1.0 before thirdRow loads it.
            Segy_Dictionary.Entry setting = schema.addEntry(this.name, strings[8], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
            setting.Valid = false;
            setting.DefaultValue = 1.0;
            this.thirdRow.loadEntry(setting);
         }

         // strings[4] is this editor's dictionary key as well as its grid's title and row label;
         // the other two editors use strings[12] and strings[10], matching their row labels.
         this.fieldsC.loadEntry(schema.getEntry_Create(this.name, strings[4]));
         this.fieldsA.loadEntry(schema.getEntry_Create(this.name, strings[12]));
         this.fieldsB.loadEntry(schema.getEntry_Create(this.name, strings[10]));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Stores owner and name for stop() to use later; the constructor itself loads no entry values
    * from the dictionary.
    */
   public SettingsPanel2(String name, DictionaryHolder owner) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.owner = owner;
         this.name = name;
         Segy_Dictionary schema = this.owner.dictionary;
         JLabel title = new JLabel(strings[3]);
         title.setBorder(BorderFactory.createRaisedBevelBorder());
         this.addComponent(title, 0);
         // First grid: header row 0 labels columns 1 to 4, and row 1 places fieldsC's four
         // controls under those headers.
         GridLayoutWidget grid = this.createGridLayoutWidget(0, strings[4], 0);
         grid.addCell(new JLabel(strings[6]), 0, 1, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[15]), 0, 2, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[14]), 0, 3, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[1]), 0, 4, 1.0D, 8.0D);
         int entryRow = 1;
         grid.addCell(new JLabel(strings[4]), entryRow, 0, 1.0D, 1.0D);
         grid.addCell(this.fieldsC.valueField, entryRow, 1, 1.0D, 8.0D);
         grid.addCell(this.fieldsC.typeCombo, entryRow, 2, 1.0D, 8.0D);
         grid.addCell(this.fieldsC.scalarCombo, entryRow, 3, 1.0D, 8.0D);
         grid.addCell(this.fieldsC.offsetField, entryRow, 4, 1.0D, 8.0D);
         // Reassigns grid to a second widget; rows 1 and 2 hold fieldsA and fieldsB under the same
         // four column headers.
         grid = this.createGridLayoutWidget(0, strings[0], 0);
         grid.addCell(new JLabel(strings[6]), 0, 1, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[15]), 0, 2, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[14]), 0, 3, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[1]), 0, 4, 1.0D, 8.0D);
         int groupARow = 1;
         grid.addCell(new JLabel(strings[12]), groupARow, 0, 1.0D, 1.0D);
         grid.addCell(this.fieldsA.firstField, groupARow, 1, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.secondField, groupARow, 2, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.thirdField, groupARow, 3, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.fourthField, groupARow, 4, 1.0D, 8.0D);
         int groupBRow = 2;
         grid.addCell(new JLabel(strings[10]), groupBRow, 0, 1.0D, 1.0D);
         grid.addCell(this.fieldsB.firstField, groupBRow, 1, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.secondField, groupBRow, 2, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.thirdField, groupBRow, 3, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.fourthField, groupBRow, 4, 1.0D, 8.0D);
         this.rows.add(this.secondRow);
         this.rows.add(this.firstRow);
         this.rows.add(this.thirdRow);
         this.createGapLabel(30);
         JLabel rowsTitle = new JLabel(strings[13]);
         rowsTitle.setBorder(BorderFactory.createRaisedBevelBorder());
         this.addComponent(rowsTitle, 0);
         // Third grid adds two more headers for columns 5 and 6, matching the fifth and sixth
         // fields of each EntryRow; data rows start at 1, below the header.
         GridLayoutWidget rowsGrid = this.createGridLayoutWidget(0, strings[5], 0);
         rowsGrid.addCell(new JLabel(strings[6]), 0, 1, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[15]), 0, 2, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[14]), 0, 3, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[1]), 0, 4, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[9]), 0, 5, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[11]), 0, 6, 1.0D, 8.0D);
         int rowIndex = 1;
         for (EntryRow row : this.rows) {
            rowsGrid.addCell(new JLabel(row.label), rowIndex, 0, 1.0D, 8.0D);
            rowsGrid.addCell(row.firstField, rowIndex, 1, 1.0D, 8.0D);
            rowsGrid.addCell(row.secondField, rowIndex, 2, 1.0D, 8.0D);
            rowsGrid.addCell(row.thirdField, rowIndex, 3, 1.0D, 8.0D);
            rowsGrid.addCell(row.fourthField, rowIndex, 4, 1.0D, 8.0D);
            rowsGrid.addCell(row.fifthField, rowIndex, 5, 1.0D, 8.0D);
            rowsGrid.addCell(row.sixthField, rowIndex, 6, 1.0D, 8.0D);
            ++rowIndex;
         }

         this.addComponent(this.spacer, 0);
         this.addStretch(10);
         Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Does no work beyond calling isRunning, which returns true.
    */
   public void handleGenericObjectListener(Object source, Object value) {
      try {
         this.isRunning();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Writes back fieldsC through saveEntry and the others through apply, with the rows handled in
    * list order.
    */
   @Override
   public void start() {
      try {
         this.fieldsC.saveEntry();
         this.fieldsA.apply();
         this.fieldsB.apply();
         for (EntryRow row : this.rows) {
            row.apply();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public boolean isRunning() {
      return true;
   }
}
