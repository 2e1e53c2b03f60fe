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
   public ChannelPanel map;
   public JButton runButton;
   public MapSettings settings;
   public LayerOptions layerOptions;
   protected MapLayer layer;
   public LinearLayoutWidget buttonRow;
   final Grid2 owner;
   private static final String[] STRINGS;

   public MapViewPanel(Grid2 owner, boolean option) {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.settings = new MapSettings();
      this.layer = null;
      this.owner = owner;

      try {
         this.buttonRow = this.createHorizontal(0, null, 0);
         this.runButton = this.buttonRow.createButton(STRINGS[0], this, 0);
         this.buttonRow.addStretch(10);
         Tools_FontChanger.changeSizeOfFont(this.buttonRow, -2, null, true);
         this.map = new ChannelPanel(true);
         this.map.setFlags(true, true);
         this.map.setOptions(true, true);
         ItemRecord record = this.map.getRecord();
         record.initialize();
         this.addComponent(this.map, 10);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void resetSettings() {
      try {
         this.settings.enabled = false;
         AppContext.getInstance().getMapSource();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void render() {
      try {
         this.layer = null;
         ItemRecord record = this.map.getRecord();
         record.clear();
         if(AppContext.getInstance().getMapSource() == null) {
            record.refresh();
            return;
         }

         Constants2 previous = null;
         if(previous != null) {
            previous.active = true;
            record.addLayer(previous, 0);
         }

         try {
            this.layer = this.createLayer();
            record.addLayer(this.layer, 0);
         } catch (Exception e) {
            e.printStackTrace();
         }

         record.addLayer(this.settings, 0);
         record.getBasemap().setType(BasemapType.Basemap);
         record.refresh();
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
         this.render();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public MapLayer createLayer() {
      try {
         if(AppContext.getInstance().getMapSource() == null) {
            return null;
         }

         MapLayer newLayer = new MapLayer();
         newLayer.setGeometry(AppContext.getInstance().getMapSource().getGeometry());
         newLayer.setName(STRINGS[2]);
         newLayer.setDescription(STRINGS[1]);
         newLayer.filled = false;
         newLayer.color = Color.BLACK;
         newLayer.lineWidth = 3;
         return newLayer;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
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
