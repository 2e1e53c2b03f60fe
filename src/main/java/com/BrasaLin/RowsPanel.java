/*
 * A vertical panel with an add and a refresh button, above two StatsPanel rows that share one
 * StatisticsSource. Each row's option choice, unit combo and first radio button together select
 * the data set that updateResults loads into its statsModel. When one row's model reports a hover
 * index, every row shows statistics at that same index, so the rows stay in step. A row's action
 * button builds a FilterRequest from the same three choices plus a scale from its input field, and
 * submits it to the AppContext.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * Listens to its own buttons and to each row's unit combo, option list and stats model. The label,
 * help and description getters return entries of the same decoded table.
 */
public class RowsPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener, Describable2, Messenger.Listener, ItemListener, ComponentInfo
{
   public RowsPanel() {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      // rows must exist before the loop below adds to it and before reloadChoices iterates over
      // it.
      this.rows = new ArrayList<StatsPanel>();
      final int guard = RuntimeFlags.guardFlag;
      try {
         // The button bar is created before the rows, so it sits above them in the vertical
         // layout.
         final LinearLayoutWidget buttons = this.createHorizontal(3, null, 0);
         this.addButton = buttons.createButton(RowsPanel.labels[6], this, 0);
         this.refreshButton = buttons.createButton(RowsPanel.labels[3], this, 0);
         buttons.addStretch(10);
         final LinearLayoutWidget rowPanel = this.createVertical(3, null, 10);
         rowLoop:
         for (int i = 0; i < 2; ++i) {
            Color color2 = null;
            try {
               if (guard != 0) {
                  return;
               }
               color2 = new Color(255, 255, 245);
               if (i % 2 == 0) {
                  color2 = new Color(245, 255, 255);
               }
            }
            catch (Exception ex) {
               throw ex;
            }
            final StatsPanel statsPanel = new StatsPanel(this, color2, this);
            rowPanel.addComponent(statsPanel, 10);
            statsPanel.options.setPreferredSelected(RowsPanel.labels[5]);
            // Adds nine units, with the suffix digits 1 to 9. Combo index k carries digit k+1, and
            // updateResults adds 1 to the index, so the digit shown equals the resolution passed
            // to lookup.
            for (int j = 1; j < 10; ++j) {
               statsPanel.unitCombo.addItem(RowsPanel.labels[4] + Integer.toString(j));
               if (guard != 0) {
                  break rowLoop;
               }
            }
            // Starts every row at index 0, which is resolution 1.
            statsPanel.unitCombo.setSelectedIndex(0);
            this.rows.add(statsPanel);
            // Listeners are attached only after the combo is filled and the row is in rows.
            // Because of this, the selection events fired while adding items never reach
            // updateResults on a half-built row.
            statsPanel.unitCombo.addItemListener(this);
            statsPanel.options.listener().addListener(this);
            statsPanel.statsModel.listeners.addListener(this);
            if (guard != 0) {
               break;
            }
         }
         Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
         Messenger.singleton().addListener(this);
         // Fills every row's options and then loads data, so the panel shows results right after
         // construction.
         this.reloadChoices();
      }
      catch (Exception ex2) {
         // A failure anywhere above is only reported, so the panel can be left with fewer rows or
         // buttons.
         com.SoldeBex.Shared.ExceptionMonitor.add(ex2);
      }
   }

   @Override
   public String getLabel() {
      return RowsPanel.labels[0];
   }

   @Override
   public String getHelpText() {
      return RowsPanel.labels[1];
   }

