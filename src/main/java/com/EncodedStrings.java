/*
 * Holds a fixed set of string constants, each built once at class load by passing a literal
 * through decode, which XORs every character with a key picked by its position.
 */
package com;

/**
   Obfuscated String literal data
**/
public class EncodedStrings {
    public static final String textA;
    public static final String textB;
    public static final String textC;
    public static final String textD;
    public static final String textE;
    public static final String textF;
    public static final String textG;
    public static final String textH;
    public static final String textI;
    public static final String textJ;
    public static final String textK;
    public static final String textL;
    public static final String textM;
    public static final String textN;
    public static final String textO;
    public static final String textP;
    public static final String textQ;
    public static final String textR;
    public static final String textS;

    static {
        // Assignments run in a different order from the declarations; each final field must get
        // exactly one assignment in this block or the class does not compile.
        textJ = decode("");
        textK = decode("");
        textH = decode("");
        textM = decode("");
        textB = decode("");
        textI = decode("");
        textO = decode("");
        textL = decode("");
        textQ = decode("");
        textD = decode("");
        textA = decode("");
        textC = decode("");
        textE = decode("");
        textS = decode("");
        textN = decode("");
        textR = decode("");
        textP = decode("");
        textG = decode("");
        textF = decode("");
    }

    /**
       XOR-decode an encoded string literal.
    **/
    private static String decode(String in) {
        char[] b2 = in.toCharArray();
        int n = b2.length;
        // The key cycles every five characters: positions 0, 5, 10 use 122; 1 and 6 use 18; 2 uses
        // 95; 3 uses 82; 4 takes the default 125.
        for (int i=0, key; n>i; i++) {
            switch (i % 5){
            case 1: key = 18; break;
            case 0: key = 122; break;
            case 2: key = 95; break;
            case 3: key = 82; break;
            default: key = 125; break;
            }
            // XOR with the same key twice gives back the input, so decode is its own inverse; the
            // compound assignment narrows the result back to char.
            b2[i] ^= key;
        }
        // intern returns the pooled instance, so equal decoded texts share a single String object.
        return (new String(b2)).intern();
    }
}
