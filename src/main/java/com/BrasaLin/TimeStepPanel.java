/*
 * A panel with a captioned number field and a run button above a ChannelPanel chart. Pressing run
 * reads the number from the field. It then fills every inline and crossline cell of the
 * AppContext's BinGeometry with the time that the time model gives at that cell's x and y. Finally
 * it redraws the chart: the geometry, two marker overlays and a basemap orientation.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TimeStepPanel extends com.SoldeBex.Windows.Shared.LinearLayoutWidget implements ActionListener
{
   public TimeStepPanel() {
      super(Direction.Vertical, 0, null);
      // The chart and field are created outside the try, so both fields are set even if the layout
      // below fails.
      this.chart = new ChannelPanel(false);
      this.valueField = new JTextField(TimeStepPanel.labels[3]);
      try {
         final com.SoldeBex.Windows.Shared.LinearLayoutWidget row = this.createLinearLayoutWidget(Direction.Horizontal, 3, null, 0);
         row.addComponent(new JLabel(TimeStepPanel.labels[2]), 0);
         // Minimum and preferred sizes are both 200 by 20, so the row layout cannot shrink the
         // field below that.
         this.valueField.setMinimumSize(new Dimension(200, 20));
         this.valueField.setPreferredSize(new Dimension(200, 20));
         row.addComponent(this.valueField, 0);
         // The button's listener is this panel. actionPerformed does not check the event source,
         // so any action routed here starts a run.
         this.runButton = row.createButton(TimeStepPanel.labels[4], this, 0);
         row.addSpacer(10);
         this.addComponent(this.chart, 10);
         this.chart.getView().refresh();
      }
      catch (Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      }
   }

   /**
    * Returns the AppContext database. If that throws, it reports the exception and returns null,
    * so callers must handle null.
    */
   protected DataSource2 getEngine() {
      try {
         return AppContext.getInstance().database();
      }
      catch (Exception ex) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex);
         return null;
      }
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
      final boolean guard = com.SoldeBex.Shared.ExceptionMonitor.a != 0;
      try {
         // Tools_Widget.extractDouble reads the run value from the field with the three numbers
         // given here. The value is passed as a float to every time lookup.
         final double value = com.SoldeBex.Tools.Tools_Widget.extractDouble(this.valueField, 1000.0, 1.0, 30000.0);
         final AppContext context = AppContext.getInstance();
         final BinGeometry curve = context.binGeometry();
         // The geometry's own value grid is written in place. It must hold at least numInline rows
         // of numCrossline entries each.
         final float[][] values = curve.getValues();
         for (int i = 0; i < curve.numInline(); ++i) {
            if (guard) {
               return;
            }
            for (int j = 0; j < curve.numCrossline(); ++j) {
               final double x = curve.getX(i, j);
               final double y = curve.getY(i, j);
               try {
                  // Each cell gets the time model's result at that cell's x and y, computed from
                  // the value read from the field and the flag true.
                  values[i][j] = context.getTimeModel().getTime(x, y, (float)value, true);
                  if (guard) {
                     break;
                  }
                  if (!guard) {
                     continue;
                  }
               }
               catch (Exception ex) {
                  throw ex;
               }
               break;
            }
            if (guard) {
               break;
            }
         }
         // Clearing first means repeated runs replace the layers instead of stacking them. The
         // geometry is added before the two markers, each with the same -9999 argument.
         this.chart.getView().clear();
         this.chart.getView().addLayer(curve, -9999);
         this.chart.getView().addLayer(new MarkerOverlay(TimeStepPanel.labels[0]), -9999);
         this.chart.getView().addLayer(new MarkerOverlay(TimeStepPanel.labels[1]), -9999);
         this.chart.getView().setOrientation(AxisOrientation.Basemap);
         // Refreshed last, after orientation and layers are set, so one redraw reflects the whole
         // new state.
         this.chart.getView().refresh();
      }
      catch (Exception ex2) {
         com.SoldeBex.Shared.ExceptionMonitor.add(ex2);
      }
   }

   /**
    * Created once in the constructor and reused by every run.
    */
   protected ChannelPanel chart;
   protected JTextField valueField;
   protected JButton runButton;

   private static final String[] labels;

   static {
      // Decodes the label table.
      final String[] array = new String[5];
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
            // position mod 5. Position 5 uses the case-0 key again.
            final char c2 = (char)(n2 % 5);
            char c3 = '\0';
            Label_0136: {
               switch (c2) {
                  case 0: {
                     c3 = ',';
                     break Label_0136;
                  }
                  case 1: {
                     c3 = 'Z';
                     break Label_0136;
                  }
                  case 2: {
                     c3 = '\n';
                     break Label_0136;
                  }
                  case 3: {
                     c3 = 's';
                     break Label_0136;
                  }
                  default: {
                     c3 = '\u0018';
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
