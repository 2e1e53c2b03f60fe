/*
 * Builds a vertical Swing editor panel that shows a layer table and a summary table from a
 * LayerModel, plus a mode combo box whose choice swaps which group of numeric text fields is
 * visible. The combo entries and the card names are both the DepthMode descriptions, so
 * itemStateChanged can show a card straight from the selected text. apply copies the chosen mode
 * and all four numeric fields into the model, and commitAndValidate runs apply before limiting the
 * survey column. Every method hands its exceptions to ExceptionMonitor instead of throwing them.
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


public class InputPanel2 extends LinearLayoutWidget implements ItemListener, ActionListener, EditorWidget {
   protected LayerModel model;
   protected JComboBox<String> modeCombo;
   /**
    * Created at field initialization; the constructor gives it cardLayout and registers one card
    * for each of the two fixed modes.
    */
   protected JPanel cardPanel = new JPanel();
   protected CardLayout cardLayout;
   protected JTextField depthField;
   protected LinearLayoutWidget depthPanel;
   protected JTextField elevationField;
   protected JTextField extraField;
   protected LinearLayoutWidget elevationPanel;
   protected JTextField baseField;
   protected JTable firstTable;
   protected JTable secondTable;

   public InputPanel2(final LayerModel model) {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.cardLayout = new CardLayout();
      this.elevationField = new JTextField(strings[7]);
      this.extraField = new JTextField("");
      this.baseField = new JTextField(strings[6]);
      this.firstTable = new JTable();
      this.secondTable = new JTable();
      try {
         this.model = model;
         this.addComponent(new JLabel(strings[9]), 0);
         this.firstTable.setShowGrid(true);
         this.firstTable.setGridColor(Color.LIGHT_GRAY);
         // Each table gets a fresh DataTableModel wrapping a table held by the model; refresh and
         // reload rebuild these wrappers in the same way.
         this.firstTable.setModel(new DataTableModel(this.model.layerTable));
         this.addComponent(new JScrollPane(this.firstTable), 11);
         this.addComponent(new JLabel(strings[5]), 0);
         this.secondTable.setShowGrid(true);
         this.secondTable.setGridColor(Color.LIGHT_GRAY);
         this.secondTable.setModel(new DataTableModel(this.model.summaryTable));
         this.addComponent(new JScrollPane(this.secondTable), 11);
         this.cardPanel.setLayout(this.cardLayout);
         this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         // elevationField and extraField are placed on depthPanel, which becomes the FixedDepth
         // card, while baseField goes on elevationPanel, the FixedElevation card.
         this.elevationField = this.depthPanel.addTextField(strings[1], strings[7], null);
         this.extraField = this.depthPanel.addTextField(strings[2], "", null);
         this.depthPanel.addStretch(10);
         this.baseField = this.elevationPanel.addTextField(strings[4], "", null);
         this.elevationPanel.addStretch(10);
         this.addSpace(14);
         this.modeCombo = this.createSubComboBox(strings[8], this);
         // Items are added in DepthMode.values() order, so a combo index maps back to the same
         // constant when apply reads it.
         final DepthMode[] values = DepthMode.values();
         final int length = values.length;
         int i = 0;
         while (true) {
            if (i < length) {
               final DepthMode inputMode = values[i];
               try {
                  this.modeCombo.addItem(inputMode.Description);
                  i++;
                  if (ExceptionMonitor.a != 0) {
                     break;
                  }
                  if (ExceptionMonitor.a == 0) {
                     continue;
                  }
               }
               catch (Exception ex) {
                  throw ex;
               }
            }
            // Index 0 is the default mode, and the card matching it is shown explicitly at the end
            // of the constructor.
            this.modeCombo.setSelectedIndex(0);
            // Cards are keyed by Description, the same text the combo holds, so show(cardPanel,
            // selectedItem) finds them; CardLayout ignores a name it has no card for, leaving the
            // current card visible.
            this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
            this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);
            this.addComponent(this.cardPanel, 10);
            // depthField sits outside the card panel, so it stays visible in every mode.
            this.depthField = this.addTextField(strings[3], strings[6], null);
            this.addSpace(14);
            break;
         }
         AppContext2.getInstance();
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      }
      catch (Exception ex2) {
         // An exception here is only recorded, so the panel may be left partly built.
         ExceptionMonitor.add(ex2);
      }
   }

   @Override
   public void refresh() {
      try {
         // Only the layer table is rebuilt here; the summary table is rebuilt only by reload.
         this.firstTable.setModel(new DataTableModel(this.model.layerTable));
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
   }

   protected void commitAndValidate() {
      try {
         // apply runs first so the model holds the current field values before the survey column
         // is limited.
         this.apply();
         this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void itemStateChanged(final ItemEvent itemEvent) {
      try {
         // Swing sends an ItemEvent for both the deselected and the selected item; because the
         // selected item is read here rather than taken from the event, both calls show the newly
         // selected card.
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public boolean isInputValid() {
      return true;
   }

   @Override
   public void apply() {
      try {
         final int selectedIndex = this.modeCombo.getSelectedIndex();
         // For example, combo index 1 yields DepthMode.values()[1], the second constant, because
         // the constructor added the items in that same order.
         this.model.thicknessMode = DepthMode.values()[selectedIndex];
         // All four fields are parsed whatever card is showing, so values typed on the hidden card
         // still reach the model.
         this.model.velocityScale = Tools_Widget.extractDouble(this.depthField, 200.0, 10.0, 999999.0);
         this.model.thicknessOffset = Tools_Widget.extractDouble(this.elevationField, 200.0, -999999.0, 999999.0);
         this.model.thicknessLimit = Tools_Widget.extractDouble(this.extraField, 0.0, 0.0, 999999.0);
         this.model.fixedThickness = Tools_Widget.extractDouble(this.baseField, 0.0, -999999.0, 999999.0);
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void reload() {
      try {
         this.firstTable.setModel(new DataTableModel(this.model.layerTable));
         this.secondTable.setModel(new DataTableModel(this.model.summaryTable));
         // Collections.sort reorders the returned list in place by natural order, so any holder of
         // that list sees the new order.
         Collections.sort(AppContext.getInstance().namesFor(strings[0]));
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Ten UI texts indexed by the constructor and reload, filled once by the static initializer
    * below.
    */
   private static final String[] strings;

   // Decodes the string table: each entry is XORed with a repeating five-value key.
   static {
      final String[] array = new String[10];
      int index = 0;
      String encoded = "";
      // Starting at step -1 sends the first pass to the default branch, so slots fill in order 0,
      // 1, 2 and so on; each case names the next slot and step, and step 8 stops after slot 9 is
      // written, filling all ten slots exactly once.
      int step = -1;
      decode:
      while (true) {
         final int currentStep = step;
         final char[] chars = encoded.toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            final int key;
            switch (pos % 5) {
               case 0:
                  key = 50;
                  break;
               case 1:
                  key = 17;
                  break;
               case 2:
                  key = 80;
                  break;
               case 3:
                  key = 51;
                  break;
               default:
                  key = 57;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         // Each decoded text is interned before it is stored in its slot.
         final String intern = new String(chars).intern();
         array[index] = intern;
         switch (currentStep) {
            case 0: {
               index = 2;
               encoded = "";
               step = 1;
               continue decode;
            }
            case 1: {
               index = 3;
               encoded = "";
               step = 2;
               continue decode;
            }
            case 2: {
               index = 4;
               encoded = "";
               step = 3;
               continue decode;
            }
            case 3: {
               index = 5;
               encoded = "";
               step = 4;
               continue decode;
            }
            case 4: {
               index = 6;
               encoded = "";
               step = 5;
               continue decode;
            }
            case 5: {
               index = 7;
               encoded = "";
               step = 6;
               continue decode;
            }
            case 6: {
               index = 8;
               encoded = "";
               step = 7;
               continue decode;
            }
            case 7: {
               index = 9;
               encoded = "";
               step = 8;
               continue decode;
            }
            case 8: {
               break decode;
            }
            default: {
               index = 1;
               encoded = "";
               step = 0;
               continue decode;
            }
         }
      }
      strings = array;
   }
}
