/*
 * Holds the state of one sample-report entry as public fields and turns it into display text.
 * Construction runs init, which copies a setting value and a flags object from the application
 * context. describe builds the text by comparing sgValue, ignoring case, against the label fields
 * and appending fragments taken from the STRINGS table. The static initializer fills that table
 * before any instance exists, so the label fields that read from it see assigned slots. Exceptions
 * in construction, init and describe are passed to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.PolygonUsage;

public class SampleReport {
  public int settingValue = 1;
  public Flags flags;
  public Kind kind = Kind.Nothing;
  public String eliText = "";
  public int count = 0;
  public boolean tabChanged = false, elucidateFlag = false, elucidateRange = false;
  public String elucidateText = "";
  public String sgValue = "";

  /**
   * These initializers index STRINGS; Java runs the static initializer before any instance field
   * initializer, so every slot read here is already assigned when an object is built.
   */
  public String sgIndDupName = STRINGS[3], inputValue = STRINGS[0],
                outlierWildcard = STRINGS[2], invalidLabel = STRINGS[6],
                validLabel = STRINGS[5], eliType = STRINGS[4],
                nonDetectText = STRINGS[1];

  public String refNumber = "";
  public boolean clickCountFlag = true;

  public double tempLower = 0.0, cellCalLower = 0.0, numericSeconds = 0.0,
                numericStart = 0.0;
  public PolygonUsage rowVar = PolygonUsage.NotUsed;
  public double tempUpper = 0.0;
  public PolygonUsage cellCalExtreme = PolygonUsage.NotUsed;
  public double numericEnd = 0.0;
  public PolygonUsage messageVar = PolygonUsage.NotUsed;

  public boolean modified = false;
  public String eligMessage;

  /**
   * Exceptions from init are reported and swallowed, so construction does not fail on an Exception
   * and may leave settingValue at 1 and flags null.
   */
  public SampleReport() {
    try {
      init();
    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  public void init() {
    try {
      // settingValue is assigned before flags, so an exception in the settings chain leaves
      // settingValue at 1 and flags null, while one from getFlags keeps the new settingValue but
      // leaves flags null.
      AppContext context = AppContext.getInstance();
      settingValue = AppContext.getCurrent().getSettings().getValue();
      flags = context.getFlags();

    }
    catch (Exception e) { com.SoldeBex.Shared.ExceptionMonitor.add(e); }
  }


  private static final String[] STRINGS;

  // Decodes the string table.
  static {
      // Eighteen slots, one per state from -1 to 16; each pass of the outer loop fills exactly
      // one.
      String[] table = new String[18];
      int index = 0;
      int state = -1;
      String encoded = "";
      decode:
      while (true) {
          // Each character is XORed with a key picked by its position modulo 5, so the key
          // sequence repeats every five characters.
          char[] chars = encoded.toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
              int key;
              switch (pos % 5) {
                  case 0:
                      key = 66;
                      break;
                  case 1:
                      key = 88;
                      break;
                  case 2:
                      key = 35;
                      break;
                  case 3:
                      key = 75;
                      break;
                  default:
                      key = 1;
                      break;
              }
              chars[pos] = (char)(chars[pos] ^ key);
          }
          String decoded = new String(chars).intern();
          // Each state stores the decoded string at index, advances index and state, and resets
          // encoded for the next pass; state 16 fills the last slot, publishes the table and
          // leaves the labelled loop.
          switch (state) {
              case -1:
                  table[index] = decoded;
                  index = 1;
                  encoded = "";
                  state = 0;
                  break;
              case 0:
                  table[index] = decoded;
                  index = 2;
                  encoded = "";
                  state = 1;
                  break;
              case 1:
                  table[index] = decoded;
                  index = 3;
                  encoded = "";
                  state = 2;
                  break;
              case 2:
                  table[index] = decoded;
                  index = 4;
                  encoded = "";
                  state = 3;
                  break;
              case 3:
                  table[index] = decoded;
                  index = 5;
                  encoded = "";
                  state = 4;
                  break;
              case 4:
                  table[index] = decoded;
                  index = 6;
                  encoded = "";
                  state = 5;
                  break;
              case 5:
                  table[index] = decoded;
                  index = 7;
                  encoded = "";
                  state = 6;
                  break;
              case 6:
                  table[index] = decoded;
                  index = 8;
                  encoded = "";
                  state = 7;
                  break;
              case 7:
                  table[index] = decoded;
                  index = 9;
                  encoded = "";
                  state = 8;
                  break;
              case 8:
                  table[index] = decoded;
                  index = 10;
                  encoded = "";
                  state = 9;
                  break;
              case 9:
                  table[index] = decoded;
                  index = 11;
                  encoded = "";
                  state = 10;
                  break;
              case 10:
                  table[index] = decoded;
                  index = 12;
                  encoded = "";
                  state = 11;
                  break;
              case 11:
                  table[index] = decoded;
                  index = 13;
                  encoded = "";
                  state = 12;
                  break;
              case 12:
                  table[index] = decoded;
                  index = 14;
                  encoded = "";
                  state = 13;
                  break;
              case 13:
                  table[index] = decoded;
                  index = 15;
                  encoded = "";
                  state = 14;
                  break;
              case 14:
                  table[index] = decoded;
                  index = 16;
                  encoded = "";
                  state = 15;
                  break;
              case 15:
                  table[index] = decoded;
                  index = 17;
                  encoded = "";
                  state = 16;
                  break;
              case 16:
                  table[index] = decoded;
                  STRINGS = table;
                  break decode;
          }
      }
  }

  public String describe() {
      // The flag is copied into a local once, so a single call follows one branch even if the
      // static field changes during it.
      int rc = BuildInfo.flowFlag;
      try {
          String result = this.sgValue;

          // Computed before the branch because it picks the formatted start in the first check
          // and, when the flag is nonzero, is the only condition the final block tests.
          boolean matched = this.sgValue.equalsIgnoreCase(eliType);
          // With the flow flag set only the last check runs, against eliType.
          if (rc == 0) {
            // A match replaces the starting sgValue with STRINGS[17] formatted with refNumber;
            // every later check appends to this result rather than to sgValue.
            if (matched) result = String.format(STRINGS[17], refNumber);
            // The checks are separate ifs, not else-if, so if two label fields hold the same text,
            // both fragments are appended in this order.
            if (sgValue.equalsIgnoreCase(nonDetectText)) {
              result += STRINGS[9];
            }
            if (sgValue.equalsIgnoreCase(validLabel)) {
              if (clickCountFlag) {
                result += STRINGS[12];
              }
              else {
                result += STRINGS[11];
              }

            }
            if (sgValue.equalsIgnoreCase(invalidLabel)) {
              // For example, numericSeconds 2.5 and numericStart 1.0 append STRINGS[15], "2.5",
              // STRINGS[7] and "1.0"; a rowVar of NotUsed then adds no suffix.
              result += STRINGS[15] + Double.toString(numericSeconds) +
                  STRINGS[7] + Double.toString(numericStart);

              if (rowVar == PolygonUsage.Inside) {
                result += STRINGS[10];
              }
              if (rowVar == PolygonUsage.Outside) {
                result += STRINGS[13];
              }
            }
            if (sgValue.equalsIgnoreCase(outlierWildcard)) {
              result += STRINGS[14] + Double.toString(numericEnd);

              if (messageVar == PolygonUsage.Inside) {
                result += STRINGS[10];
              }
              if (messageVar == PolygonUsage.Outside) {
                result += STRINGS[13];
              }
            }
            // matched is reused for the input-value check, so with the flag zero the final block
            // depends on inputValue, not on eliType.
            matched = sgValue.equalsIgnoreCase(inputValue);
          }
          if (matched) {
            result += STRINGS[16] + Double.toString(tempUpper);

            if (cellCalExtreme == PolygonUsage.Inside) {
              // With the flag nonzero an Inside value gets STRINGS[13], the suffix the other
              // branches use for Outside, and an Outside value gets nothing.
              result += rc == 0 ? STRINGS[10] : STRINGS[13];
            }
            if (rc == 0 && cellCalExtreme == PolygonUsage.Outside) {
              result += STRINGS[13];
            }

          }

     return result;

        }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
      // Any exception, such as a null sgValue reaching equalsIgnoreCase, yields STRINGS[8] instead
      // of partly built text.
      return STRINGS[8];
    }

  }
}
