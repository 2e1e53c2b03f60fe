package com;

public class Constants {
  public final static String stringE;
  public final static String stringF;
  public final static String stringP;
  public final static String stringO;
  public final static String stringD;
  public final static String stringH;
  public final static String stringC;
  public final static String stringJ;
  public final static String stringM;
  public final static String stringA;
  public final static String stringL;
  public final static String stringB;
  public final static String stringN;
  public final static String stringI;
  public final static String stringK;
  public final static String stringG;
  public final static String stringQ;
  static {
    // the strings are stored XOR-encoded
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[17];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 104;
            break;
          case 1:
            key = 41;
            break;
          case 2:
            key = 65;
            break;
          case 3:
            key = 116;
            break;
          default:
            key = 36;
            break;
          }
        chars[k] = (char)(chars[k] ^ key);
        }
      decoded[n] = new String(chars).intern();
      }
    stringB = decoded[0];
    stringM = decoded[1];
    stringH = decoded[2];
    stringE = decoded[3];
    stringQ = decoded[4];
    stringP = decoded[5];
    stringD = decoded[6];
    stringF = decoded[7];
    stringN = decoded[8];
    stringA = decoded[9];
    stringG = decoded[10];
    stringC = decoded[11];
    stringK = decoded[12];
    stringO = decoded[13];
    stringI = decoded[14];
    stringL = decoded[15];
    stringJ = decoded[16];
    }
  }
