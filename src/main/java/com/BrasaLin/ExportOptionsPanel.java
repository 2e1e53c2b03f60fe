/*
 * Vertical panel with three export check boxes (scale, trim and stack) and a status label, all
 * labelled from the string table. updateEnabledState enables the boxes and sets the label
 * according to whether the current project settings report seismic data. The constructor calls it
 * once, and callers read the choices through the three selection getters.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ExportOptionsPanel extends LinearLayoutWidget
{
  protected JLabel statusLabel;
  protected JCheckBox scaleCheck;
  protected JCheckBox trimCheck;
  protected JCheckBox stackCheck;
  private static final String[] strings;
  
  public ExportOptionsPanel()
  {
    // The static string table is filled when the class initializes, before this constructor runs,
    // so its entries are available here.
    super(Direction.Vertical, 0, strings[1]);
    statusLabel = new JLabel(strings[0]);
    scaleCheck = new JCheckBox(strings[4]);
    trimCheck = new JCheckBox(strings[3]);
    stackCheck = new JCheckBox(strings[2]);
    try
    {
      addComponent(scaleCheck, 0);
      addComponent(trimCheck, 0);
      addComponent(stackCheck, 0);
      updateEnabledState();
    }
    catch (Exception exception)
    {
      ExceptionMonitor.add(exception);
    }
  }
  
  public boolean isStackSelected()
  {
    return stackCheck.isSelected();
  }
  
  public boolean isTrimSelected()
  {
    return trimCheck.isSelected();
  }
  
  public boolean isScaleSelected()
  {
    return scaleCheck.isSelected();
  }
  
  // Decodes the XOR-masked texts.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[7];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
        case 0: 
          key = 114;
          break;
        case 1: 
          key = 94;
          break;
        case 2: 
          key = 44;
          break;
        case 3: 
          key = 49;
          break;
        default: 
          key = 82;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  public void updateEnabledState()
  {
    // When ExceptionMonitor.a is nonzero, the stack box is left untouched and the label always
    // gets strings[6].
    boolean bool = ExceptionMonitor.a != 0;
    try
    {
      // If this lookup throws, the exception is logged and none of the boxes change their enabled
      // state.
      boolean bool1 = ProjectSession.instance().settings().hasSeismicData();
      scaleCheck.setEnabled(bool1);
      trimCheck.setEnabled(bool1);
      if (!bool)
      {
        stackCheck.setEnabled(bool1);
        if (bool1)
        {
          // With seismic data present, the label shows strings[5] and the method returns before
          // the fallback text below.
          statusLabel.setText(strings[5]);
          return;
        }
      }
      statusLabel.setText(strings[6]);
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
    }
  }
}
