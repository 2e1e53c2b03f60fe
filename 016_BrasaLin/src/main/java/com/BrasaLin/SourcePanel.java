package com.BrasaLin;

import javax.swing.JComponent;

import com.BaseElement;
import com.DataChecks;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Renderable;

public class SourcePanel extends BaseElement implements Renderable
{
  protected DataSet current = null;

  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
      strings[n] = decode(encoded[n]);
  }

  // Reverses the XOR obfuscation applied to the stored strings.
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 25;
        break;
      case 1:
        key = 103;
        break;
      case 2:
        key = 10;
        break;
      case 3:
        key = 122;
        break;
      default:
        key = 120;
        break;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public SourcePanel()
  {
    try
    {
      name = strings[6];
      description = strings[4];
      category = strings[5];
      enabled = true;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public String getLabel()
  {
    return strings[7];
  }

  public void accept(Object obj)
  {
  }

  @Override
  public void reset()
  {
  }

  @Override
  public boolean isReady()
  {
    return false;
  }

  @Override
  public JComponent createComponent() throws Exception
  {
    try
    {
      throw new Exception(strings[3]);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  protected void setSource(DataSet s) throws Exception
  {
    boolean alternate = ViewFlags.alternate;
    try
    {
      current = s;
      boolean pass = DataChecks.isValid(s);

      if (alternate || !pass)
      {
        if (!alternate)
          valid = false;
        statusMessage = strings[2];
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      valid = false;
      statusMessage = e.getMessage();
    }

    if (!alternate)
      return;
    AppState.changed = !AppState.changed;
  }

  public int getKind()
  {
    return 1;
  }

  public boolean hasCurrent(int rank) throws Exception
  {
    if (ViewFlags.alternate)
      return (rank & 1) != 0;
    boolean found = current != null;
    return rank == 0 && found;
  }

  public String getName(int i) throws Exception
  {
    try
    {
      return (i == 0) ? strings[0] : strings[1]; } catch (Exception e)
    {
      throw e; }
  }
  
  @Override
  public DataSet getSource(int rank) throws Exception
  {
    try {
      return rank == 0 ? current : null;
    } catch (Exception e) {
      throw e;
    }
  }
}
