/*
 * Pairs a Coordinate with a double score and renders the item, the score and the rounded square
 * root of the score as text.
 */
package com.BrasaLin;

public class ScoredItem {

    private Coordinate item;
    private double score;
    /**
     * Built once at class load by XOR-ing each character with a key picked by position modulo 5;
     * toString uses it as its prefix.
     */
    private static final String lookupText;

    static {
        String lookupString = "";
        char[] lookupChars = lookupString.toCharArray();
        int lookupLength;
        String lookupResult;
        lookupLength = lookupChars.length;
        for (int i = 0; i < lookupLength; i++) {
            int modResult = i % 5;
            int xorValue;
            switch (modResult) {
                case 0:
                    xorValue = 0x6A;
                    break;
                case 1:
                    xorValue = 0x7D;
                    break;
                case 2:
                    xorValue = 0x61;
                    break;
                case 3:
                    xorValue = 0x62;
                    break;
                default:
                    xorValue = 0x19;
                    break;
            }
            lookupChars[i] = (char) (lookupChars[i] ^ xorValue);
        }
        lookupResult = new String(lookupChars);
        lookupResult = lookupResult.intern();
        lookupText = lookupResult;
    }

    public ScoredItem(Coordinate item, double score) {

        this.item = item;
        this.score = score;
    }

    /**
     * Copies the score and shares the same Coordinate reference as other rather than duplicating
     * it.
     */
    public ScoredItem(ScoredItem other) {

        item = other.item;
        score = other.score;
    }

    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        toString.append(lookupText);
        // item must be non-null here, since its toString is called directly.
        toString.append(item.toString());
        toString.append("");
        toString.append(score);
        toString.append("");
        // Example: a score of 50 has a square root of about 7.07, which rounds to 7; a negative
        // score gives NaN, which rounds to 0.
        toString.append((int) (Math.round(Math.sqrt(score))));
        toString.append("");
        return new String(toString);
    }

    public Coordinate getItem() {
        return item;
    }

    public double getScore() {
        return score;
    }
}
