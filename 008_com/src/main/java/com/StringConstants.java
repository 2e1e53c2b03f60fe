package com;

public class StringConstants {
    public static final String stringR;
    public static final String stringF;
    public static final String stringN;
    public static final String stringE;
    public static final String stringH;
    public static final String stringP;
    public static final String stringC;
    public static final String stringO;
    public static final String stringM;
    public static final String stringK;
    public static final String stringS;
    public static final String stringI;
    public static final String stringL;
    public static final String stringD;
    public static final String stringQ;
    public static final String stringJ;
    public static final String stringG;
    public static final String stringB;
    public static final String stringA;

    static {
        stringA = decode("");
        stringR = decode("");
        stringB = decode("");
        stringF = decode("");
        stringG = decode("");
        stringN = decode("");
        stringE = decode("");
        stringH = decode("");
        stringP = decode("");
        stringC = decode("");
        stringO = decode("");
        stringM = decode("");
        stringK = decode("");
        stringS = decode("");
        stringI = decode("");
        stringL = decode("");
        stringD = decode("");
        stringQ = decode("");
        stringJ = decode("");
    }

    // XOR-decodes with a five-character cycling key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            char key = switch (index % 5) {
                case 0 -> '<';
                case 1 -> ';';
                case 2 -> ':';
                case 3 -> '7';
                default -> '\u0006';
            };
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
