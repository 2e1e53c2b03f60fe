/*
 * Builds a submenu of actions, attaches it to a given menu, and turns each selection into a batch
 * of tasks run through the shared application context. The constructor creates every item through
 * createItem, which registers this object as the listener, so actionPerformed tells choices apart
 * by comparing the event source with the stored item fields. Apart from opening, every action
 * needs at least one column from the column source. Most actions then clear the shared item
 * collection, queue per-column fill tasks and the chosen task, and ask the context to process the
 * queue. Labels come from a masked string table decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;


public class MainMenuActions implements ActionListener
{
  public MainMenuActions(JMenu menu)
  {
    try
    {
      // this.menu is already built by its field initializer, which runs before this body, and is
      // attached to the caller's menu before being filled.
      menu.add(this.menu);
      openItem = createItem(this.menu, STRINGS[20]);
      this.menu.addSeparator();
      addRowItem = createItem(this.menu, STRINGS[24]);
      removeRowItem = createItem(this.menu, STRINGS[19]);
      settingsItem = createItem(this.menu, STRINGS[23]);
      newItem = createItem(this.menu, STRINGS[25]);
      this.menu.addSeparator();
      calcItem = createItem(this.menu, STRINGS[22]);
      chartItem = createItem(this.menu, STRINGS[17]);
      this.menu.addSeparator();
      optionsItem = createItem(this.menu, STRINGS[26]);
      helpItem = createItem(this.menu, STRINGS[18]);
      this.menu.addSeparator();
    }
    catch (Exception ex)
    {
      // If a step throws, the items after it stay null, and their comparisons in actionPerformed
      // never match an event source.
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Adds a new item to parent and routes its clicks to actionPerformed; if any step throws, the
   * exception goes to ExceptionMonitor and null is returned.
   */
  protected JMenuItem createItem(JMenu parent, String text)
  {
    try
    {
      JMenuItem item = new JMenuItem(text);
      parent.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }return null;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      AppContext context = AppContext.getInstance();

      // Opening is handled before the column check, so it works even when no columns exist.
      if (event.getSource() == openItem)
      {
        OpenHandler.getInstance().open();
        return;
      }

      SharedApplicationData.singleton().getComponentManager();
      int count = AppContext.getInstance().getColumnSource().getColumnCount();

      // With zero columns every remaining action stops here after a message dialog; message type 0
      // is JOptionPane.ERROR_MESSAGE.
      if (count < 1)
      {
        JOptionPane.showMessageDialog(null, STRINGS[6], STRINGS[4], 0);

        return;
      }

      if (event.getSource() == newItem)
      {
        new ValueEntryDialog();
        return;
      }

      // The collection is emptied for every action past this point, so each run starts from a
      // fresh queue; taskAdded records whether a specific task was queued, so that a
      // CompletionTask can follow it.
      ItemCollection registry = context.getItemCollection();
      registry.clearItems();
      boolean taskAdded = false;

      // This item only refreshes the context and leaves the just-cleared queue empty.
      if (this.helpItem == event.getSource())
      {
        AppContext.getInstance().refresh();
        return;
      }

      if (addRowItem == event.getSource())
      {
        // Columns are numbered from 1 to count inclusive; count 3 gives fill tasks for 1, 2 and 3.
        // taskAdded stays false, so no CompletionTask is appended.
        for (int index = 1; index <= count; index++)
        {
          FillColumnTask rowTask = new FillColumnTask(index);
          rowTask.params.int_put(STRINGS[0], index);
          rowTask.params.string_put(STRINGS[3], STRINGS[15]);
          registry.addItem(rowTask);
        }
      }
      else
      {
        // Only entries that are not yet present get a task.
        for (int index = 1; index <= count; index++)
        {
          // This branch also runs for options, calc, chart, settings and removeRow, so the fills
          // queued here come ahead of their own task.
          String name = Pecos.getColNameVel(index);
          if (context.shotTable().column_exists(name))
            continue;
          FillColumnTask missingTask = new FillColumnTask(index);
          missingTask.params.int_put(STRINGS[0], index);
          missingTask.params.string_put(STRINGS[3], STRINGS[15]);
          registry.addItem(missingTask);
        }
      }

      boolean optionsSelected = (event.getSource() == this.optionsItem);
      if (optionsSelected)
      {
        // The dialog is built and labelled only on first use and reused on later openings.
        if (this.parameterDialog == null)
        {
          this.parameterDialog = new FitDialog(null, STRINGS[2], STRINGS[5], STRINGS[11]);

          this.parameterDialog.setLabel(0, STRINGS[16]);
          this.parameterDialog.setLabel(1, STRINGS[14]);
        }
        this.parameterDialog.showDialog(STRINGS[12]);
        // Cancelling returns before processItems, so the tasks queued above are not run.
        if (!this.parameterDialog.accepted)
          return;
        // Both values are read with fixed numeric arguments and go to every column's task, both to
        // its constructor and into its params.
        double firstValue = this.parameterDialog.getValue(0, 12.0D, 0.0D, 100.0D);
        double secondValue = this.parameterDialog.getValue(1, 600.0D, 100.0D, 100000.0D);
        for (int index = 1; index <= count; index++)
        {
          ColumnVelocityTask signalConfig = new ColumnVelocityTask(index, firstValue, secondValue);

          signalConfig.params.double_put(STRINGS[9], firstValue);
          signalConfig.params.double_put(STRINGS[1], secondValue);

          signalConfig.params.int_put(STRINGS[0], index);
          signalConfig.params.string_put(STRINGS[3], STRINGS[15]);
          signalConfig.params.int_put(STRINGS[8], 12);
          signalConfig.params.bool_put(STRINGS[7], false);
          registry.addItem(signalConfig);
        }

        taskAdded = true;
      }

      boolean calcSelected = (event.getSource() == this.calcItem);
      boolean chartSelected = (event.getSource() == this.chartItem);

      if (calcSelected || chartSelected)
      {
        // Calc and chart share this path with a dialog created anew each time; chartSelected tells
        // LayerReportTask which of the two was chosen and is also stored as a boolean param.
        this.primarySettings = new TaskOptionsDialog(true, false, false);
        this.primarySettings.showDialog();
        if (!this.primarySettings.confirmed)
          return;

        boolean mainOption = this.primarySettings.getFlag();

        boolean extraOption = this.primarySettings.getFirstOption();
        boolean flag = this.primarySettings.getSecondOption();
        double limit = this.primarySettings.getNumericValue();

        LayerReportTask config = new LayerReportTask(chartSelected, mainOption);
        config.params.string_put(STRINGS[3], STRINGS[15]);
        config.params.int_put(STRINGS[8], 12);
        config.params.bool_put(STRINGS[7], false);
        config.params.bool_put(STRINGS[10], chartSelected);
        config.params.bool_put(STRINGS[13], mainOption);
        config.firstOption = extraOption;
        config.secondOption = flag;
        config.numericValue = limit;

        registry.addItem(config);
        taskAdded = true;
      }

      // settingsItem and removeRowItem are exclusive through else-if and use the same dialog
      // layout: settings feeds getLimit into an InversionTask, while removeRow feeds ratio and
      // limit into a RowFitTask.
      if (event.getSource() == this.settingsItem)
      {
        this.secondarySettings = new TaskOptionsDialog(false, true, false);
        this.secondarySettings.showDialog();
        if (!this.secondarySettings.confirmed)
          return;

        InversionTask taskStatus = new InversionTask();
        taskStatus.params.string_put(STRINGS[3], STRINGS[15]);
        registry.addItem(taskStatus);

        taskStatus.adaptive = false;
        taskStatus.aperture = this.secondarySettings.getLimit();

        taskAdded = true;
      }
      else if (event.getSource() == this.removeRowItem)
      {
        this.secondarySettings = new TaskOptionsDialog(false, true, false);
        this.secondarySettings.showDialog();
        if (!this.secondarySettings.confirmed)
          return;

        RowFitTask calibrationTask = new RowFitTask();
        calibrationTask.params.string_put(STRINGS[3], STRINGS[15]);
        // The ratio read as a double is narrowed to float for the task's field.
        calibrationTask.ratio = (float)this.secondarySettings.getRatio();
        calibrationTask.reuseBins = false;
        calibrationTask.offsetLimit = this.secondarySettings.getLimit();
        registry.addItem(calibrationTask);
        taskAdded = true;
      }

      if (taskAdded)
      {
        registry.addItem(new CompletionTask());
      }

      // The queue runs whenever it holds anything, including fills alone, as after addRowItem,
      // where no CompletionTask is appended.
      if (registry.getItemCount() >= 1)
        context.processItems();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Built per instance from STRINGS, which the static block has filled before any instance exists.
   */
  protected JMenu menu = new JMenu(STRINGS[21]);

  protected JMenuItem openItem;

  protected JMenuItem calcItem;
  protected JMenuItem chartItem;
  protected JMenuItem optionsItem;
  protected JMenuItem helpItem;
  protected JMenuItem exportItem;
  protected JMenuItem addRowItem;
  protected JMenuItem removeRowItem;
  protected JMenuItem settingsItem;
  protected JMenuItem newItem;
  protected TaskOptionsDialog primarySettings;
  protected TaskOptionsDialog secondarySettings;
  protected FitDialog parameterDialog;

  private static final String[] STRINGS;

  /**
   * Each table entry is unmasked once at class load, and the results are interned so equal labels
   * share one String.
   */
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
      STRINGS[index] = decode(encoded[index]);
  }

  // Reverses the XOR masking applied to the string table.
  private static String decode(String value)
  {
    // Each character is XORed with one of five masks chosen by position modulo 5, so the pattern
    // repeats every five characters; for example, position 7 uses the third mask.
    char[] chars = value.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int mask;
      switch (pos % 5)
      {
        case 0:
          mask = 80;
          break;
        case 1:
          mask = 68;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 89;
          break;
        default:
          mask = 47;
          break;
      }
      // XOR is its own inverse, so applying the same mask sequence to an output restores its
      // input.
      chars[pos] = (char) (chars[pos] ^ mask);
    }
    return new String(chars).intern();
  }
}
