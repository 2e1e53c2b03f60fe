/*
 * Builds a split view with query controls on the left and a stack of up to five chart plots on the
 * right. createControls makes the buttons, the settings grid and one SeriesRow per plot.
 * reloadOptions then fills every row's field selector and the table combo from one column list, so
 * it must run after the rows exist. The refresh button reloads that list. The run button makes
 * runAll query each shown row: queryRow clears the matching plot and, for each checked red or blue
 * box, runs a database query and adds the result as a colored QueryOverlay layer. All labels and
 * the query template come from a static string table built when the class loads.
 */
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

public class QueryPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource {
   /**
    * One SeriesRow per plot, in plot order; row i pairs with chartPanel.getPlot(i).
    */
   protected ArrayList<ChartQueryPanel.SeriesRow> rows = new ArrayList<>();
   protected ValueList startPicker = new ValueList();
   protected ValueList endPicker = new ValueList();
   protected JTextField searchField = new JTextField("");
   protected JComboBox<String> countCombo = new JComboBox<>();
   protected ComboStringListWrapper tableCombo = new ComboStringListWrapper();
   protected JButton refreshButton;
   protected JButton runButton;
   protected int rowCount = 5;
   protected AxisPanelStack chartPanel;
   /**
    * Filled by the static initializer before any instance exists.
    */
   private static final String[] strings;

   @Override
   public String name() {
      return strings[10];
   }

   @Override
   public String description() {
      return strings[13];
   }

   /**
    * Returns the same table entry as description().
    */
   @Override
   public String id() {
      return strings[13];
   }

   @Override
   public boolean isAvailable() {
      // Always reports the panel as unavailable.
      return false;
   }

