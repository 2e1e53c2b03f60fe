/*
 * Adds two computed double columns to the receiver table and the shot table, then registers both
 * columns with the session's column registry. For each row it reads two velocity values, V0 and
 * V1, a time t0 and an offset dt from columns found by name through Pecos. V0 is clamped to
 * between 0.1·V1 and 0.99·V1 and t0 is floored at 1. An intermediate t1 =
 * 0.001·t0·V1·V0/√(V1²−V0²) is then combined with two lengths taken from t0+dt and t0−dt. Each
 * length gives a value t1·V1/√(t1²+d²V1²), and the larger and smaller of the pair go to the two
 * new columns. Failures go to ExceptionMonitor rather than to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class DispersionCalculator {
    /**
     * The entry at index 1 names the maximum column and the entry at index 0 names the minimum
     * column, both in column_append and in the registry calls.
     */
    private static final String[] strings = new String[] { decode(""), decode("") };

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(String masked) {
        // Each character is XORed with a key picked by its index modulo 5, in the same way as in
        // ProjectManager but with its own keys.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void computeAllDispersion() {
        try {
            // computeDispersion catches its own errors, so a failure on the receiver table does
            // not stop the shot table from being processed.
            computeDispersion(ProjectSession.getInstance().receiverTable());
            computeDispersion(ProjectSession.getInstance().shotTable());

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public static void computeDispersion(Table_Abstract table) {
        try {
            int anisIdx = table.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
            int vIdx0 = table.column_indexOfColumn(Pecos.getColNameVel(0));
            int vIdx1 = table.column_indexOfColumn(Pecos.getColNameVel(1));
            int dtIdx = table.column_indexOfColumn(Pecos.getColNameDT(1));

            int dispMaxIdx = table.column_append(strings[1], DataType.Double);
            int dispMinIdx = table.column_append(strings[0], DataType.Double);

            for (int i=0;i<table.row_count();i++) {
                double V0 = table.getDouble(i, vIdx0);
                double V1 = table.getDouble(i, vIdx1);
                // The clamp keeps V1²−V0² positive for positive V1, so the square root in t1 is
                // real and nonzero. For example, V1 = 2000 keeps V0 within 200 to 1980.
                V0 = Math.min(V1*0.99, Math.max(V1*0.1, V0));

                double t0 = table.getDouble(i, dtIdx);
                double dt = table.getDouble(i, anisIdx);

                // The floor keeps t0 at 1 or more before the 0.001 scaling.
                t0 = Math.max(1.0, t0);

                double t1 = 0.001 * t0 * (V1 * V0) / Math.sqrt(V1 * V1 - V0 * V0);;
                // The floor of 0.001 keeps both lengths positive when dt is close to or larger
                // than t0.
                double d0 = Math.max(0.001, 0.001 * (t0 + dt));
                double d1 = Math.max(0.001, 0.001 * (t0 - dt));

                // With V1 = 2000, V0 = 1000, t0 = 100 and dt = 10: t1 ≈ 115.47, d0 = 0.11 and d1 =
                // 0.09, so a0 ≈ 929.5 and a1 ≈ 1079.9. The larger value comes from the smaller
                // length.
                double a0 = t1 * V1 / Math.sqrt(t1*t1 + d0 * d0 * V1 * V1);
                double a1 = t1 * V1 / Math.sqrt(t1*t1 + d1 * d1 * V1 * V1);
                double dispMax = Math.max(a0, a1);
                double dispMin = Math.min(a0, a1);

                table.putDouble(i, dispMaxIdx, dispMax);
                table.putDouble(i, dispMinIdx, dispMin);
            }

            // Registration runs only after every row has been written; an exception during the
            // loop skips it.
            ProjectSession.getInstance().columnRegistry().register(table, strings[1]);
            ProjectSession.getInstance().columnRegistry().register(table, strings[0]);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
