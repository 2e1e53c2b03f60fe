package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener
{
   private static final String[] strings = 
   {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };

   protected JMenu menu = new JMenu(
      strings[3]);
   protected JMenuItem filterItem;
   protected JMenuItem geometryItem;
   protected JMenuItem unusedItem;
   protected JMenuItem statisticsItem;
   protected JMenuItem channelItem;
   protected JMenuItem settingsItem;
   protected JMenuItem headerItem;
   protected JMenuItem exportItem;
   protected JMenuItem noopItem;

   /**
    * Decodes an XOR-obfuscated string.
    */
   private static String decode(
      String text
   )
   {
      char[] chars = text.toCharArray();
      for(int index = 0; index < chars.length; index++)
      {
         int key;
         switch(index % 5)
         {
            case 0:
               key = 35;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 127;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 13;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public MainMenu(
      JMenuBar menuBar
   )
   {
      try
      {
         menuBar.add(menu);
         filterItem = createItem(menu, 
            strings[2]
         );
         geometryItem = createItem(menu,                         
            strings[1]
         );
         menu.addSeparator();
         headerItem = createItem(menu, 
            strings[0]
         );
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

   protected JMenuItem createItem(
      JMenu parentMenu, 
      String text
   )
   {
      try
      {
         JMenuItem result = new JMenuItem(text);
         parentMenu.add(result);
         result.addActionListener(this);
         return result;
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
         return null;
      }
   }

   protected void reportError()
      throws Exception
   {
      try
      {
         throw new Exception(
            strings[10]
         );
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

   protected void exportEnsembles()
   {
      boolean debug = DebugFlags2.debug;
      try
      {
         String fileName = Tools_Chooser.getFileName();
         Table_Abstract table = AppContext.instance().shotTable();
         int column = table.column_indexOfColumn(MainMenu.strings[13]);
         int firstShot = table.getInt(0, column);
         Ensemble ensemble = new Ensemble();
         AppContext.instance().ensemble_Shot(ensemble, firstShot, true);
         int sampleCount = ensemble.trace(0).data().length();
         int shotCount = Math.min(100, table.row_count());
         
         TraceWriter traceWriter = new TraceWriter(fileName, sampleCount);

         traceWriter.writeHeader(
            MainMenu.strings[12], 
            MainMenu.strings[13], 
            shotCount);

         for (int i = 0; i < shotCount; i++)
         {
            int shot = table.getInt(i, column);
            
            try
            {
               AppContext.instance().ensemble_Shot(ensemble, shot, true);
               traceWriter.writeEnsemble(ensemble, shot, -9999, -9999);               
            }
            catch(Exception exception)
            {
               throw exception;
            }
            System.out.println(String.format(MainMenu.strings[11], i, 
               table.row_count()));
            if(debug)
               return;
         }
         
         traceWriter.close();         
      }
      catch(Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   protected void onNoopAction(
   )
   {
   }

   @Override
   public void actionPerformed(
      java.awt.event.ActionEvent actionEvent
   )
   {
      boolean debug = DebugFlags2.debug;
      try
      {
         IComponentManager manager = 
            SharedApplicationData.singleton().getComponentManager();
         try
         {
            if(debug)
            {
               // With the flag set only two items are dispatched.
               if(noopItem == actionEvent.getSource())
               {
                  exportEnsembles();
                  return;
               }
               if(settingsItem == actionEvent.getSource())
               {
                  manager.showComponent(
                     com.BrasaLin.StatisticsPanel.class.getName(),
                     strings[6],
                     strings[6], 
                     true);
               }
               return;
            }

            if(noopItem == actionEvent.getSource())
            {
               onNoopAction();
               return;
            }

            if(exportItem == actionEvent.getSource())
            {
               exportEnsembles();
               return;
            }            
            
            if(settingsItem == actionEvent.getSource())
            {
               manager.showComponent(
                  com.BrasaLin.SettingsPanel.class.getName(), 
                  strings[4],
                  strings[4],
                  true
               );
            }
            else if(channelItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.ChannelPanel.class.getName(),
                  strings[5], 
                  strings[5], 
                  true
               );               
            }
            else if(headerItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.HeaderPanel.class.getName(), 
                  strings[9],
                  strings[9], 
                  true);               
            }
            else if(geometryItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.GeometryPanel2.class.getName(),
                  strings[8], 
                  strings[8], 
                  true);
               
            }
            else if(filterItem == actionEvent.getSource())
            {               
               manager.showComponent(            
                  com.BrasaLin.FilterPanel.class.getName(),
                  strings[7], 
                  strings[7], 
                  true);
               
            }
            else if(statisticsItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.StatisticsPanel.class.getName(),
                  strings[6],
                  strings[6], 
                  true);               
            }
         }
         catch(Exception exception)
         {
            throw exception;
         }
      }
      catch(Exception exception) 
      {
         ExceptionMonitor.add(exception);
      }
   }
}
