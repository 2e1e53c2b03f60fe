/*
 * Describes one fixed-width field of a record layout and renders it as a 40-byte text line. The
 * static block fills a 14-entry string table once per class load, and the constructor, writeTo and
 * toString all read from it. writeTo lays out four things from pos: a code derived from text at
 * offset 0, suffix at offset 4, the one-based index at offset 26, and a label chosen by dataType
 * at offset 31. When ExceptionMonitor.a is nonzero, writeTo takes shorter paths that copy at most
 * one byte in each copy loop.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FixedRecord {

    //~: Public Instance Variables

    public int index;

    /**
     * Picks the label written at offset 31; only Int, Float, Short and FloatIBM have labels of
     * their own.
     */
    public DataType dataType;

    public Segy_Dictionary.Modification mode;

    public int width;

    /**
     * Compared case-insensitively in writeTo against table entries to pick a short code; text that
     * matches none is written as it is.
     */
    public String text;

    /**
     * Written from offset 4; offset 25 is then forced to a space and later columns follow, so only
     * its first 21 bytes are sure to survive.
     */
    public String suffix;

    public DataType valueType;

    public int precision;

    public DataType storageType;

    public boolean optional;

    public boolean enabled;

    public double scale;

    protected String prefix;

    protected String comment;

    /**
     * Fourteen entries filled by the static block; slot 12 also serves as the default text and
     * suffix and as the toString fallback.
     */
    private static final String[] strings;

    static {
        // Each pass XORs every char of the working string with a key chosen by its position modulo
        // 5, so char 7 uses key 38 (7 % 5 = 2), interns the result and stores it in the next slot;
        // the switch moves the slot from 0 to 13, and the case 13 break falls through to the outer
        // break, ending the loop after 14 passes.
        String[] strsTemp = new String[14];
        String[] strsCipher1 = strsTemp;
        String strsTemp1 = "";
        int strsCipher1Idx = 0;
        int strsCipher1Next = 0;
        while (true) {
            char[] strsTemp2 = strsTemp1.toCharArray();
            int strsSize = strsTemp2.length;
            for (int idx = 0; strsSize > idx; ++idx) {
                int xor;
                switch (idx % 5) {
                    case 0:
                        xor = 70;
                        break;
                    case 1:
                        xor = 75;
                        break;
                    case 2:
                        xor = 38;
                        break;
                    case 3:
                        xor = 58;
                        break;
                    default:
                        xor = 18;
                }
                strsTemp2[idx] = (char) (strsTemp2[idx] ^ xor);
            }
            strsTemp1 = new String(strsTemp2).intern();
            switch (strsCipher1Next) {
                case 0:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 1;
                    strsCipher1Next = 1;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 1:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 2;
                    strsCipher1Next = 2;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 2:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 3;
                    strsCipher1Next = 3;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 3:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 4;
                    strsCipher1Next = 4;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 4:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 5;
                    strsCipher1Next = 5;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 5:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 6;
                    strsCipher1Next = 6;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 6:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 7;
                    strsCipher1Next = 7;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 7:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 8;
                    strsCipher1Next = 8;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 8:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 9;
                    strsCipher1Next = 9;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 9:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 10;
                    strsCipher1Next = 10;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 10:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 11;
                    strsCipher1Next = 11;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 11:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 12;
                    strsCipher1Next = 12;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 12:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 13;
                    strsCipher1Next = 13;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 13:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    break;
            }
            break;
        }
        // Published only after all 14 slots are set, since the constructor reads strings[12].
        strings = strsTemp;
    }

    /**
     * All three type fields default to Int, so a fresh record gets the Int label from writeTo.
     */
    public FixedRecord() {
        index = 0;
        dataType = DataType.Int;
        mode = Segy_Dictionary.Modification.None;
        width = 0;

        text = strings[12];
        suffix = strings[12];

        valueType = DataType.Int;
        precision = 0;
        storageType = DataType.Int;
        optional = false;
        enabled = true;

        prefix = "";
        comment = "";
    }

    //:

    //~: Public Instance Methods

    public void writeTo(byte[] buf, int pos) {
        // Read once per call, so a change to ExceptionMonitor.a during the write cannot switch
        // paths midway.
        boolean debugBlock = ExceptionMonitor.a != 0;

        try {
            // Fills the 40-byte span from pos with spaces, so buf must hold at least pos + 40
            // bytes; a shorter buf throws inside the try, and that exception is only printed, with
            // the bytes already written left in place.
            for (int i = 0; i < 40; i++) {
                buf[pos + i] = (byte) ' ';
                if (debugBlock) {
                    break;
                }
            }

            // With the flag set only the first match is checked, and it maps to strings[0]
            String dbgStr = text;
            // Later matches override earlier ones: text matching both strings[3] and strings[7]
            // ends up as strings[2], and a strings[5] match, carried through matched, wins over
            // all of them.
            boolean matched = text.equalsIgnoreCase(strings[8]);
            if (!debugBlock) {
                if (matched) {
                    dbgStr = strings[4];
                }
                if (text.equalsIgnoreCase(strings[3])) {
                    dbgStr = strings[6];
                }
                if (text.equalsIgnoreCase(strings[7])) {
                    dbgStr = strings[2];
                }
                matched = text.equalsIgnoreCase(strings[5]);
            }
            if (matched) {
                dbgStr = strings[0];
            }

            // getBytes uses the platform default charset, so the byte count of non-ASCII text
            // depends on that charset.
            byte[] dbgBuf = dbgStr.getBytes();
            for (int i = 0; i < dbgBuf.length; i++) {
                buf[pos + i] = dbgBuf[i];
                if (debugBlock) {
                    break;
                }
            }

            // Moves to the suffix column at offset 4 and blanks offset 3, which leaves three
            // visible bytes for the code; a longer code loses its fourth byte here and its later
            // bytes to suffix.
            pos += 4;
            buf[pos - 1] = (byte) ' ';

            dbgBuf = suffix.getBytes();
            for (int i = 0; i < dbgBuf.length; i++) {
                buf[pos + i] = dbgBuf[i];
                if (debugBlock) {
                    break;
                }
            }

            // Advances to offset 26 and blanks offset 25 as the separator before the index column.
            pos += 22;
            buf[pos - 1] = (byte) ' ';

            dbgStr = Integer.toString(index + 1);
            dbgBuf = dbgStr.getBytes();
            for (int i = 0; i < dbgBuf.length; i++) {
                buf[pos + i] = dbgBuf[i];
                if (debugBlock) {
                    break;
                }
            }

            // The label starts at offset 31 and no separator is forced here, so a five-digit index
            // such as 10000 fills offsets 26 to 30 right up to the label, and a sixth digit would
            // be overwritten by it.
            pos += 5;

            // For any other dataType, dbgStr still holds the index text, and that text is written
            // again as the label.
            if (!debugBlock) {
                if (dataType == DataType.Int) {
                    dbgStr = strings[1];
                } else if (dataType == DataType.Float) {
                    dbgStr = strings[10];
                } else if (dataType == DataType.Short) {
                    dbgStr = strings[9];
                } else if (dataType == DataType.FloatIBM) {
                    dbgStr = strings[11];
                }
            } else if (dataType == DataType.Int) {
                dbgStr = strings[11];
            }

            dbgBuf = dbgStr.getBytes();
            for (int i = 0; i < dbgBuf.length; i++) {
                buf[pos + i] = dbgBuf[i];
                if (debugBlock) {
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        try {
            // strings[13] receives text and then suffix as its two arguments; any formatting
            // exception yields strings[12] instead.
            return String.format(strings[13], text, suffix);
        } catch (Exception ex) {
            return strings[12];
        }
    }

    //:
}
