/*
 * Holds the settings of one record field and renders it either as a fixed 40-byte text line or as
 * a short table string. The static block fills a private string table once, when the class loads.
 * The default name and label, the name aliases, the type codes and the toString pattern are all
 * read from that table by index. writeTo lays the name, label, one-based sequence number and a
 * type code into a caller's buffer at fixed columns, while toString formats only the name and
 * label.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class FieldRecord
{
    //---------------------------------------------------------------------------------------------------
    //data fields
    //---------------------------------------------------------------------------------------------------
    public int sequence = 0;
    /**
     * Chooses the type code writeTo prints; only Float, Int, Short and FloatIBM have a code of
     * their own.
     */
    public DataType dataType = DataType.Int;
    public Segy_Dictionary.Modification padding = Segy_Dictionary.Modification.None;
    public int width = 0;
    /**
     * Name and label start as table entry 0, which toString also falls back to; instance
     * initializers run after the static block, so the table is filled by then.
     */
    public String name = strings[0];
    public String label = strings[0];
    public DataType outputType = DataType.Int;
    public int precision = 0;
    public DataType inputType = DataType.Int;
    public boolean flagged = false;
    public boolean visible = true;
    protected String description = "";
    protected String units = "";

    public double scale;

    /**
     * Filled exactly once by the static block below; every text the class writes, compares or
     * formats comes from here by index.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[14];
        String st = "";
        int i = -1;
        // Each pass XORs every char of st with the repeating five-char key (position modulo 5),
        // interns the result and stores it in the slot picked by i. The default branch handles the
        // first pass (i is -1) and fills slot 0, case k fills slot k+1, and case 12 fills slot 13,
        // publishes the array and leaves the loop.
        loop:
        while (true) {
            char[] c = st.toCharArray();
            int tmp;
            for (tmp = 0; c.length > tmp; tmp++)
                c[tmp] = (char) ((int) (c[tmp]) ^ (int) ("'z\u0010\u0012\u001A".charAt(tmp % 5)));
            st = String.valueOf(c).intern();
            switch (i) {
                case 0:
                    strs[1] = st;
                    st = "";
                    i = 2;
                    continue;
                case 1:
                    strs[2] = st;
                    st = "";
                    i = 3;
                    continue;
                case 2:
                    strs[3] = st;
                    st = "";
                    i = 4;
                    continue;
                case 3:
                    strs[4] = st;
                    st = "";
                    i = 5;
                    continue;
                case 4:
                    strs[5] = st;
                    st = "";
                    i = 6;
                    continue;
                case 5:
                    strs[6] = st;
                    st = "";
                    i = 7;
                    continue;
                case 6:
                    strs[7] = st;
                    st = "";
                    i = 8;
                    continue;
                case 7:
                    strs[8] = st;
                    st = "";
                    i = 9;
                    continue;
                case 8:
                    strs[9] = st;
                    st = "";
                    i = 10;
                    continue;
                case 9:
                    strs[10] = st;
                    st = "";
                    i = 11;
                    continue;
                case 10:
                    strs[11] = st;
                    st = "";
                    i = 12;
                    continue;
                case 11:
                    strs[12] = st;
                    st = "";
                    i = 13;
                    continue;
                case 12:
                    strs[13] = st;
                    strings = strs;
                    break loop;
                default:
                    strs[0] = st;
                    st = "";
                    i = 1;
            }
        }
    }


    //==============================================================================================================
    //Internal Methods
    //==============================================================================================================

    //write
    //---------------------------------------------------------------------------------------------------

    public void writeTo(byte[] bytes, int offset) {

        try {
            //pad out field line
            for (int i = 0; i < 40; i++) {
                bytes[offset + i] = (byte) ' ';
            }

            //write name
            String fieldName = name;
            // Four name aliases, checked case-insensitively and in order, so if more than one
            // matched, the last assignment would win.
            if (name.equalsIgnoreCase(strings[9])) {
                fieldName = strings[7];
            }
            if (name.equalsIgnoreCase(strings[10])) {
                fieldName = strings[3];
            }
            if (name.equalsIgnoreCase(strings[12])) {
                fieldName = strings[2];
            }
            if (name.equalsIgnoreCase(strings[13])) {
                fieldName = strings[6];
            }
            // getBytes uses the platform default charset, so a non-ASCII character may take more
            // than one byte.
            byte[] valueBytes = fieldName.getBytes();
            for (int c = 0; c < valueBytes.length; c++) {
                bytes[offset + c] = valueBytes[c];
            }
            // The name owns columns 0 to 2, and column 3 is forced back to a space as the
            // separator.
            offset += 4;
            bytes[offset - 1] = (byte) ' ';

            //write label
            valueBytes = label.getBytes();
            for (int c = 0; c < valueBytes.length; c++) {
                bytes[offset + c] = valueBytes[c];
            }
            // The label starts at column 4, and column 25 becomes a space, which gives the label
            // 21 usable columns.
            offset += 22;
            bytes[offset - 1] = (byte) ' ';

            //write seq number
            String data = Integer.toString(sequence + 1);
            valueBytes = data.getBytes();
            for (int c = 0; c < valueBytes.length; c++) {
                bytes[offset + c] = valueBytes[c];
            }
            // The sequence starts at column 26 and the type code at column 31; for example,
            // sequence 9 prints 10 in columns 26 and 27.
            offset += 5;

            //write data type
            if (dataType == DataType.Float) {
                data = strings[8];
            } else if (dataType == DataType.Int) {
                data = strings[11];
            } else if (dataType == DataType.Short) {
                data = strings[5];
            } else if (dataType == DataType.FloatIBM) {
                data = strings[4];
            }
            valueBytes = data.getBytes();
            for (int c = 0; c < valueBytes.length; c++) {
                bytes[offset + c] = valueBytes[c];
            }
        }
        catch (Exception e) {
            // An out-of-range write is caught here; the bytes written before it stay in the
            // buffer, and the caller gets no signal.
            e.printStackTrace();
        }
    }


    //==============================================================================================================
    //Shared Methods
    //==============================================================================================================
    //toString table value
    @Override
    public String toString() {
        try {
            // Table entry 1 serves as the format pattern and takes the name, then the label.
            String data = String.format(strings[1],
                    name,
                    label);

            return data;
        }
        catch (Exception e) {
            // A format failure returns the same text as the default name.
            return strings[0];
        }
    }


}
