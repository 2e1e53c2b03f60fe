/*
 * Vertical editor for a LayerModel. It shows settings.layerTable and settings.summaryTable in two
 * grid tables, plus a DepthMode combo that drives a CardLayout. The CardLayout swaps between an
 * elevation card (offset field) and a depth card (depth and gap fields), and a fixed field sits
 * below the cards. apply copies the combo index and the four parsed fields into settings;
 * applyClamped does that and then limits a survey column. refresh rebuilds only the first table
 * model, while reload rebuilds both and sorts a name list.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ElevationEditorWidget extends LinearLayoutWidget implements ItemListener, ActionListener, EditorWidget {
   protected LayerModel settings;
   protected JComboBox<String> modeCombo;
   /**
    * Cards are keyed by DepthMode descriptions, so the combo's selected text names the card to
    * show.
    */
   protected JPanel cardPanel = new JPanel();
   protected CardLayout cardLayout = new CardLayout();
   protected JTextField fixedField;
   protected LinearLayoutWidget depthPanel;
   /**
    * This initial field, like offsetField, is replaced in the constructor by the one
    * createSubTextField returns, and only the replacement is displayed.
    */
   protected JTextField depthField = new JTextField(strings[8]);
   protected JTextField gapField = new JTextField("");
   protected LinearLayoutWidget elevationPanel;
   protected JTextField offsetField = new JTextField(strings[5]);
   protected JTable cTable = new JTable();
   protected JTable dTable = new JTable();

   public ElevationEditorWidget(LayerModel settings) {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      int flag = ExceptionMonitor.a;

      try {
         this.settings = settings;
         this.addComponent(new JLabel(strings[4]), 0);
         this.cTable.setShowGrid(true);
         this.cTable.setGridColor(Color.LIGHT_GRAY);
         // A new DataTableModel is built around the table on each refresh or reload rather than
         // updating the old one.
         this.cTable.setModel(new DataTableModel(this.settings.layerTable));
         this.addComponent(new JScrollPane(this.cTable), 11);
         this.addComponent(new JLabel(strings[3]), 0);
         this.dTable.setShowGrid(true);
         this.dTable.setGridColor(Color.LIGHT_GRAY);
         this.dTable.setModel(new DataTableModel(this.settings.summaryTable));
         this.addComponent(new JScrollPane(this.dTable), 11);
         this.cardPanel.setLayout(this.cardLayout);
         this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.depthField = this.depthPanel.createSubTextField(strings[2], strings[8], null);
         this.gapField = this.depthPanel.createSubTextField(strings[7], "", null);
         this.depthPanel.addStretch(10);
         this.offsetField = this.elevationPanel.createSubTextField(strings[1], "", null);
         this.elevationPanel.addStretch(10);
         this.createGapLabel(14);
         // This widget is passed as the combo's listener, and itemStateChanged keeps the visible
         // card in step with the selection.
         this.modeCombo = this.createSubComboBox(strings[0], this);
         // Items follow DepthMode declaration order, which lets apply map combo index i straight
         // to DepthMode.values()[i]; reordering either side breaks that mapping.
         DepthMode[] modes = DepthMode.values();
         int count = modes.length;
         int index = 0;

         while (true) {
            if (index < count) {
               DepthMode mode = modes[index];
               this.modeCombo.addItem(mode.Description);
               ++index;
               if (flag != 0) {
                  break;
               }

               continue;
            }

            // If this fires itemStateChanged, the cards are not added yet and CardLayout.show
            // ignores the unknown name; the explicit show after the loop sets the first card.
            this.modeCombo.setSelectedIndex(0);
            // Only FixedElevation and FixedDepth get cards. Choosing any other mode leaves the
            // current card visible, because show ignores names that have no card.
            this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
            this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);
            this.addComponent(this.cardPanel, 10);
            this.fixedField = this.createSubTextField(strings[6], strings[5], null);
            this.createGapLabel(14);
            break;
         }

         AppContext.getInstance();
         // Selection was set before the cards existed, so the matching card is shown explicitly
         // here.
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void refresh() {
      try {
         // dTable is left alone here; only reload rebuilds both tables.
         this.cTable.setModel(new DataTableModel(this.settings.layerTable));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Empty, because card switching is handled by itemStateChanged.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
   }

   protected void applyClamped() {
      try {
         this.apply();
         // apply catches its own errors, so this column limit with bounds -888 and 888 and
         // PolygonUsage.NotUsed still runs after a partial apply; failures are recorded, not
         // rethrown.
         this.settings.getSurvey().limitColumn(this.settings.layerColumn, -888.0D, 888.0D, PolygonUsage.NotUsed);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public boolean isInputValid() {
      // Nothing is rejected here; bad or out-of-range text is left to extractDouble in apply.
      return true;
   }

   @Override
   public void apply() {
      try {
         int index = this.modeCombo.getSelectedIndex();
         // A selected index of -1 throws before any setting changes, and the catch below leaves
         // settings untouched.
         this.settings.thicknessMode = DepthMode.values()[index];
         // Fields map crosswise to settings: fixedField feeds velocityScale and offsetField feeds
         // fixedThickness. They share one try block, so a failure in one field skips the ones
         // after it.
         this.settings.velocityScale = Tools_Widget.extractDouble(this.fixedField, 200.0D, 10.0D, 999999.0D);
         this.settings.thicknessOffset = Tools_Widget.extractDouble(this.depthField, 200.0D, -999999.0D, 999999.0D);
         this.settings.thicknessLimit = Tools_Widget.extractDouble(this.gapField, 0.0D, 0.0D, 999999.0D);
         this.settings.fixedThickness = Tools_Widget.extractDouble(this.offsetField, 0.0D, -999999.0D, 999999.0D);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void reload() {
      try {
         this.cTable.setModel(new DataTableModel(this.settings.layerTable));
         this.dTable.setModel(new DataTableModel(this.settings.summaryTable));
         // Sorts the list returned for this key in natural order, in place.
         Collections.sort(AppContext.getInstance().namesFor(strings[9]));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   private static final String[] strings;

   static {
      // decodes the string table
      String[] table = new String[10];
      int index = 0;
      String encoded = "";
      // Same state walk as the other tables: the default branch fills slot 0, then states 0 to 7
      // fill slots 1 to 8, and state 8 fills slot 9 and publishes.
      int state = -1;
      while (true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; chars.length > pos; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 117;
                  break;
               case 1:
                  key = 36;
                  break;
               case 2:
                  key = 45;
                  break;
               case 3:
                  key = 27;
                  break;
               default:
                  key = 66;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         String decoded = new String(chars).intern();
         switch (current) {
            case 0:
               table[index] = decoded;
               index = 2;
               encoded = "";
               state = 1;
               continue;
            case 1:
               table[index] = decoded;
               index = 3;
               encoded = "";
               state = 2;
               continue;
            case 2:
               table[index] = decoded;
               index = 4;
               encoded = "";
               state = 3;
               continue;
            case 3:
               table[index] = decoded;
               index = 5;
               encoded = "";
               state = 4;
               continue;
            case 4:
               table[index] = decoded;
               index = 6;
               encoded = "";
               state = 5;
               continue;
            case 5:
               table[index] = decoded;
               index = 7;
               encoded = "";
               state = 6;
               continue;
            case 6:
               table[index] = decoded;
               index = 8;
               encoded = "";
               state = 7;
               continue;
            case 7:
               table[index] = decoded;
               index = 9;
               encoded = "";
               state = 8;
               continue;
            case 8:
               table[index] = decoded;
               strings = table;
               break;
            default:
               table[index] = decoded;
               index = 1;
               encoded = "";
               state = 0;
               continue;
         }
         break;
      }
   }
}