   public QueryPanel() {
      super(1);

      try {
         // Five plots are created but only three are shown, matching the count combo's default
         // selection of index 2.
         this.chartPanel = new AxisPanelStack(this.rowCount);
         this.chartPanel.setRowCount(3);
         this.chartPanel.setInteractive(false);
         this.setLeftComponent(this.createControls());
         this.setRightComponent(this.chartPanel);
         // Runs after createControls so the rows it fills already exist.
         this.reloadOptions();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected JComponent createControls() {
      int abortFlag = ExceptionMonitor.a;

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
         // Registered before the items are added, so selection changes during setup already reach
         // itemStateChanged.
         this.countCombo.addItemListener(this);
         GridLayoutWidget rowsGrid = widget.createGridLayoutWidget(0, strings[1], 0);
         int index = 0;

         while (index < this.rowCount) {
            // Item k holds the text of k + 1, so selected index i stands for i + 1 rows.
            this.countCombo.addItem(Integer.toString(index + 1));
            ChartQueryPanel.SeriesRow row = new ChartQueryPanel.SeriesRow(this, this, this);
            rowsGrid.addSimple(index, row.fieldSelector, row.redBox, row.blueBox, 10, 0, 0);
            row.blueBox.setSelected(true);
            row.redBox.setSelected(true);
            this.rows.add(row);
            index++;
            if (abortFlag != 0) {
               return widget;
            }
         }

         // Selects three rows, in step with chartPanel.setRowCount(3) in the constructor.
         this.countCombo.setSelectedIndex(2);
         widget.addStretch(10);
         // Reduces the font size throughout the control column by 2.
         Tools_FontChanger.changeSizeOfFont(widget, -2, null, true);
         return widget;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // Null on failure, and the constructor then passes that null to setLeftComponent.
         return null;
      }
   }

   protected void runAll() {
      int abortFlag = ExceptionMonitor.a;

      try {
         int index = 0;

         // The bound is inclusive: selected index 2 queries rows 0, 1 and 2.
         while (index <= this.countCombo.getSelectedIndex()) {
            this.queryRow(index);
            index++;
            if (abortFlag != 0) {
               return;
            }
         }

         // The chart is refreshed once after all rows are rebuilt, not once per row.
         this.chartPanel.refresh();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected void queryRow(int index) {
      try {
         AppContext context = AppContext.getInstance();
         ChartQueryPanel.SeriesRow row = this.rows.get(index);
         ChartPlot series = this.chartPanel.getPlot(index);
         // The plot is cleared before new layers go in, so each run replaces the previous layers
         // instead of stacking on them.
         series.getSettings().setMode(ChartMode.Normal);
         series.clear();
         String tableName = this.tableCombo.getSelectedString();
         String columnName = row.fieldSelector.getSelectedColumn();
         boolean selected = row.redBox.isSelected();
         if (ExceptionMonitor.a == 0) {
            if (selected) {
               // The red series adds a Marker layer before its overlay; the blue series does not.
               series.addLayer(new Marker(), -9999);
               String query = String.format(strings[16], tableName, columnName, strings[15], strings[11]);
               // The number of returned rows is capped by Pecos.MaxQueryRowCount.
               Table_Abstract table = context.database().query(strings[11], query, Pecos.MaxQueryRowCount);
               // A fresh overlay replaces the row's previous one on every run.
               row.redOverlay = new QueryOverlay();
               row.redOverlay.active = true;
               row.redOverlay.setTable(table);
               row.redOverlay.setFilterField(tableName);
               row.redOverlay.setDataField(columnName);
               row.redOverlay.markerSize = Tools_Widget.extractInteger(this.searchField, 3, 3, 21);
               // Red overlays take their limit from the end picker; blue ones below take theirs
               // from the start picker.
               row.redOverlay.limit = this.endPicker.getLimit();
               row.redOverlay.color = Color.RED;
               series.addLayer(row.redOverlay, -9999);
            }

            selected = row.blueBox.isSelected();
         }

         if (selected) {
            // Same template as the red query, filled with the other pair of string-table entries.
            String query = String.format(strings[16], tableName, columnName, strings[14], strings[12]);
            Table_Abstract table = context.database().query(strings[12], query, Pecos.MaxQueryRowCount);
            row.blueOverlay = new QueryOverlay();
            row.blueOverlay.active = true;
            row.blueOverlay.setTable(table);
            row.blueOverlay.setFilterField(tableName);
            row.blueOverlay.setDataField(columnName);
            row.blueOverlay.markerSize = Tools_Widget.extractInteger(this.searchField, 3, 3, 21);
            row.blueOverlay.limit = this.startPicker.getLimit();
            row.blueOverlay.color = Color.BLUE;
            series.addLayer(row.blueOverlay, -9999);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected void reloadOptions() {
      int abortFlag = ExceptionMonitor.a;

      try {
         // One column list serves every row's field selector and the table combo alike.
         ArrayList values = AppContext2.getInstance().getColumnNames(strings[12], strings[11]);

         for (ChartQueryPanel.SeriesRow row : this.rows) {
            row.fieldSelector.setColumns(values);
            if (abortFlag != 0) {
               return;
            }
         }

         this.tableCombo.setStringArray(values);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Table combo changes arrive here but trigger nothing; a new choice takes effect on the next
    * run.
    */
   @Override
   public void handleGenericObjectListener(Object source, Object value) {
   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         if (event.getSource() == this.countCombo) {
            // Selected index i shows i + 1 plots.
            this.chartPanel.setRowCount(this.countCombo.getSelectedIndex() + 1);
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
         // Refresh reloads the option lists; run rebuilds the shown plots; any other source is
         // ignored.
         JButton button = this.refreshButton;
         if (ExceptionMonitor.a == 0) {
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
      // Must hold 17 entries to match result; 16 is the highest index used elsewhere in the class.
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

         // Interned, so equal entries share one instance.
         result[index] = new String(chars).intern();
      }

      return result;
   }

   static {
      // Runs at class load, before any method can read strings.
      strings = decryptStrings();
   }
}
