package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.ChangeListener;
import com.ColumnSchema;
import com.ColumnSetting;
import com.Component2;
import com.Fill;
import com.GridHelper;

public class SettingsPanel2 extends LinearLayoutWidget implements Validatable, ChangeListener {
   protected AppContext owner;
   protected String name;
   protected FieldGroup fieldsA = new FieldGroup(this);
   protected FieldGroup fieldsB = new FieldGroup(this);
   protected EntryEditorPanel fieldsC = new EntryEditorPanel(this);
   protected RowFields firstRow = new RowFields(this, strings[2]);
   protected RowFields secondRow = new RowFields(this, strings[7]);
   protected RowFields thirdRow = new RowFields(this, strings[8]);
   protected ArrayList<RowFields> rows = new ArrayList<>();
   protected JLabel spacer = new JLabel(" ");
   private static final String[] strings;

   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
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
      return new String(chars).intern();
   }

   @Override
   public Component2 createModel() {
      return null;
   }

   @Override
   public void load() {
      try {
         this.isReady();
         ColumnSchema schema = this.owner.schema;
         this.secondRow.load(schema.getSetting(this.name, strings[7]));
         this.firstRow.load(schema.getSetting(this.name, strings[2]));
         if (schema.hasSetting(this.name, strings[8])) {
            this.thirdRow.load(schema.getExistingSetting(this.name, strings[8]));
         } else {
            ColumnSetting setting = schema.createSetting(this.name, strings[8], DataType.Int, DataType.Int, 1, Fill.None, 1);
            setting.enabled = false;
            setting.factor = 1.0;
            this.thirdRow.load(setting);
         }

         this.fieldsC.loadEntry(schema.getSetting(this.name, strings[4]));
         this.fieldsA.load(schema.getSetting(this.name, strings[12]));
         this.fieldsB.load(schema.getSetting(this.name, strings[10]));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public SettingsPanel2(String name, AppContext owner) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.owner = owner;
         this.name = name;
         ColumnSchema schema = this.owner.schema;
         JLabel title = new JLabel(strings[3]);
         title.setBorder(BorderFactory.createRaisedBevelBorder());
         this.addComponent(title, 0);
         GridHelper grid = this.addGrid(0, strings[4], 0);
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
         grid = this.addGrid(0, strings[0], 0);
         grid.addCell(new JLabel(strings[6]), 0, 1, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[15]), 0, 2, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[14]), 0, 3, 1.0D, 8.0D);
         grid.addCell(new JLabel(strings[1]), 0, 4, 1.0D, 8.0D);
         int groupARow = 1;
         grid.addCell(new JLabel(strings[12]), groupARow, 0, 1.0D, 1.0D);
         grid.addCell(this.fieldsA.first, groupARow, 1, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.second, groupARow, 2, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.third, groupARow, 3, 1.0D, 8.0D);
         grid.addCell(this.fieldsA.fourth, groupARow, 4, 1.0D, 8.0D);
         int groupBRow = 2;
         grid.addCell(new JLabel(strings[10]), groupBRow, 0, 1.0D, 1.0D);
         grid.addCell(this.fieldsB.first, groupBRow, 1, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.second, groupBRow, 2, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.third, groupBRow, 3, 1.0D, 8.0D);
         grid.addCell(this.fieldsB.fourth, groupBRow, 4, 1.0D, 8.0D);
         this.rows.add(this.secondRow);
         this.rows.add(this.firstRow);
         this.rows.add(this.thirdRow);
         this.addGap(30);
         JLabel rowsTitle = new JLabel(strings[13]);
         rowsTitle.setBorder(BorderFactory.createRaisedBevelBorder());
         this.addComponent(rowsTitle, 0);
         GridHelper rowsGrid = this.addGrid(0, strings[5], 0);
         rowsGrid.addCell(new JLabel(strings[6]), 0, 1, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[15]), 0, 2, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[14]), 0, 3, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[1]), 0, 4, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[9]), 0, 5, 1.0D, 8.0D);
         rowsGrid.addCell(new JLabel(strings[11]), 0, 6, 1.0D, 8.0D);
         int rowIndex = 1;
         for (RowFields row : this.rows) {
            rowsGrid.addCell(new JLabel(row.label), rowIndex, 0, 1.0D, 8.0D);
            rowsGrid.addCell(row.first, rowIndex, 1, 1.0D, 8.0D);
            rowsGrid.addCell(row.second, rowIndex, 2, 1.0D, 8.0D);
            rowsGrid.addCell(row.third, rowIndex, 3, 1.0D, 8.0D);
            rowsGrid.addCell(row.fourth, rowIndex, 4, 1.0D, 8.0D);
            rowsGrid.addCell(row.fifth, rowIndex, 5, 1.0D, 8.0D);
            rowsGrid.addCell(row.sixth, rowIndex, 6, 1.0D, 8.0D);
            ++rowIndex;
         }

         this.addComponent(this.spacer, 0);
         this.addStretch(10);
         DialogUtil.fit(this, -2, null, true);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void onValueChanged(Object source, Object value) {
      try {
         this.isReady();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void refresh() {
      try {
         this.fieldsC.saveEntry();
         this.fieldsA.refresh();
         this.fieldsB.refresh();
         for (RowFields row : this.rows) {
            row.refresh();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public boolean isReady() {
      return true;
   }
}
