/*
 * Adds a submenu of action items to a given parent menu and turns each selection into a batch of
 * tasks in the shared ItemCollection, which it then runs. actionPerformed handles the open item
 * first, stops if the column source has no columns, and handles the new item before touching the
 * collection. Every other item clears the collection. Unless it is the clear item, it then queues
 * per-column fill tasks, adds the item-specific tasks and runs the batch. All captions and
 * parameter keys come from the static strings table, which is built once when the class
 * initializes.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.Pecos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuController2 implements ActionListener
{
  /**
   * The field initializer reads strings, which works because the static table is filled during
   * class initialization, before any instance exists.
   */
  protected JMenu menu = new JMenu(strings[26]);
  /**
   * Items are kept as fields so actionPerformed can identify the chosen item by comparing
   * references with the event source.
   */
  protected JMenuItem runItem, plotItem, reportItem, optionsItem, clearItem, countItem, addAllItem, addTimeItem, removeItem, newItem;
  /**
   * runOptions is recreated for every plot or report action, while runOptionsAlt is shared by the
   * remove and add-time actions.
   */
  protected TaskOptionsDialog runOptions, runOptionsAlt;
  /**
   * The options dialog is created on first use and kept for later options actions.
   */
  protected FitDialog parameterDialog = null;

  /**
   * Items are added in four groups split by separators. An exception is reported to
   * ExceptionMonitor, and the items after the failing step stay null.
   */
  public MenuController2 (JMenu parentmenu)
  {
    try
    {
      parentmenu.add(menu);

      runItem = createItem(menu, strings[19]);

      menu.addSeparator();
      addAllItem = createItem(menu, strings[20]);
      addTimeItem = createItem(menu, strings[21]);
      removeItem = createItem(menu, strings[25]);
      newItem = createItem(menu, strings[18]);

      menu.addSeparator();
      plotItem = createItem(menu, strings[17]);
      reportItem = createItem(menu, strings[22]);

      menu.addSeparator();
      optionsItem = createItem(menu, strings[23]);
      clearItem = createItem(menu, strings[24]);
      menu.addSeparator();
    }
    catch (Exception e){ com.SoldeBex.Shared.ExceptionMonitor.add(e); }
  }


  /**
   * Registers this controller as the item's listener. On failure it reports the exception and
   * returns null, which never equals an event source.
   */
  protected JMenuItem createItem(JMenu menuName, String Caption)
  {
    try
    {
      JMenuItem menuItem = new JMenuItem(Caption);
      menuName.add(menuItem);
      menuItem.addActionListener(this);

      return menuItem;
    }
    catch (Exception e){com.SoldeBex.Shared.ExceptionMonitor.add(e); return null;}
  }


  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      AppContext cntrl = AppContext.getInstance();

      // Opening is checked before the column test, so it works even when there are no columns.
      if (event.getSource() == runItem )
      {
        OpenHandler.getInstance().open();
        return;
      }

      com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();

      //Stop when the main window has no columns
      int value = AppContext.getInstance().getColumnSource().getColumnCount();
      // value is the number of columns and serves as the upper bound of every 1-based column loop
      // below.
      if (value < 1)
      {
        JOptionPane.showMessageDialog(null, strings[7], strings[9], JOptionPane.ERROR_MESSAGE);
        return;
      }

      // The new item returns before clearItems, so it leaves the current collection untouched.
      if (event.getSource() == newItem)
      {
        new AmountInputDialog();
        return;
      }

      ItemCollection calcs = cntrl.getItemCollection();
      // Clearing first keeps tasks from an earlier action from running again. A cancelled dialog
      // further down returns with the tasks queued so far still in the collection until the next
      // action clears it.
      calcs.clearItems();
      // Set by any item-specific branch to append a CompletionTask at the end.
      boolean calcInit = false;

      //Clear any links or parameters
      if (event.getSource() == clearItem)
      {
        AppContext.getInstance().refresh();
        return;
      }

      //Add elec links for all columns
      if (event.getSource() == addAllItem)
      {
        // Columns are 1-based; with value 3 this queues fill tasks for columns 1, 2 and 3.
        for (int i = 1; i <= value; ++i)
        {
          FillColumnTask link = new FillColumnTask(i);
          link.params.int_put(strings[3], i);
          link.params.string_put(strings[8], strings[14]);
          calcs.addItem(link);
        }
      }
      else //Add elec links for columns that are not excluded
      {
        // This branch runs for the options, plot, report, remove and add-time items too. It skips
        // a column when shotTable already has a column under the name Pecos gives for that index.
        for (int i = 1; i <= value; ++i)
        {
          String name = Pecos.getColNameVel(i);
          if (!cntrl.shotTable().column_exists(name))
          {
            FillColumnTask link = new FillColumnTask(i);
            link.params.int_put(strings[3], i);
            link.params.string_put(strings[8], strings[14]);
            calcs.addItem(link);
          }
        }
      }

      //Launch the parameter dialog
      if (event.getSource() == optionsItem)
      {
        // The dialog and its labels are built only once and then shown again on later options
        // actions.
        if (parameterDialog == null)
        {
          parameterDialog = new FitDialog(null, strings[6], strings[1], strings[16]);
          parameterDialog.setLabel(0, strings[0]);
          parameterDialog.setLabel(1, strings[13]);
        }

        parameterDialog.showDialog(strings[12]);
        if (!parameterDialog.accepted) return; //Cancelled dialog

        double refRate = parameterDialog.getValue(0, 12, 0, 100.0);
        double capacity = parameterDialog.getValue(1, 600.0, 100.0, 100000.0);

        // One velocity task is queued per column, whether excluded or not. Each carries the same
        // rate and capacity, both in its constructor and in its params.
        for (int i = 1; i <= value; ++i)
        {
          ColumnVelocityTask opt = new ColumnVelocityTask(i, refRate, capacity);
          opt.params.double_put(strings[4], refRate);
          opt.params.double_put(strings[15], capacity);
          opt.params.int_put(strings[3], i);
          opt.params.string_put(strings[8], strings[14]);
          opt.params.int_put(strings[11], 12);
          opt.params.bool_put(strings[5], false);
          calcs.addItem(opt);
        }
        calcInit = true;
      }

      // Plot and report share one path and differ only in the useReport flag passed to
      // LayerReportTask and stored in its params.
      boolean scheduleTask = event.getSource() == plotItem;
      boolean useReport =  event.getSource() == reportItem;
      if (scheduleTask || useReport)
      {
        //Collect simulation and export report options
        runOptions = new TaskOptionsDialog(true, false, false);
        runOptions.showDialog();
        if (!runOptions.accepted) return; //dialog was cancelled
        boolean runTimeSeries = runOptions.getFlag();

        //Get remaining run options
        boolean manualOverride = runOptions.getFirstOption();
        boolean peakLimit = runOptions.getSecondOption();
        double peakVal = runOptions.getNumericValue();

        LayerReportTask calc = new LayerReportTask(useReport, runTimeSeries);
        calc.params.string_put(strings[8], strings[14]);
        calc.params.int_put(strings[11], 12);
        calc.params.bool_put(strings[5], false);
        calc.params.bool_put(strings[2], useReport);
        calc.params.bool_put(strings[10], runTimeSeries);

        // The dialog choices are copied into public fields of the task as well as into its params.
        calc.firstOption = manualOverride;
        calc.secondOption = peakLimit;
        calc.numericValue = peakVal;

        calcs.addItem(calc);
        calcInit = true;
      }

      //Create new protein trainer
      if (event.getSource() == removeItem)
      {
        runOptionsAlt = new TaskOptionsDialog(false, true, false);
        runOptionsAlt.showDialog();
        if (!runOptionsAlt.accepted) return; //dialog was cancelled

        // Its aperture comes from the limit field of the shared alternate options dialog.
        InversionTask train = new InversionTask();
        train.params.string_put(strings[8], strings[14]);
        calcs.addItem(train);
        train.adaptive = false;

        //Load parameters
        train.aperture = runOptionsAlt.getLimit();
        calcInit = true;
      }

      if (event.getSource() == addTimeItem )
      {
        runOptionsAlt = new TaskOptionsDialog(false, true, false);
        runOptionsAlt.showDialog();

        if (!runOptionsAlt.accepted) return; //dialog was cancelled

        RowFitTask calc = new RowFitTask();
        calc.params.string_put(strings[8], strings[14]);

        //Load parameters
        calc.ratio = (float)runOptionsAlt.getRatio();

        calc.reuseBins = false;
        calc.offsetLimit = runOptionsAlt.getLimit();

        calcs.addItem(calc);
        calcInit = true;
      }

      // Queued after all other tasks, so it comes last in the batch.
      if (calcInit)
      {
        CompletionTask rec = new CompletionTask();
        calcs.addItem(rec);
      }

      //Run the queued calculations if there are any
      if (calcs.getItemCount() >= 1) cntrl.processItems();
    }
    catch (Exception e){ com.SoldeBex.Shared.ExceptionMonitor.add(e); }
  }


  //Strings
  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", ""
    };
    // Holds 27 entries, matching the indexes 0 to 26 used above.
    String[] table = new String[27];
    for (int index = 0; index < table.length; ++index)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; ++pos)
      {
        // The XOR key repeats every five characters; the position modulo 5 picks it.
        int key;
        switch (pos % 5)
        {
          case 0: key = 64; break;
          case 1: key = 122; break;
          case 2: key = 14; break;
          case 3: key = 42; break;
          default: key = 45; break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      // The decoded text is interned, so equal captions and keys share one String instance.
      table[index] = new String(chars).intern();
    }
    strings = table;
  }
}
