/*
 * Builds eighteen public string constants at class load in the same way: a static initializer runs
 * each stored literal through a five-position XOR key cycle, one literal per loop pass. A switch
 * on index stores each decoded value in a local, loads the next literal and advances the counter,
 * and the last branch exits the labeled loop. Only after the loop are the locals copied into the
 * final fields.
 */
package com.SoldeBex.Ensemble.Worker;

public class EnsembleWorker_Types
{
  public static final String Decon;

  public static final String AVO;

  public static final String Noise;

  public static final String ModelTimeShifts;

  public static final String Input;

  public static final String Output;

  public static final String Moveout;

  public static final String Stacks;

  public static final String Amplitude;

  public static final String Filter;

  public static final String TimeShift;

  public static final String FirstBreakPick;

  public static final String Geometry;

  public static final String Gravity;

  public static final String Attributes;

  public static final String Selector;

  public static final String Synthetic;

  public static final String Omega;

  static
  {
    int key;
    int pos;
    int index;
    char[] chars;
    // The locals start as null so each counts as definitely assigned for the copies after the
    // loop, since the compiler cannot tell which switch branch sets it.
    String decon = null;
    String avo = null;
    String noise = null;
    String modelTimeShifts = null;
    String input = null;
    String output = null;
    String moveout = null;
    String stacks = null;
    String amplitude = null;
    String filter = null;
    String timeShift = null;
    String firstBreakPick = null;
    String geometry = null;
    String gravity = null;
    String attributes = null;
    String selector = null;
    String synthetic = null;
    String omega = null;
    // -1 routes the first pass to default, giving the order default, 0, 1, up to 16: eighteen
    // passes, one per field.
    index = -1;
    String encoded = "";
    // XOR-decode each constant in turn; index selects the field it belongs to
    decode:
    while (true)
    {
      chars = encoded.toCharArray();
      // The key comes from pos % 5 and is XORed in by the update clause before pos advances; for
      // pos 9, 9 % 5 = 4 falls to default and uses 51, while pos 5 wraps to case 0 and uses 53.
      for (pos = 0; chars.length > pos; chars[pos++] ^= key)
        switch (pos % 5)
        {
        case 0:
          key = 53;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 51;
        }

      // The XOR works on the fresh array from toCharArray, and new String copies it again before
      // intern returns the pooled canonical instance.
      String decoded = new String(chars).intern();

      switch (index)
      {
      default:
        modelTimeShifts = decoded;
        encoded = "";
        index = 0;
        break;
      case 0:
        selector = decoded;
        encoded = "";
        index = 1;
        break;
      case 1:
        output = decoded;
        encoded = "";
        index = 2;
        break;
      case 2:
        stacks = decoded;
        encoded = "";
        index = 3;
        break;
      case 3:
        avo = decoded;
        encoded = "";
        index = 4;
        break;
      case 4:
        timeShift = decoded;
        encoded = "";
        index = 5;
        break;
      case 5:
        amplitude = decoded;
        encoded = "";
        index = 6;
        break;
      case 6:
        input = decoded;
        encoded = "";
        index = 7;
        break;
      case 7:
        geometry = decoded;
        encoded = "";
        index = 8;
        break;
      case 8:
        synthetic = decoded;
        encoded = "";
        index = 9;
        break;
      case 9:
        decon = decoded;
        encoded = "";
        index = 10;
        break;
      case 10:
        attributes = decoded;
        encoded = "";
        index = 11;
        break;
      case 11:
        filter = decoded;
        encoded = "";
        index = 12;
        break;
      case 12:
        noise = decoded;
        encoded = "";
        index = 13;
        break;
      case 13:
        gravity = decoded;
        encoded = "";
        index = 14;
        break;
      case 14:
        firstBreakPick = decoded;
        encoded = "";
        index = 15;
        break;
      case 15:
        omega = decoded;
        encoded = "";
        index = 16;
        break;
      case 16:
        moveout = decoded;

        // Without this labeled break the while (true) loop would never end, because a plain break
        // would only leave the switch.
        break decode;
      }
    }

    // Each static final gets its single assignment here; which pass filled a local is fixed only
    // by the index order in the switch above, so reordering the decode steps means editing that
    // switch.
    Decon = decon;
    AVO = avo;
    Noise = noise;
    ModelTimeShifts = modelTimeShifts;
    Input = input;
    Output = output;
    Moveout = moveout;
    Stacks = stacks;
    Amplitude = amplitude;
    Filter = filter;
    TimeShift = timeShift;
    FirstBreakPick = firstBreakPick;
    Geometry = geometry;
    Gravity = gravity;
    Attributes = attributes;
    Selector = selector;
    Synthetic = synthetic;
    Omega = omega;
  }
}
