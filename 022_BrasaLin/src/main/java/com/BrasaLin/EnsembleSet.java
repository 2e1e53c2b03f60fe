/*
 * Builds an ensemble set that holds three new, empty ensembles (input, output and auxiliary), a
 * parameter holder, and a name and index taken at construction. The constructor then sets the mode
 * and range from whether the session has a project open, fixes the labels and visibility flags,
 * and copies the owner's configuration last. Any exception on the way is reported to
 * ExceptionMonitor, and the object is still built with whatever fields were already assigned.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleSet extends EnsembleSetBase {

  public Ensemble inputEnsemble; 
  public Ensemble outputEnsemble;
  public Ensemble auxEnsemble;
  public nv parameters;
  public String name;
  public int index;
  /**
   * Set once in the constructor; its configuration is read at the end of construction, so a null
   * owner throws inside the try and is only reported.
   */
  final EnsembleOwner owner;
  private static final String[] strings;

  static {
    // Encoded string table, decoded with a rotating XOR key
    String[] encoded = { "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++) {
        int key;
        switch (position % 5) {
          case 0:
            key = 92;
            break;
          case 1:
            key = 50;
            break;
          case 2:
            key = 74;
            break;
          case 3:
            key = 48;
            break;
          default:
            key = 111;
            break;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      strings[index] = new String(chars).intern();
    }
  }

  public EnsembleSet(EnsembleOwner owner) {
    super(1);
    this.owner = owner;
    // Read once here; when set, the mode and range steps below are skipped and those values stay
    // as the superclass left them.
    boolean norPass = EnsembleOwner.controlFlag;

    // Input Ensemble
    inputEnsemble = new Ensemble();

    // Output Ensemble
    outputEnsemble = new Ensemble();
    
    // Auxiliary Ensemble
    auxEnsemble = new Ensemble();
    
    parameters = new NamedValues();

    name = strings[0];
    index = 1;

    try {
      Session session = Session.getInstance();
      boolean projectOpen = session.isProjectOpen();
      if (!norPass) {
        // An open project gives mode 0 with range (0, 1); no open project gives mode 1 with range
        // (0, 0).
        if (projectOpen) {
          mode = 0;
          setRange(0, 1);
        } else {
          mode = 1;
          setRange(0, 0);
        }
      }
      setLabels(0, 0, strings[1], strings[0]);
      visible = true;
      editable = false;

      // Kept last in the try, so a failure in any earlier step skips copying the owner's
      // configuration.
      setConfiguration(owner.configuration);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

}
