package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class QueryPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, Describable {
   protected ArrayList<OptionsPanel2> rows = new ArrayList<>();
   protected DatePicker startPicker = new DatePicker();
   protected DatePicker endPicker = new DatePicker();
   protected JTextField searchField = new JTextField("");
   protected JComboBox<String> countCombo = new JComboBox<>();
   protected ComboStringListWrapper tableCombo = new ComboStringListWrapper();
   protected JButton refreshButton;
   protected JButton runButton;
   protected int rowCount = 5;
   protected ChartArea chartPanel;
   private static final String[] strings;

   @Override
   public String getTitle() {
      return strings[10];
   }

   @Override
   public String getDescription() {
      return strings[13];
   }

   @Override
   public String getTooltip() {
      return strings[13];
   }

   @Override
   public boolean isCollapsible() {
      return false;
   }

   public QueryPanel() {
      super(1);

      try {
         this.chartPanel = new ChartArea(this.rowCount);
         this.chartPanel.setCount(3);
         this.chartPanel.setLegendVisible(false);
         this.setLeftComponent(this.createControls());
         this.setRightComponent(this.chartPanel);
         this.reloadOptions();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected JComponent createControls() {
      int abortFlag = FlagHolder2.abortFlag;

      try {
         LinearLayoutWidget widget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.refreshButton = widget.createButton(strings[8], this, 0);
         this.runButton = widget.createButton(strings[7], this, 0);
         GridLayoutWidget settingsGrid = widget.createGridLayoutWidget(0, strings[5], 0);
         int gridRow = 0;
         settingsGrid.addSimple(gridRow++, new JLabel(strings[6]), this.countCombo);
         settingsGrid.addSimple(gridRow++, new JLabel(strings[2]), this.tableCombo);
         settingsGrid.addSimple(gridRow++, new JLabel(strings[0]), this.searchField);
         settingsGrid.addSimple(gridRow++, new JLabel(strings[9]), this.startPicker);
         settingsGrid.addSimple(gridRow++, new JLabel(strings[4]), this.endPicker);
         this.tableCombo.setPreferredSelected(strings[3]);
         this.tableCombo.listener().addListener(this);
         this.countCombo.addItemListener(this);
         GridLayoutWidget rowsGrid = widget.createGridLayoutWidget(0, strings[1], 0);
         int index = 0;

         while (index < this.rowCount) {
            this.countCombo.addItem(Integer.toString(index + 1));
            OptionsPanel2 row = new OptionsPanel2(this, this, this);
            rowsGrid.addSimple(index, row.sourceCombo, row.enableBox, row.disableBox, 10, 0, 0);
            row.disableBox.setSelected(true);
            row.enableBox.setSelected(true);
            this.rows.add(row);
            index++;
            if (abortFlag != 0) {
               return widget;
            }
         }

         this.countCombo.setSelectedIndex(2);
         widget.addStretch(10);
         Tools_FontChanger.changeSizeOfFont(widget, -2, null, true);
         return widget;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return null;
      }
   }

   protected void runAll() {
      int abortFlag = FlagHolder2.abortFlag;

      try {
         int index = 0;

         while (index <= this.countCombo.getSelectedIndex()) {
            this.queryRow(index);
            index++;
            if (abortFlag != 0) {
               return;
            }
         }

         this.chartPanel.refresh();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected void queryRow(int index) {
      try {
         AppContext context = AppContext.getInstance();
         OptionsPanel2 row = this.rows.get(index);
         ChartSeries series = this.chartPanel.getSeries(index);
         series.getRenderStyle().setStyle(RenderStyle.Normal);
         series.initialize();
         String tableName = this.tableCombo.getSelectedString();
         String columnName = row.sourceCombo.getSelectedString();
         boolean selected = row.enableBox.isSelected();
         if (FlagHolder2.abortFlag == 0) {
            if (selected) {
               series.addLayer(new GridRenderer(), -9999);
               String query = String.format(strings[16], tableName, columnName, strings[15], strings[11]);
               Table_Abstract table = context.database().query(strings[11], query, Pecos.MaxQueryRowCount);
               row.primaryView = new Layer();
               row.primaryView.hasData = true;
               row.primaryView.setData(table);
               row.primaryView.setTableName(tableName);
               row.primaryView.setColumnName(columnName);
               row.primaryView.limit = Tools_Widget.extractInteger(this.searchField, 3, 3, 21);
               row.primaryView.pickerDate = this.endPicker.getDate();
               row.primaryView.color = Color.RED;
               series.addLayer(row.primaryView, -9999);
            }

            selected = row.disableBox.isSelected();
         }

         if (selected) {
            String query = String.format(strings[16], tableName, columnName, strings[14], strings[12]);
            Table_Abstract table = context.database().query(strings[12], query, Pecos.MaxQueryRowCount);
            row.secondaryView = new Layer();
            row.secondaryView.hasData = true;
            row.secondaryView.setData(table);
            row.secondaryView.setTableName(tableName);
            row.secondaryView.setColumnName(columnName);
            row.secondaryView.limit = Tools_Widget.extractInteger(this.searchField, 3, 3, 21);
            row.secondaryView.pickerDate = this.startPicker.getDate();
            row.secondaryView.color = Color.BLUE;
            series.addLayer(row.secondaryView, -9999);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected void reloadOptions() {
      int abortFlag = FlagHolder2.abortFlag;

      try {
         ArrayList values = AppContext.getInstance().database().queryValues(strings[12], strings[11]);

         for (OptionsPanel2 row : this.rows) {
            row.sourceCombo.setStringArray(values);
            if (abortFlag != 0) {
               return;
            }
         }

         this.tableCombo.setStringArray(values);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void handleGenericObjectListener(Object source, Object value) {
   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         if (event.getSource() == this.countCombo) {
            this.chartPanel.setCount(this.countCombo.getSelectedIndex() + 1);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         AppContext.getInstance();
         Object source = event.getSource();
         JButton button = this.refreshButton;
         if (FlagHolder2.abortFlag == 0) {
            if (source == button) {
               this.reloadOptions();
               return;
            }

            source = event.getSource();
            button = this.runButton;
         }

         if (source != button) {
            return;
         }

         this.runAll();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   // each string is XOR-ed with a repeating five-value key
   private static String[] decryptStrings() {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] result = new String[17];

      for (int index = 0; index < result.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 70;
                  break;
               case 1:
                  key = 28;
                  break;
               case 2:
                  key = 121;
                  break;
               case 3:
                  key = 94;
                  break;
               default:
                  key = 80;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         result[index] = new String(chars).intern();
      }

      return result;
   }

   static {
      strings = decryptStrings();
   }
}
