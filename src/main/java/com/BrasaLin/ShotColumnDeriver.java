/*
 * Adds two derived double columns to the receiver and shot tables, computed per row from velocity,
 * time and anisotropy columns that are looked up by name through Pecos. deriveAllTables runs
 * deriveColumns on both tables of the current AppContext. deriveColumns appends the two columns,
 * fills every row, and then notifies the column registry of each column by name. The new column
 * names come from a static table decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class ShotColumnDeriver {
    private static final String[] strings;

    static {
        // Index 0 names the column holding the larger derived value, and index 1 names the one
        // holding the smaller.
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Same position-modulo-5 XOR scheme as elsewhere, with its own masks.
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static void deriveAllTables() {
        try {
            // deriveColumns catches its own errors, so a failure on the receiver table does not
            // stop the shot table.
            Table_Abstract sensors = AppContext.current().receiverTable();
            deriveColumns(sensors);
            Table_Abstract shots = AppContext.current().shotTable();
            deriveColumns(shots);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    public static void deriveColumns(Table_Abstract table) {
        try {
            int dtAnisIndex = table.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
            int velMinIndex = table.column_indexOfColumn(Pecos.getColNameVel(0));
            int velMaxIndex = table.column_indexOfColumn(Pecos.getColNameVel(1));
            int dtIndex = table.column_indexOfColumn(Pecos.getColNameDT(1));

            // The new column indices are used for every row write below.
            int maxColumn = table.column_append(strings[0], DataType.Double);
            int minColumn = table.column_append(strings[1], DataType.Double);

            for (int iRow = 0; iRow < table.row_count(); iRow++) {
                // velocity clipped to max < maxRatio*vMax
                double velCurrent = table.getDouble(iRow, velMinIndex);
                double vMax = table.getDouble(iRow, velMaxIndex);
                double maxRatio = 0.99;
                double minRatio = 0.1;
                // Clamps velocity into [0.1*vMax, 0.99*vMax]. With vMax 2000, a value of 100
                // becomes 200 and 2500 becomes 1980. Staying below vMax keeps the square root in
                // theta positive.
                double velMin = Math.max(minRatio*vMax, velCurrent);
                velMin = Math.min(maxRatio*vMax, velMin);

                double dt = table.getDouble(iRow, dtIndex);
                double dtA =  table.getDouble(iRow, dtAnisIndex);

                // Floors dt at 1.0 before it enters theta.
                dt = Math.max(1.0,dt);

                // add derived columns
                double theta = 0.001 * dt * (vMax * velMin) / Math.sqrt(vMax * vMax - velMin * velMin);
                // The 0.001 scaling with a 0.001 floor keeps both terms positive. With dt 10 and
                // dtA 4, maxVel is 0.014 and minVel is 0.006.
                double maxVel = Math.max(0.001, 0.001 * (dt+dtA));
                double minVel = Math.max(0.001, 0.001 * (dt-dtA));
                double negativeSlowNess = theta*vMax/Math.sqrt(theta*theta+ maxVel*maxVel*vMax*vMax);
                double positiveSlowNess = theta*vMax /Math.sqrt(theta*theta+ minVel*minVel*vMax*vMax);
                // For non-negative dtA, positiveSlowNess is the larger value; max and min keep the
                // column order correct whatever the sign of dtA.
                double maxValue = Math.max(negativeSlowNess, positiveSlowNess);
                double minValue = Math.min(negativeSlowNess,positiveSlowNess);

                table.putDouble(iRow,maxColumn,maxValue);
                table.putDouble(iRow, minColumn,minValue);

            }

            // The registry is updated only after all rows are filled, so it sees complete columns.
            AppContext.current().columnRegistry().updateColumn(table, strings[0]);
            AppContext.current().columnRegistry().updateColumn(table,strings[1]);

        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

}
