/*
 * Adds one menu to a given menu bar and fills it with items that all report clicks to this object.
 * actionPerformed matches the clicked item by identity and either asks the shared component
 * manager to show a panel class, exports selected ensembles to a file, or calls an empty reset
 * hook. Errors are never thrown to Swing; each one is passed to ExceptionMonitor.
 */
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

public class MainMenuBar implements ActionListener
{


  // GLOBALS


  // user interface labels
  private static final String[] menuLabels = {"", "", "", "",
                                              "", "", "", "",
                                              "", "", "", "",
                                              "", ""};

  // user interface objects
  protected JMenu menu = new JMenu(menuLabels[8]);

  // menu items
  protected JMenuItem viewItem;
  protected JMenuItem infoItem;
  protected JMenuItem tableItem;
  protected JMenuItem chartItem;
  protected JMenuItem openItem;
  protected JMenuItem saveItem;
  protected JMenuItem printItem;
  protected JMenuItem exportItem;
  protected JMenuItem reportItem;


  // SETUP


  public MainMenuBar(JMenuBar menuBar1)
  {


    // A failure here is only recorded, so the menu can be left with some items missing.
    try
    {

      // add main menu
      menuBar1.add(menu);

      // menu items
      openItem = createMenuItem(menu, menuLabels[6]);
      saveItem = createMenuItem(menu, menuLabels[7]);
      // A separator keeps the table item apart from the open and save items.
      menu.addSeparator();
      tableItem = createMenuItem(menu, menuLabels[9]);

    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }


  }


  /**
   * Adds the item to the given menu and registers this object as its listener. On any exception,
   * the error is recorded and null is returned.
   */
  protected JMenuItem createMenuItem(JMenu menu, String caption)
  {

    JMenuItem result = null;

    try
    {

      result = new JMenuItem(caption);
      menu.add(result);
      result.addActionListener(this);

    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      result = null;
    }

    return result;

  }


  // ON MENU ITEM SELECTED


  protected void reportError() throws Exception
  {

    try
    {
      // The exception is thrown and caught at once, only to log the label-10 text with a stack
      // trace. Nothing reaches the caller despite the throws clause.
      throw new Exception(menuLabels[10]);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }

  }


  protected void exportEnsembles()
  {
    // The flag is read once on entry and checked after each written ensemble.
    boolean exitTryBlock = ControlFlags.active;

    try
    {

      String filePath = Tools_Chooser.getFileName();
      EnsembleWriter writer;
      Ensemble ensemble;
      Table_Abstract selectedEnsembles = AppContext2.Ensembles().shotTable();
      int ensembleColumnIndex = selectedEnsembles.column_indexOfColumn(menuLabels[13]);
      // Row 0 is loaded first only to learn the sample count from its first trace. An empty table
      // or an ensemble with no traces raises an exception, which is recorded before any writer is
      // created.
      int firstEnsembleID = selectedEnsembles.getInt(0, ensembleColumnIndex);
      ensemble = new Ensemble();
      AppContext2.Ensembles().loadEnsemble(ensemble, firstEnsembleID, true);
      // This count, taken from the first ensemble, sizes the writer for every ensemble written.
      int sampleCount = ensemble.trace(0).data().length();
      int totalEnsembles = selectedEnsembles.row_count();
      // With 250 selected rows, 100 are written; with 30 rows, all 30 are written.
      totalEnsembles = Math.min(100, totalEnsembles); // export at most 100 ensembles
      writer = new EnsembleWriter(filePath, sampleCount);
      writer.writeHeader(menuLabels[12], menuLabels[13], totalEnsembles);

      for (int i = 0; i < totalEnsembles; i++)
      {
        int ensembleID = selectedEnsembles.getInt(i, ensembleColumnIndex);
        try
        {
          // The same Ensemble instance is handed to every load.
          AppContext2.Ensembles().loadEnsemble(ensemble, ensembleID, true);
        }
        finally
        {
        }
        writer.writeEnsemble(ensemble, ensembleID, -9999, -9999);
        // The second number is the full row count, not the capped count. With 250 rows, the lines
        // run from 0 to 99 "of 250".
        System.out.println(String.format(menuLabels[11], i, selectedEnsembles.row_count()));

        // When the flag was set on entry, the method returns right after the first ensemble is
        // written.
        if (exitTryBlock)
        {
          return;
        }


      }

      // This line is reached only when the loop runs to its end.
      writer.close();

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }

  }


  /**
   * Does nothing here; clicks on reportItem call it.
   */
  protected void onReset()
  {
  }


  @Override
  public void actionPerformed(ActionEvent e)
  {
    // This flag is not consulted in this method.
    boolean exitTryBlock = ControlFlags.active;

    try
    {

      // The manager is fetched before the source is checked, so a failure here blocks every item.
      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

      // Items are matched by reference; item fields that were never assigned stay null and match
      // no event.
      if (reportItem == e.getSource())
      {

        onReset();

      }
      else if (exportItem == e.getSource())
      {

        exportEnsembles();

      }
      else if (e.getSource() == chartItem)
      {
        componentManager.showComponent(com.BrasaLin.ChartPanel.class.getName(), menuLabels[5], menuLabels[5], true);
      }
      else if (e.getSource() == viewItem)
      {
        componentManager.showComponent(com.BrasaLin.ViewerPanel.class.getName(), menuLabels[1], menuLabels[1], true);
      }
      else if (e.getSource() == tableItem)
      {
        componentManager.showComponent(com.BrasaLin.TablePanel.class.getName(), menuLabels[0], menuLabels[0], true);
      }
      else if (e.getSource() == saveItem)
      {
        // saveItem shows ExportPanel, openItem shows InfoPanel and infoItem shows ContentPanel.
        // Each panel gets one label as both of its text arguments.
        componentManager.showComponent(com.BrasaLin.ExportPanel.class.getName(), menuLabels[3], menuLabels[3], true);
      }
      else if (e.getSource() == openItem)
      {
        componentManager.showComponent(com.BrasaLin.InfoPanel.class.getName(), menuLabels[4], menuLabels[4], true);
      }
      else if (e.getSource() == infoItem)
      {
        componentManager.showComponent(com.BrasaLin.ContentPanel.class.getName(), menuLabels[2], menuLabels[2], true);
      }

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }

  }


}
