/*
 * Adds one menu to a JMenuBar and routes its item clicks to panels through the shared component
 * manager. The constructor creates the page, layer and chart items, with the chart item after a
 * separator, through createItem. createItem also registers this object as each item's listener, so
 * their clicks reach actionPerformed. actionPerformed matches the event source against the item
 * fields by reference and then shows or launches a panel class by name, or runs exportThumbnails,
 * which writes thumbnails for at most the first 100 table rows. Errors are logged to
 * ExceptionMonitor rather than propagated.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.PathUtil;
import com.SoldeBex.Ensemble.Ensemble;

public class MainMenu  implements ActionListener
{
   /**
    * Each item field is compared by identity with the event source in actionPerformed, so a new
    * item needs both a field and a branch there.
    */
   protected JMenuItem pageItem;
   protected JMenuItem layerItem;
   protected JMenuItem toolItem;
   protected JMenuItem printItem;
   protected JMenuItem mapItem;
   protected JMenuItem tableItem;
   protected JMenuItem chartItem;
   protected JMenuItem settingsItem;
   protected JMenuItem infoItem;
   /**
    * Built at field initialisation, which reads the static strings table; Java's class
    * initialisation fills that table before any instance exists, even though it is declared
    * further down.
    */
   protected JMenu     menu = new JMenu(strings[8]);
   
   public MainMenu(JMenuBar bar)
   {
      try
      {
         bar.add(this.menu);
    
         this.pageItem   = createItem(menu, strings[9]);
         this.layerItem  = createItem(menu, strings[7]);
         
         this.menu.addSeparator();
         this.chartItem  = createItem(menu, strings[10]);
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   
   /**
    * Creates a labelled item, appends it to m and registers this object as its listener. On
    * failure it logs the error and returns null, so the caller's field stays null and matches no
    * event.
    */
   protected JMenuItem createItem(JMenu m, String str)
   {
      try
      {
         JMenuItem item = new JMenuItem(str);
         m.add(item);
         item.addActionListener(this);
         
         return item;
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
         return null;
      }
   }
   
   protected void onOtherAction()
   {
      // do nothing
   }
   
   protected void checkState() throws Exception
   {
      try
      {
         throw new Exception(strings[6]);
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   
   /**
    * The zoom level is taken once from the first item of the record keyed in row 0 and is then
    * used for every exported row.
    */
   protected void exportThumbnails()
   {
      try
      {
         String baseDir = PathUtil.getBaseDir();
         Table_Abstract at = AppContext.current().getTable();
         // Looks up the key column by name; the int stored in it for a row is what loadRecord is
         // given as the record number.
         int keyNo = at.column_indexOfColumn(strings[11]);
         int rowNo = at.getInt(0, keyNo);
         
         Ensemble record = new Ensemble();
         AppContext.current().loadRecord(record, rowNo, true);
         int zoomLevel = record.getItem(0).getProperties().getZoomLevel();
         // Caps the export at 100 rows: a table of 250 rows yields rowCount 100, while a table of
         // 40 rows yields 40.
         int rowCount = Math.min(100, at.row_count()); 
         ThumbnailWriter layer = new ThumbnailWriter(baseDir, zoomLevel);
         
         // begin is told rowCount, which is the number of add calls the loop makes before finish.
         layer.begin(strings[12], strings[11], rowCount);
         String message = strings[13];
      
         for (int i=0; i<rowCount; i++)
         {
            rowNo = at.getInt(i, keyNo);
            // The same Ensemble is reloaded for each row rather than allocated anew.
            AppContext.current().loadRecord(record, rowNo, true);
   
            layer.add(record, rowNo, -9999, -9999);
            // Progress prints the loop index against the full row count, not the capped one: with
            // 250 rows the last line reports 99 against 250.
            System.out.println(String.format(message, i, at.row_count()));
         }
         // finish runs only if every row succeeded; an exception in the loop skips it and goes
         // straight to the log.
         layer.finish();
         
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }   
   }
   
   /**
    * Compares the source with each item field in turn; the first identical field wins, so at most
    * one branch runs. The table and chart panels go through showComponent, while the map, layer,
    * page and print panels go through launch. Each call passes the panel's class name and one
    * label string twice.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // Fetched from the shared application singleton on every event rather than cached.
         IComponentManager l = SharedApplicationData.singleton().getComponentManager();
   
         if (this.infoItem == e.getSource())
         {
            onOtherAction();
         }
         else if (this.settingsItem == e.getSource())
         {
            // The settings item runs the thumbnail export, not a settings panel.
            exportThumbnails();
         }
         else if (this.tableItem == e.getSource())
         {
            l.showComponent(TablePanel.class.getName(), strings[2], strings[2],  true);
         }
         else if (this.mapItem == e.getSource())
         {
            l.launch(MapPanel.class.getName(), strings[3], strings[3], true);
         }
         else if (this.chartItem == e.getSource())
         {
            l.showComponent(ChartPanel.class.getName(), strings[1], strings[1], true);
         }
         else if (this.layerItem == e.getSource())
         {
            l.launch(LayerPanel.class.getName(), strings[0], strings[0], true);
         }
         else if (this.pageItem == e.getSource())
         {
            l.launch(PagePanel.class.getName(), strings[5], strings[5], true);
         }
         else if(this.printItem == e.getSource())
         {
            l.launch(PrintPanel.class.getName(), strings[4], strings[4], true);
         }
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   private static final String[] strings;
   static
   {
      String[] strs = new String[14];
      String enc;
      char[] ca;

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[0] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[1] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[2] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[3] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[4] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[5] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[6] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[7] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[8] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[9] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[10] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[11] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[12] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 103 : i % 5 == 2 ? 96 : i % 5 == 3 ? 76 : 79));
      strs[13] = new String(ca).intern();

      strings = strs;
   }

}
