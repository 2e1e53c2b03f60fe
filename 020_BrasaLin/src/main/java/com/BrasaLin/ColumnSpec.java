/*
 * Holds the settings of one column as public fields and fills them with fixed defaults on
 * construction. A static block builds the shared default name once by XOR-ing each character of a
 * literal with a five-step mask cycle.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnSpec
  {
  public String name;
  public DataType type;
  public int sourceIndex;
  public int targetIndex;
  public boolean enabled;
  public DataType displayType;
  public int width;
  public boolean hidden;
  public boolean required;
  public int defaultValue;
  private static final String defaultName;
  static {
    // XOR-decode the masked string
    char[] chars = "".toCharArray();
    int length = chars.length;
    char[] buffer = chars;
    // The mask follows the index modulo 5, so index 6 gives 6 % 5 = 1 and uses 7.
    for ( int index = 0; length > index; index ++ ) {
      char[] target = buffer;
      int position = index;
      char current = target[position];
      int mask;
      switch ( index % 5 )
        {
          case 0:
            mask = 21;
            break;
          case 1:
            mask = 7;
            break;
          case 2:
            mask = 26;
            break;
          case 3:
            mask = 44;
            break;
          default:
            mask = 36;
          }
      target[position] = (char)( current ^ mask );
      }
    defaultName = new String( buffer ).intern();
    }

  public ColumnSpec() {
    boolean debugFlag = BuildConfig.debug;
    name = defaultName;
    type = DataType.Int;
    sourceIndex = -1;
    targetIndex = -1;
    enabled = true;
    displayType = DataType.Int;
    width = 100;
    hidden = false;
    required = false;
    defaultValue = -9999;
    // In debug builds each new spec flips the shared AppHub.flag, so creating an even number of
    // specs leaves it unchanged.
    if ( debugFlag ) {
        AppHub.flag = !AppHub.flag;
        }
    }

  }

// END OF FILE
