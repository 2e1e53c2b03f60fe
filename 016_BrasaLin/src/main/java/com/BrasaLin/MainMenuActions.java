package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.ErrorLog;
import com.GeoConstants;
import com.Workspace;

public class MainMenuActions implements ActionListener
{
  public MainMenuActions(JMenu menu)
  {
    try
    {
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
      ExceptionMonitor.add(ex);
    }
  }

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

      if (event.getSource() == openItem)
      {
        Session.getInstance().open();
        return;
      }

      Workspace.getInstance().update();
      int count = AppContext.getDocument().getModel().getCount();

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

      ListenerRegistry registry = context.getRegistry();
      registry.clear();
      boolean taskAdded = false;

      if (this.helpItem == event.getSource())
      {
        AppContext.getDocument().showHelp();
        return;
      }

      if (addRowItem == event.getSource())
      {
        for (int index = 1; index <= count; index++)
        {
          CalibrationTask2 rowTask = new CalibrationTask2();
          rowTask.settings.set(STRINGS[0], index);
          rowTask.settings.set(STRINGS[3], STRINGS[15]);
          registry.add(rowTask);
        }
      }
      else
      {
        // Only entries that are not yet present get a task.
        for (int index = 1; index <= count; index++)
        {
          String name = GeoConstants.getName(index);
          if (context.getIndex().contains(name))
            continue;
          CalibrationTask2 missingTask = new CalibrationTask2();
          missingTask.settings.set(STRINGS[0], index);
          missingTask.settings.set(STRINGS[3], STRINGS[15]);
          registry.add(missingTask);
        }
      }

      boolean optionsSelected = (event.getSource() == this.optionsItem);
      if (optionsSelected)
      {
        if (this.parameterDialog == null)
        {
          this.parameterDialog = new ParameterInputDialog(null, STRINGS[2], STRINGS[5], STRINGS[11]);

          this.parameterDialog.setLabel(0, STRINGS[16]);
          this.parameterDialog.setLabel(1, STRINGS[14]);
        }
        this.parameterDialog.showDialog(STRINGS[12]);
        if (!this.parameterDialog.accepted)
          return;
        double firstValue = this.parameterDialog.getValue(0, 12.0D, 0.0D, 100.0D);
        double secondValue = this.parameterDialog.getValue(1, 600.0D, 100.0D, 100000.0D);
        for (int index = 1; index <= count; index++)
        {
          SignalConfig signalConfig = new SignalConfig();

          signalConfig.settings.set(STRINGS[9], firstValue);
          signalConfig.settings.set(STRINGS[1], secondValue);

          signalConfig.settings.set(STRINGS[0], index);
          signalConfig.settings.set(STRINGS[3], STRINGS[15]);
          signalConfig.settings.set(STRINGS[8], 12);
          signalConfig.settings.set(STRINGS[7], false);
          registry.add(signalConfig);
        }

        taskAdded = true;
      }

      boolean calcSelected = (event.getSource() == this.calcItem);
      boolean chartSelected = (event.getSource() == this.chartItem);

      if (calcSelected || chartSelected)
      {
        this.primarySettings = new SettingsDialog(true, false, false);
        this.primarySettings.showDialog();
        if (!this.primarySettings.accepted)
          return;

        boolean mainOption = this.primarySettings.getMainOption();

        boolean extraOption = this.primarySettings.getExtraOption();
        boolean flag = this.primarySettings.getFlag();
        double limit = this.primarySettings.getLimit();

        Config3 config = new Config3();
        config.settings.set(STRINGS[3], STRINGS[15]);
        config.settings.set(STRINGS[8], 12);
        config.settings.set(STRINGS[7], false);
        config.settings.set(STRINGS[10], chartSelected);
        config.settings.set(STRINGS[13], mainOption);
        config.extraOption = extraOption;
        config.flag = flag;
        config.limit = limit;

        registry.add(config);
        taskAdded = true;
      }

      if (event.getSource() == this.settingsItem)
      {
        this.secondarySettings = new SettingsDialog(false, true, false);
        this.secondarySettings.showDialog();
        if (!this.secondarySettings.accepted)
          return;

        TaskStatus taskStatus = new TaskStatus();
        taskStatus.settings.set(STRINGS[3], STRINGS[15]);
        registry.add(taskStatus);

        taskStatus.enabled = false;
        taskStatus.selection = this.secondarySettings.getSelection();

        taskAdded = true;
      }
      else if (event.getSource() == this.removeRowItem)
      {
        this.secondarySettings = new SettingsDialog(false, true, false);
        this.secondarySettings.showDialog();
        if (!this.secondarySettings.accepted)
          return;

        CalibrationTask calibrationTask = new CalibrationTask();
        calibrationTask.settings.set(STRINGS[3], STRINGS[15]);
        calibrationTask.amount = (float)this.secondarySettings.getAmount();
        calibrationTask.enabled = false;
        calibrationTask.selection = this.secondarySettings.getSelection();
        registry.add(calibrationTask);
        taskAdded = true;
      }

      if (taskAdded)
      {
        registry.add(new NetworkSolver());
      }

      if (registry.size() >= 1)
        context.execute();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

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
  protected SettingsDialog primarySettings;
  protected SettingsDialog secondarySettings;
  protected ParameterInputDialog parameterDialog;

  private static final String[] STRINGS;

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
      chars[pos] = (char) (chars[pos] ^ mask);
    }
    return new String(chars).intern();
  }
}
