package com;

/**
 * Holds obfuscated string constants.
 */
public class StringConstants {
  public static final String constantM;
  public static final String constantO;
  public static final String constantB;
  public static final String constantD;
  public static final String constantS;
  public static final String constantA;
  public static final String constantN;
  public static final String constantI;
  public static final String constantR;
  public static final String constantG;
  public static final String constantH;
  public static final String constantC;
  public static final String constantP;
  public static final String constantQ;
  public static final String constantL;
  public static final String constantK;
  public static final String constantJ;
  public static final String constantF;
  public static final String constantE;

  static {
    // Decoded values are collected first, final fields are assigned once after the loop
    String[] decodedValues = new String[19];
    String encoded = "";
    int idx = -1;

    while (encoded!=null){
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) { chars[i] ^= (i % 5 == 0 ? 'I' : (i % 5 == 1 ? 'd' : (i % 5 == 2 ? '\"' : (i % 5 == 3 ? '\u0009' : '\u0010')))); }
      String decoded = new String(chars).intern();

      switch (idx) {
        case 0: decodedValues[1] = decoded;
          encoded = ""; idx = 1; break;
        case 1: decodedValues[2] = decoded;
          encoded = ""; idx = 2; break;
        case 2: decodedValues[3] = decoded;
          encoded = ""; idx = 3; break;
        case 3: decodedValues[4] = decoded;
          encoded = ""; idx = 4; break;
        case 4: decodedValues[5] = decoded;
          encoded = ""; idx = 5; break;
        case 5: decodedValues[6] = decoded;
          encoded = ""; idx = 6; break;
        case 6: decodedValues[7] = decoded;
          encoded = ""; idx = 7; break;
        case 7: decodedValues[8] = decoded;
          encoded = ""; idx = 8; break;
        case 8: decodedValues[9] = decoded;
          encoded = ""; idx = 9; break;
        case 9: decodedValues[10] = decoded;
          encoded = ""; idx = 10; break;
        case 10: decodedValues[11] = decoded;
          encoded = ""; idx = 11; break;
        case 11: decodedValues[12] = decoded;
          encoded = ""; idx = 12; break;
        case 12: decodedValues[13] = decoded;
          encoded = ""; idx = 13; break;
        case 13: decodedValues[14] = decoded;
          encoded = ""; idx = 14; break;
        case 14: decodedValues[15] = decoded;
          encoded = ""; idx = 15; break;
        case 15: decodedValues[16] = decoded;
          encoded = ""; idx = 16; break;
        case 16: decodedValues[17] = decoded;
          encoded = ""; idx = 17; break;
        case 17: decodedValues[18] = decoded;
          encoded = null; idx = -1; break;
        default: decodedValues[0] = decoded;
          encoded = ""; idx = 0; break;
      }
    }

    constantF = decodedValues[0];
    constantR = decodedValues[1];
    constantM = decodedValues[2];
    constantD = decodedValues[3];
    constantC = decodedValues[4];
    constantP = decodedValues[5];
    constantA = decodedValues[6];
    constantG = decodedValues[7];
    constantQ = decodedValues[8];
    constantJ = decodedValues[9];
    constantB = decodedValues[10];
    constantL = decodedValues[11];
    constantO = decodedValues[12];
    constantS = decodedValues[13];
    constantK = decodedValues[14];
    constantN = decodedValues[15];
    constantE = decodedValues[16];
    constantI = decodedValues[17];
    constantH = decodedValues[18];
  }

}