   @Override
   public String getDescription() {
      return RowsPanel.labels[2];
   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   /**
    * Pulls the source's current name list, pushes it into every row's option list and then
    * recomputes the data. It is called from the constructor and from the refresh button.
    */
   protected void reloadChoices() {
      final int guard = RuntimeFlags.guardFlag;
      try {
         final ArrayList names = AppContext.getInstance().getStatisticsSource().getList();
         final Iterator<StatsPanel> iterator = this.rows.iterator();
         while (iterator.hasNext()) {
            iterator.next().options.setStringArray(names);
            if (guard != 0) {
               return;
            }
         }
         this.updateResults();
      }
      catch (Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   /**
    * For each row, reads the option name, the resolution (combo index + 1, so index 2 gives 3) and
    * the first radio state. It then replaces the row's statsModel data with the lookup result,
    * repaints it and clears the row's statistics. An exception on one row ends the pass through
    * the outer catch, so later rows keep their old data.
    */
   protected void updateResults() {
      final int guard = RuntimeFlags.guardFlag;
      try {
         final StatisticsSource manager = AppContext.getInstance().getStatisticsSource();
         final Iterator<StatsPanel> iterator = this.rows.iterator();
         while (iterator.hasNext()) {
            final StatsPanel statsPanel = iterator.next();
            final String name = statsPanel.options.getSelectedString();
            final int resolution = statsPanel.unitCombo.getSelectedIndex() + 1;
            final boolean selected = statsPanel.firstRadio.isSelected();
            try {
               statsPanel.statsModel.data = manager.lookup(name, resolution, selected);
               statsPanel.statsModel.repaint();
               statsPanel.clearStatistics();
               if (guard != 0) {
                  break;
               }
               if (guard == 0) {
                  continue;
               }
            }
            catch (Exception ex) {
               throw ex;
            }
            break;
         }
      }
      catch (Exception ex2) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex2);
      }
   }

   public void handleGenericObjectListener(final Object o, final Object o2) {
      final int guard = RuntimeFlags.guardFlag;
      try {
         // -9999 stays in place when the sender is not any row's statsModel, for example an option
         // list event. In that case the method falls through to a full updateResults.
         int index = -9999;
         for (final StatsPanel statsPanel : this.rows) {
            if (guard != 0) {
               ((StatsPanel) o).showStatistics(index);
               return;
            }
            // If the sender matches a row's model, that row's hoverIndex is taken. Any negative
            // hover index also leads to updateResults, not to showing statistics.
            if (o == statsPanel.statsModel) {
               index = statsPanel.statsModel.hoverIndex;
            }
         }
         if (index < 0) {
            this.updateResults();
            return;
         }
         // Shows the same index in every row, including the sender, so all rows display values for
         // one position.
         for (final StatsPanel statsPanel : this.rows) {
            statsPanel.showStatistics(index);
            if (guard != 0) {
               return;
            }
         }
      }
      catch (Exception ex3) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex3);
      }
   }

   @Override
   public void handleStatus(final TaskStatus sender, final String s) {
   }

   /**
    * The add button submits a default FilterRequest, and the refresh button reloads the names. A
    * row's action button submits a request filled from that row. Any other source refreshes the
    * results.
    */
   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
      final int guard = RuntimeFlags.guardFlag;
      try {
         final StatisticsSource manager = AppContext.getInstance().getStatisticsSource();
         if (actionEvent.getSource() == this.addButton) {
            if (guard != 0) {
               this.reloadChoices();
               return;
            }
            final FilterRequest view = new FilterRequest();
            AppContext.getInstance().submitRequest(view);
            return;
         }
         if (guard == 0 && actionEvent.getSource() == this.refreshButton) {
            this.reloadChoices();
            return;
         }
         for (final StatsPanel statsPanel : this.rows) {
            if (guard != 0) {
               return;
            }
            if (actionEvent.getSource() != statsPanel.actionButton) {
               if (guard != 0) {
                  break;
               }
               continue;
            }
            final String optString = statsPanel.options.getSelectedString();
            final int resolution = statsPanel.unitCombo.getSelectedIndex() + 1;
            final boolean selected = statsPanel.firstRadio.isSelected();
            // If the source has no data for this choice, the method returns without submitting
            // anything.
            if (manager.lookup(optString, resolution, selected) == null) {
               return;
            }
            // Tools_Widget.extractDouble reads the scale from the row's input field with the three
            // numbers given here, and the result is narrowed to float for FilterRequest.scale.
            final float size = (float)Tools_Widget.extractDouble(statsPanel.inputField, 20.0, 5.0, 1000.0);
            final FilterRequest view2 = new FilterRequest();
            view2.selected = selected;
            view2.index = resolution;
            view2.name = optString;
            view2.scale = size;
            AppContext.getInstance().submitRequest(view2);
            return;
         }
         this.updateResults();
      }
      catch (final Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void itemStateChanged(final ItemEvent itemEvent) {
      try {
         // Swing fires a deselect event and a select event for one combo change, so this can run
         // updateResults twice per change.
         this.updateResults();
      }
      catch (Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   public void handleMessenger(final Messenger.Message eventType, final Object o, final Object o2) {
   }

   /**
    * Kept in screen order, top row first. Every handler iterates over it.
    */
   protected ArrayList<StatsPanel> rows;
   protected JButton addButton;
   protected JButton refreshButton;

   private static final String[] labels;

   static {
      // Decodes the label table.
      final String[] array = new String[7];
      int index = 0;
      String s = "";
      int n = -1;
      String[] array2 = array;
      while (true) {
         final char[] array4 = s.toCharArray();
         final int length = array4.length;
         for (int n2 = 0; length > n2; ++n2) {
            final char[] array5 = array4;
            final int n3 = n2;
            final char c = array4[n2];
            // Each character is XORed with one of five fixed key characters, chosen by its
            // position mod 5.
            final char c2 = (char)(n2 % 5);
            char c3 = '\0';
            Label_0136: {
               switch (c2) {
                  case 0: {
                     c3 = 'c';
                     break Label_0136;
                  }
                  case 1: {
                     c3 = 'e';
                     break Label_0136;
                  }
                  case 2: {
                     c3 = '`';
                     break Label_0136;
                  }
                  case 3: {
                     c3 = 'B';
                     break Label_0136;
                  }
                  default: {
                     c3 = '7';
                     break;
                    }
               }
            }

            array5[n3] = (char)(c ^ c3);
         }
         final String intern = new String(array4).intern();
         switch (n) {
            case 0: {
               array2[index] = intern;
               array2 = array;
               index = 2;
               s = "";
               n = 1;
               continue;
            }
            case 1: {
               array2[index] = intern;
               array2 = array;
               index = 3;
               s = "";
               n = 2;
               continue;
            }
            case 2: {
               array2[index] = intern;
               array2 = array;
               index = 4;
               s = "";
               n = 3;
               continue;
            }
            case 3: {
               array2[index] = intern;
               array2 = array;
               index = 5;
               s = "";
               n = 4;
               continue;
            }
            case 4: {
               array2[index] = intern;
               array2 = array;
               index = 6;
               s = "";
               n = 5;
               continue;
            }
            case 5: {
               array2[index] = intern;
               labels = array;
               break;
            }
            default: {
               array2[index] = intern;
               array2 = array;
               index = 1;
               s = "";
               n = 0;
                  continue;
              }
         }
         break;
      }
   }
}
