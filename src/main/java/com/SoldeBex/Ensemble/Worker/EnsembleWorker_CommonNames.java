/*
 * Builds six public string constants at class load: a static initializer XOR-decodes one stored
 * literal per loop pass, files each result in a local chosen by a step counter, and copies the
 * locals into the final fields once the loop ends.
 */
package com.SoldeBex.Ensemble.Worker;

public class EnsembleWorker_CommonNames
{
  public static final String EnsembleWorker_DelayTimeShifts;

  public static final String EnsembleWorker_ButterworthLowPass;

  public static final String EnsembleWorker_ApplyLinearMoveout;

  public static final String EnsembleWorker_ApplyMoveoutTrend;

  public static final String EnsembleWorker_NearestTimePicker;

  public static final String EnsembleWorker_ThresholdPicker;

  static
  {
    int key;
    int pos;
    int index;
    char[] chars;
    String delayTimeShifts = null;
    String butterworthLowPass = null;
    String applyLinearMoveout = null;
    String applyMoveoutTrend = null;
    String nearestTimePicker = null;
    String thresholdPicker = null;
    // Starting at -1 sends the first pass to the default branch, so the order is default, then 0
    // through 4: six passes, one per field.
    index = -1;
    String encoded = "";
    // XOR-decode each constant in turn; index selects the field it belongs to
    decode:
    while (true)
    {
      chars = encoded.toCharArray();
      // The key is picked from pos % 5 and applied by the update clause before pos advances; for
      // example pos 7 gives 7 % 5 = 2 and is XORed with 72, while pos 4 falls to default and uses
      // 57.
      for (pos = 0; chars.length > pos; chars[pos++] ^= key)
        switch (pos % 5)
        {
        case 1:
          key = 57;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 57;
          break;
        case 0:
          key = 48;
        }

      // intern returns the pooled canonical instance, so each constant compares equal with == to
      // any matching literal.
      String decoded = new String(chars).intern();

      switch (index)
      {
      default:
        applyLinearMoveout = decoded;
        encoded = "";
        index = 0;
        break;
      case 0:
        thresholdPicker = decoded;
        encoded = "";
        index = 1;
        break;
      case 1:
        applyMoveoutTrend = decoded;
        encoded = "";
        index = 2;
        break;
      case 2:
        delayTimeShifts = decoded;
        encoded = "";
        index = 3;
        break;
      case 3:
        nearestTimePicker = decoded;
        encoded = "";
        index = 4;
        break;
      case 4:
        butterworthLowPass = decoded;

        break decode;
      }
    }

    // The finals are set here, after the loop, because Java requires a static final to be
    // definitely assigned exactly once, which the loop branches could not prove.
    EnsembleWorker_DelayTimeShifts = delayTimeShifts;
    EnsembleWorker_ButterworthLowPass = butterworthLowPass;
    EnsembleWorker_ApplyLinearMoveout = applyLinearMoveout;
    EnsembleWorker_ApplyMoveoutTrend = applyMoveoutTrend;
    EnsembleWorker_NearestTimePicker = nearestTimePicker;
    EnsembleWorker_ThresholdPicker = thresholdPicker;
  }
}
