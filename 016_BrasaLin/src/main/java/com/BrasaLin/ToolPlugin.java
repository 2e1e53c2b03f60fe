package com.BrasaLin;

import javax.swing.JComponent;

import com.BaseElement;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ToolPlugin extends BaseElement {
  public ToolPlugin() {
    try {
      displayName = stringTable[3];
      description = stringTable[2];
      toolTip = stringTable[1];
      enabled = true;
      editable = false;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  @Override
  public boolean canSave() {
    return false;
  }
  protected void applyTo(DataSet document) throws Exception {
    boolean wasVerbose = ExportWriter2.verbose;
    try {
      currentDocument = document;
      String setting = Preferences.getString(stringTable[6], "");
      AppContext context = AppContext.getInstance();
      if (!wasVerbose) {
        if (!context.isReady()) {
          return;
        }
      }
      context.getToolbox().getProcessor().process(currentDocument, setting);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      succeeded = false;
      errorMessage = ex.getMessage();
    }
    if (AppContext.toggleVerbose) {
      ExportWriter2.verbose = !wasVerbose;
    }
  }
  @Override
  public JComponent createEditorComponent()
  throws Exception {
    return null;
  }
  @Override
  public DataSet getDocument(int index)
  throws Exception {
    if (index == 0)
      return currentDocument;
    else
      return null;
  }
  @Override
  public String getLabel()
  {
    return stringTable[0];
  }
  public int getCategory()
  {
    return 1;
  }
  protected DataSet currentDocument = null;
  public boolean hasDocument(int index)
  throws Exception {
    return ExportWriter2.verbose? ((index & 1)!=0): (index==0 && currentDocument!=null);
  }
  public void storeSetting(String value) {
    try {
      Preferences.putString(stringTable[6], value);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  @Override
  public void reset() {
  }
  public String getTypeName(int index)
  throws Exception {
    return index==0? stringTable[4]: stringTable[5];
  }
  private static final String[] stringTable;
  // Decodes the class's string table with a rotating XOR key.
  static {
    String[] table = new String[7];
    String text = "";
    int step = -1;
    decode:
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int pos = 0; length > pos; ++pos) {
        char ch = chars[pos];
        switch (pos % 5) {
          case 0:
            {
              ch ^= 64;
              break;
            }
          case 1:
            {
              ch ^= 98;
              break;
            }
          case 2:
            {
              ch ^= 85;
              break;
            }
          case 3:
            {
              ch ^= 63;
              break;
            }
          default:
            {
              ch ^= 91;
            }
        }
        chars[pos] = ch;
      }
      text = new String(chars);
      text = text.intern();
      switch (step) {
        case 0:
          table[1] = text;
          text = "";
          step = 1;
          continue;
        case 1:
          table[2] = text;
          text = "";
          step = 2;
          continue;
        case 2:
          table[3] = text;
          text = "";
          step = 3;
          continue;
        case 3:
          table[4] = text;
          text = "";
          step = 4;
          continue;
        case 4:
          table[5] = text;
          text = "";
          step = 5;
          continue;
        case 5:
          table[6] = text;
          break decode;
        default:
          table[0] = text;
          text = "";
          step = 0;
      }
    }
    stringTable = table;
  }
}
