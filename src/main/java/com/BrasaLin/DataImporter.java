/*
 * Reads fixed-width text lines and writes each line's numeric value into the table row whose id
 * matches the line's id. importAll runs this for the receiver and shot tables held by AppContext.
 * importFile first maps ids to row positions, sets every row of the value column to -9999, then
 * parses the file, so rows with no matching line keep -9999. After the whole file is read, the
 * column manager is notified about the value column.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Imports values from fixed-width text files into tables,
 * matching file lines to table rows by id.
 */
public class DataImporter {
    
    /**
     * The receiver table is imported before the shot table; an exception in importAll stops the
     * remaining imports and is passed to ExceptionMonitor.
     */
    public static void importAll() {
        try {
            AppContext ac = AppContext.getInstance();
            //import to tables
            importFile(lookupStrings[0], ac.receiverTable());
            importFile(lookupStrings[1], ac.shotTable());
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    /**
     * The table must already have the id column, since the id of every row is read before the file
     * is opened.
     */
    public static void importFile(String fileName, Table_Abstract table) {
        try {
            AppContext ac = AppContext.getInstance();
            //index rows by id
            HashMap_Integer idLookup = new HashMap_Integer();
            // Builds the id-to-row map that is used to place each parsed line.
            int idColumn = table.column_indexOfColumn(lookupStrings[4]);
            for (int rowPos = 0; rowPos < table.row_count(); rowPos++) {
                int
                    id = table.getInt(rowPos, idColumn);
                // A repeated id is printed, not rejected, and its row position is still put into
                // the map.
                if (idLookup.containsKey(id))
                    System.out.println(lookupStrings[3] + id);
                idLookup.put(id, rowPos);
            }
            
            //create/clear value column
            int valueColumn =
                table.column_append(lookupStrings[2], DataType.Double);
            // Every row is set to -9999 first, so a row whose id never appears in the file keeps
            // that value.
            for (
                int rowPos = 0; rowPos < table.row_count(); rowPos++)
                table.putDouble(rowPos, valueColumn, -9999);
            
            //read in file as fixed-width fields
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            // Each line must be at least 35 characters long; a shorter line makes substring throw,
            // which ends the import early and skips the column manager update.
            for(String line; (line = br.readLine()) != null;) {
                if (!line.startsWith("")) continue;
                //cut the fields out at fixed character positions
                String
                    idField = line.substring(12, 20),
                    valueField = line.substring(25, 35);
                //parse id and value
                int id = Integer.parseInt(idField);
                // The id is taken from characters 12 to 19 and the value from characters 25 to 34;
                // Integer.parseInt does not trim, so the id field must hold only digits and an
                // optional sign, while Double.parseDouble ignores surrounding spaces.
                double value = Double.parseDouble(valueField);
                //store in table
                if (idLookup.containsKey(id))
                    table.putDouble(idLookup.get(id), valueColumn, value);
            }
            // Runs only after every line has parsed, so the column manager sees the finished
            // column.
            ProjectSession.getInstance().getColumnManager().updateColumn(table, lookupStrings[2]);
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Filled once by the static block below and read by index in both import methods.
     */
    private static final String[] lookupStrings;
    
    static {
        //decode the lookup strings with a repeating five-value XOR key
        String[] decryptedStrs = new String[5];
        int strCn,
            strCn2,
            strCn3,
            keyVal,
            nextOn;
        String nextChar;
        char[] charBuf;
        // The -1 start sends the first pass to the default case, which sets the next slot to 1.
        strCn = -1;
        nextOn = 0;
        nextChar = "";
        nextChunk: do {
            // Each character is XORed with one of five key values chosen by its position modulo 5.
            for (strCn2 = 0, charBuf = nextChar.toCharArray(), strCn3 = charBuf.length; strCn3 > strCn2; strCn2++) {
                switch (strCn2 % 5) {
                    case 0:
                        keyVal = 66;
                        break;
                    case 1:
                        keyVal = 89;
                        break;
                    case 2:
                        keyVal = 77;
                        break;
                    case 3:
                        keyVal = 55;
                        break;
                    default:
                        keyVal = 54;
                        break;
                }
                charBuf[strCn2] = (char) (charBuf[strCn2] ^ keyVal);
            }
            // The decoded text is interned and stored in the slot chosen by the previous pass.
            decryptedStrs[nextOn] = new String(charBuf).intern();
            switch (strCn) {
                case 0:
                    nextOn = 2;
                    nextChar = "";
                    strCn = 1;
                    continue nextChunk;
                case 1:
                    nextOn = 3;
                    nextChar = "";
                    strCn = 2;
                    continue nextChunk;
                case 2:
                    nextOn = 4;
                    nextChar = "";
                    strCn = 3;
                    continue nextChunk;
                // After slot 4 is filled, state 3 ends the loop, so slots 0 to 4 are all filled in
                // order.
                case 3:
                    break nextChunk;
                default:
                    nextOn = 1;
                    nextChar = "";
                    strCn = 0;
                    continue nextChunk;
            }
        }   while (true);
        lookupStrings = decryptedStrs;
    }
    
}//end class
