package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Static methods for importing data from files into an ensemble database.
 */
public class DataFileImporter {
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                int position = i % 5;
                int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 26 : 17) : 21) : 53) : 37;
                chars[i] = (char) (chars[i] ^ key);
            }
            String value = new String(chars).intern();
            switch (step) {
                case 0: {
                    decoded[index] = value;
                    step = 1;
                    index = 2;
                    encoded = "";
                    break;
                }
                case 1: {
                    decoded[index] = value;
                    step = 2;
                    index = 3;
                    encoded = "";
                    break;
                }
                case 2: {
                    decoded[index] = value;
                    step = 3;
                    index = 4;
                    encoded = "";
                    break;
                }
                case 3: {
                    decoded[index] = value;
                    break decode;
                }
                default: {
                    decoded[index] = value;
                    step = 0;
                    index = 1;
                    encoded = "";
                }
            }
        }
        strings = decoded;
    }

    /**
     * Imports the data files into both the receiver and the shot table.
     */
    public static void importAll() {
        try {
            AppContext appContext = AppContext.getInstance();

            // First, import into the receiver table.
            importFile(strings[4], appContext.receiverTable());

            // Next, import into the shot table.
            importFile(strings[3], appContext.shotTable());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Imports fixed-width id/value records from a file into a new column of the table.
     *
     * @param path  Path to the source file to import.
     * @param table Destination table for the values.
     */
    public static void importFile(String path, Table_Abstract table) {
        boolean guard = SettingsDialogFlag.guardFlag;
        try {
            AppContext appContext = AppContext.getInstance();

            // Build a hash table for locating ids in the table
            HashMap_Integer rowById = new HashMap_Integer();

            // Get column for lookups in the lookup tables
            int idColumn = table.column_indexOfColumn(strings[0]);

            for (int row = 0; row < table.row_count(); row++) {
                int id = table.getInt(row, idColumn);
                if (!guard && rowById.containsKey(id)) {
                    // Report an id that occurs more than once
                    System.out.println(strings[2] + id);
                }
                rowById.put(id, row);
                if (guard) {
                    break;
                }
            }

            // Add new column for the importer to run data into
            int valueColumn = table.column_append(strings[1], DataType.Double);

            // Initialize the column with null values
            for (int row = 0; row < table.row_count(); row++) {
                table.putDouble(row, valueColumn, -9999.0);
                if (guard) {
                    return;
                }
            }

            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line = reader.readLine();
                while (line != null) {
                    if (guard) {
                        return;
                    }
                    if (line.startsWith("")) {
                        // Id in characters 12-20, value in characters 25-35
                        String idText = line.substring(12, 20);
                        String valueText = line.substring(25, 35);
                        int id = Integer.parseInt(idText);
                        double value = Double.parseDouble(valueText);
                        if (rowById.containsKey(id)) {
                            table.putDouble(rowById.get(id), valueColumn, value);
                        }
                    }
                    line = reader.readLine();
                }
            }

            appContext.getDataStore().storeTable(table, strings[1]);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
