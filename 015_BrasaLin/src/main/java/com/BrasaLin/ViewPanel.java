package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SheetHelper;
import com.ViewInterface;

import javax.swing.JComponent;

public class ViewPanel extends EnsembleWorker_Base implements ViewInterface {

  protected Ensemble source = null;
  private static final String[] TEXTS;

  // The texts are stored XOR-encoded and decoded once when the class loads.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    TEXTS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 4;
            break;
          case 1:
            key = 84;
            break;
          case 2:
            key = 90;
            break;
          case 3:
            key = 120;
            break;
          default:
            key = 92;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      TEXTS[index] = new String(chars).intern();
    }
  }

  public ViewPanel() {
    try {
      title = TEXTS[4];
      subtitle = TEXTS[5];
      icon = TEXTS[3];
      visible = true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public String getLabel() {
    return TEXTS[6];
  }

  public void handle(Object value) {
  }

  @Override
  public void reset() {
  }

  @Override
  public boolean hasComponent() {
    return false;
  }

  @Override
  public JComponent createComponent() throws Exception {
    try {
      throw new Exception(TEXTS[7]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  protected void bindSource(Ensemble context) throws Exception {
    int counter = ExecState.counter;

    try {
      this.source = context;
      boolean valid = SheetHelper.isValid(context);
      if (counter == 0 && !valid) {
        this.ready = false;
      }

      if (counter != 0 || !valid) {
        this.message = TEXTS[2];
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      this.ready = false;
      this.message = e.getMessage();
    }

    try {
      if (RuntimeFlags.tracking) {
        counter++;
        ExecState.counter = counter;
      }

    } catch (Exception e) {
      throw e;
    }
  }

  public int getKind() {
    return 1;
  }

  public boolean isAttached(int index) throws Exception {
    try {
      int counter = ExecState.counter;
      int flags = index;
      if (counter == 0) {
        if (index == 0) {
          return this.source != null;
        }

        flags = 0;
      }

      return (flags & 1) != 0;
    } catch (Exception e) {
      throw e;
    }
  }

  public String getTypeName(int index) throws Exception {
    try {
      return index == 0 ? TEXTS[1] : TEXTS[0];
    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  public Ensemble getSource(int index) throws Exception {
    try {
      return index == 0 ? this.source : null;
    } catch (Exception e) {
      throw e;
    }
  }
}
