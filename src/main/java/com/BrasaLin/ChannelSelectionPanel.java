/*
 * Builds a vertical panel with a create button, a refresh button and two stacked SampleStatsPanel
 * rows, where each row picks a source name, a number from 1 to 9 and a radio choice that together
 * look up a histogram in the app's StatisticsSource. The panel listens to every row's combo box,
 * source list and model, and most of these events end in updateRows, which looks up each row's
 * histogram again and clears its stats. A model event that carries a sample index instead shows
 * that sample's stats in both rows. A row's apply button turns that row's choices, its typed value
 * and shared option flags into a FilterRequest submitted through AppContext, while populateRows
 * reloads the source names and then calls updateRows.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

public class ChannelSelectionPanel extends LinearLayoutWidget implements ActionListener, Messenger.Listener, LayerSelectionListener, GenericObjectListener.Listener, ItemListener, ComponentInfo {
   protected JButton createButton;
   protected JButton refreshButton;
   /**
    * Holds the two rows in creation order, and every update, lookup and event match walks this
    * list.
    */
   protected ArrayList<SampleStatsPanel> rows = new ArrayList<>();
   /**
    * Created only on the first apply that finds source data, then reused, with prepare called
    * before each read of its checkboxes.
    */
   protected FilterOptions options;
   private static final String[] STRINGS;

   public ChannelSelectionPanel() {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);

      try {
         LinearLayoutWidget buttonRow = this.createHorizontal(3, null, 0);
         this.createButton = buttonRow.createButton(STRINGS[3], this, 0);
         this.refreshButton = buttonRow.createButton(STRINGS[6], this, 0);
         buttonRow.addStretch(10);
         LinearLayoutWidget rowContainer = this.createVertical(3, null, 10);

         // Two rows with alternating tints: index 0 gets (245,255,255) and index 1 keeps
         // (255,255,245).
         for(int index = 0; index < 2; ++index) {
            Color background = new Color(255, 255, 245);
            if(index % 2 == 0) {
               background = new Color(245, 255, 255);
            }

            SampleStatsPanel row = new SampleStatsPanel(this, background, this);
            rowContainer.addComponent(row, 10);
            row.sourceList.setPreferredSelected(STRINGS[5]);

            // Adds nine entries for numbers 1 to 9, so combo index i always stands for number i +
            // 1 in the lookups below.
            for(int number = 1; number < 10; ++number) {
               row.comboBox.addItem(STRINGS[4] + Integer.toString(number));
            }

            row.comboBox.setSelectedIndex(0);
            this.rows.add(row);
            // The listeners are attached only after the initial selection above, so building the
            // row does not call updateRows on a half-made panel.
            row.comboBox.addItemListener(this);
            row.sourceList.listener().addListener(this);
            row.model.listenerSource.addListener(this);
         }

         Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
         Messenger.singleton().addListener(this);
         // Runs last, once both rows exist and all listeners are attached, so it fills every row.
         this.populateRows();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   protected void populateRows() {
      try {
         ArrayList names = AppContext.getInstance().getStatisticsSource().getList();
         Iterator iterator = this.rows.iterator();

         while(iterator.hasNext()) {
            SampleStatsPanel row = (SampleStatsPanel)iterator.next();
            // Every row gets the same name list.
            row.sourceList.setStringArray(names);
         }

         // Runs after the lists are replaced, so each histogram matches whatever name each list
         // now selects.
         this.updateRows();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   protected void updateRows() {
      try {
         StatisticsSource dataSet = AppContext.getInstance().getStatisticsSource();
         Iterator iterator = this.rows.iterator();

         while(iterator.hasNext()) {
            SampleStatsPanel row = (SampleStatsPanel)iterator.next();
            String sourceName = row.sourceList.getSelectedString();
            int number = row.comboBox.getSelectedIndex() + 1;
            boolean firstSelected = row.firstRadio.isSelected();
            // Combo index 2, for example, gives number 3, and the looked-up histogram replaces the
            // model's previous one.
            row.model.histogram = dataSet.lookup(sourceName, number, firstSelected);
            row.model.repaint();
            // Stats shown for the old histogram are cleared, since they no longer match the new
            // one.
            row.clearStats();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void handleMessenger(Messenger.Message message, Object sender, Object value) {
   }

   public void handleGenericObjectListener(Object sender, Object value) {
      try {
         // -9999 stays if the sender is not any row's model. It also stays negative if that
         // model's index is negative, and either case falls back to updateRows.
         int sample = -9999;
         Iterator iterator = this.rows.iterator();

         while(iterator.hasNext()) {
            SampleStatsPanel row = (SampleStatsPanel)iterator.next();
            if(sender == row.model) {
               sample = row.model.index;
            }
         }

         if(sample < 0) {
            this.updateRows();
         } else {
            iterator = this.rows.iterator();

            while(iterator.hasNext()) {
               SampleStatsPanel row = (SampleStatsPanel)iterator.next();
               // Every row shows the sample, not just the sender's row. For example, a model with
               // index 4 makes both rows call showSampleStats(4).
               row.showSampleStats(sample);
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void layerSelected(TaskStatus layer, String name) {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         StatisticsSource dataSet = AppContext.getInstance().getStatisticsSource();
         if(event.getSource() == this.createButton) {
            FilterRequest request = new FilterRequest();
            // The create button submits a FilterRequest with all fields left at their defaults.
            AppContext.getInstance().submitRequest(request);
         } else if(event.getSource() == this.refreshButton) {
            this.populateRows();
         } else {
            Iterator iterator = this.rows.iterator();

            while(iterator.hasNext()) {
               SampleStatsPanel row = (SampleStatsPanel)iterator.next();
               if(event.getSource() == row.applyButton) {
                  String sourceName = row.sourceList.getSelectedString();
                  int number = row.comboBox.getSelectedIndex() + 1;
                  boolean firstSelected = row.firstRadio.isSelected();
                  // With no data for the row's choices, nothing is submitted and the rows are not
                  // refreshed.
                  if(dataSet.lookup(sourceName, number, firstSelected) == null) {
                     return;
                  }

                  // The result is narrowed to float for the request's scale field.
                  float value = (float)Tools_Widget.extractDouble(row.valueField, 20.0D, 5.0D, 1000.0D);
                  FilterRequest request = new FilterRequest();
                  request.selected = firstSelected;
                  request.index = number;
                  request.name = sourceName;
                  request.scale = value;
                  // Source data and the four option flags are attached only when AppContext holds
                  // source data, and otherwise the request goes out without them.
                  if(AppContext.getInstance().getSourceData() != null) {
                     request.sourceData = AppContext.getInstance().getSourceData();

                     try {
                        if(this.options == null) {
                           this.options = new FilterOptions(true);
                        }

                        this.options.prepare();
                        request.optionE = this.options.checkE.isSelected();
                        request.optionB = this.options.checkB.isSelected();
                        request.optionC = this.options.checkC.isSelected();
                        request.optionD = this.options.checkD.isSelected();
                     } catch (Exception e) {
                        ExceptionMonitor.add(e);
                     }
                  }

                  AppContext.getInstance().submitRequest(request);
                  this.updateRows();
                  // Returns so the fallback updateRows below does not run a second time.
                  return;
               }
            }

            // Reached when the event came from neither top button nor any row's apply button.
            this.updateRows();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         // A change in either row's combo box refreshes both rows.
         this.updateRows();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public String getLabel() {
      return STRINGS[0];
   }

   @Override
   public String getHelpText() {
      return STRINGS[1];
   }

   @Override
   public String getDescription() {
      return STRINGS[2];
   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   // Each entry is unmasked with a repeating five-value XOR key.
   static {
      String[] encoded = {"", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            // The key repeats every five characters. For example, position 7 gives 7 % 5 = 2,
            // which selects 117.
            switch(position % 5) {
            case 0:
               key = 125;
               break;
            case 1:
               key = 95;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 12;
               break;
            default:
               key = 60;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         // Interned so equal strings share one instance.
         decoded[index] = (new String(chars)).intern();
      }

      STRINGS = decoded;
   }
}
