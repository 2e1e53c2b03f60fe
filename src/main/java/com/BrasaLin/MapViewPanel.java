/*
 * Shows a map panel with a run button above an interactive ChartPlot, and the button's action
 * rebuilds the plot through render. render clears the plot and stops after a repaint if AppContext
 * has no active project. Otherwise it adds a basemap layer made by createLayer from the project's
 * bounds, then the shared settings overlay, then resets the plot's mode to Normal and repaints.
 * resetSettings only turns the settings overlay off, and that overlay is added again on every
 * render.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

public class MapViewPanel extends LinearLayoutWidget implements ActionListener, ItemListener {
   public ChartPlot map;
   public JButton runButton;
   /**
    * One overlay instance is created here and re-added to the plot on each render.
    */
   public OverlayLayer settings;
   public DataSource2 layerOptions;
   /**
    * The layer from the last render. It is null before any render, when there is no project, or
    * when building the layer failed.
    */
   protected BasemapLayer layer;
   public LinearLayoutWidget buttonRow;
   final MainWindow owner;
   private static final String[] STRINGS;

   public MapViewPanel(MainWindow owner, boolean option) {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.settings = new OverlayLayer();
      this.layer = null;
      this.owner = owner;

      try {
         this.buttonRow = this.createHorizontal(0, null, 0);
         this.runButton = this.buttonRow.createButton(STRINGS[0], this, 0);
         this.buttonRow.addStretch(10);
         Tools_FontChanger.changeSizeOfFont(this.buttonRow, -2, null, true);
         this.map = new ChartPlot();
         this.map.interactive = true;
         ChartPlot record = this.map;
         // The plot is fitted once here, before it is added to the panel.
         record.fit();
         this.addComponent(this.map, 10);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void resetSettings() {
      try {
         this.settings.enabled = false;
         AppContext.getInstance().getActiveProject();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void render() {
      try {
         // Cleared first, so a skipped or failed build leaves null instead of the previous
         // render's layer.
         this.layer = null;
         ChartPlot record = this.map;
         record.clear();
         if(AppContext.getInstance().getActiveProject() == null) {
            record.repaint();
            return;
         }

         QueryOverlay previous = null;
         if(previous != null) {
            previous.active = true;
            record.addLayer(previous, 0);
         }

         // This try is separate, so a failure in creating or adding the basemap is only printed,
         // and the settings overlay is still added and the plot repainted.
         try {
            this.layer = this.createLayer();
            record.addLayer(this.layer, 0);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The settings overlay is added whatever its enabled flag, and it is added after the
         // basemap, with the same position argument of 0.
         record.addLayer(this.settings, 0);
         // Each render puts the plot back into Normal mode.
         record.getSettings().setMode(ChartMode.Normal);
         record.repaint();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // Within this class only runButton is registered with this listener, so a click
         // re-renders the whole plot.
         this.render();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public BasemapLayer createLayer() {
      try {
         if(AppContext.getInstance().getActiveProject() == null) {
            return null;
         }

         BasemapLayer newLayer = new BasemapLayer();
         // The layer takes the active project's bounds and is set to unfilled, black, with line
         // width 3.
         newLayer.setSource(AppContext.getInstance().getActiveProject().getBounds());
         newLayer.setName(STRINGS[2]);
         newLayer.setType(STRINGS[1]);
         newLayer.filled = false;
         newLayer.color = Color.BLACK;
         newLayer.lineWidth = 3;
         return newLayer;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // A failure returns null, which render then passes to addLayer.
         return null;
      }
   }

   // Each entry is unmasked with a repeating five-value XOR key.
   static {
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            // For example, position 9 gives 9 % 5 = 4, which falls to the default key 110.
            switch(position % 5) {
            case 0:
               key = 44;
               break;
            case 1:
               key = 107;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 91;
               break;
            default:
               key = 110;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      STRINGS = decoded;
   }
}
