/*
 * A plugin task that takes two integer parameters, with defaults 2000 and 1000000, and runs nested
 * loops that sum natural and base-10 logarithms into locals that are never returned. The loops
 * stop early on cancellation or when a flag read once at the start is nonzero. getParameters
 * rewrites both defaults on every call. setupDataPath saves a new CellItem into a fresh temporary
 * directory and stores that file's path as a string parameter.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class ParameterDefaults
extends Plugin {
    /**
     * If any step fails, the exception is logged and the path parameter is left unset.
     */
    public static void setupDataPath(ParameterDefaults p) {
        try {
            String s = WorkspaceManager.getInstance().createTempDirectory();
            String fn = s + File.separator + ParameterDefaults.STRING_TABLE[4];
            CellItem.save(fn, new CellItem());
            p.getParameters().string_put(ParameterDefaults.STRING_TABLE[3], fn);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public ParameterTree getParameters() {
        try {
            // Both values are overwritten on each call, so anything stored under these keys
            // earlier is reset to the defaults.
            this.parameters.int_put(ParameterDefaults.STRING_TABLE[2], 2000);
            this.parameters.int_put(ParameterDefaults.STRING_TABLE[1], 1000000);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return this.parameters;
    }

    @Override
    public String getTaskKey() {
        return ParameterDefaults.STRING_TABLE[0];
    }

    @Override
    public void execute() throws Exception {
        // Read once; every later check compares this same local, so a change to the source value
        // during the run is not seen.
        int flag = ExceptionMonitor.a;
        try {
            // Rows run from 1 to rows inclusive and columns from 1 to cols-1, so the defaults give
            // 2000 × 999999 steps, each adding ln(1+r+c) to a and log10(1+r+c) to b.
            int rows = this.parameters.int_get(ParameterDefaults.STRING_TABLE[2], 2000);
            int cols = this.parameters.int_get(ParameterDefaults.STRING_TABLE[1], 1000000);
            double a = 0.0;
            double b = 0.0;
            int r = 1;
            while (r <= rows) {
                // Cancellation is checked once per outer row, not inside the column loop.
                if (flag != 0 || this.cancelled) break;
                int c = 1;
                while (c < cols) {
                    double d = Math.log(1.0 + r + c);
                    double e = Math.log10(1.0 + r + c);
                    a += d;
                    if (flag != 0) return;
                    b += e;
                    // Keep the running sums within range
                    while (a > 1.0E10) {
                        // Divides until the sum is at most 1e10, for example 2.5e10 becomes 2.5e9
                        // in one step; the continue re-tests the loop condition, so return is
                        // reached only when the flag is nonzero.
                        a /= 10.0;
                        if (flag == 0) {
                            if (flag == 0) continue;
                        }
                        return;
                    }
                    while (b > 1.0E10) {
                        b /= 10.0;
                        if (flag == 0) {
                            if (flag == 0) continue;
                        }
                        return;
                    }
                    ++c;
                    if (flag == 0) continue;
                }
                ++r;
                if (flag != 0) break;
            }
        }
        catch (Exception ex) {
            // Exceptions propagate to the caller unchanged.
            throw ex;
        }
    }

    /**
     * Does nothing, since execute keeps all of its working state in locals.
     */
    @Override
    public void reset() {
    }
    private static final String[] STRING_TABLE;

    static {
        // Decodes the string table; each character is XOR-masked with a five-value key.
        String[] strings = new String[5];
        for (int entry = 0; entry < strings.length; entry++) {
            String encoded = "";
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                char c;
                switch (pos % 5) {
                    case 0: {
                        c = 'v';
                        break;
                    }
                    case 1: {
                        c = '>';
                        break;
                    }
                    case 2: {
                        c = 'T';
                        break;
                    }
                    case 3: {
                        c = 'g';
                        break;
                    }
                    default: {
                        c = 'X';
                    }
                }
                chars[pos] = (char)(chars[pos] ^ c);
            }
            strings[entry] = new String(chars).intern();
        }
        STRING_TABLE = strings;
    }
}
