/*
 * Spends CPU time as a plugin task by summing natural and base-10 logarithms over two nested loops
 * whose sizes come from the task's parameter tree. getParameters writes the loop sizes into that
 * tree, and execute reads them back with the same fallbacks. The static helper saves a settings
 * file and records its path in the same tree. Parameter keys and the task key come from a string
 * table built once at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class LogWorkloadTask extends Plugin {

    private static final String[] stringTable;

    /**
     * Creates a temporary directory, saves a new CellItem tree there and only then stores the file
     * path in the task's parameters. Any failure goes to ExceptionMonitor and is not rethrown, so
     * a failed save leaves the parameter unset.
     */
    public static void createSettingsFile(LogWorkloadTask task) {
        try {
            WorkspaceManager projectManager = WorkspaceManager.getInstance();
            String directoryName;
            directoryName = projectManager.createTempDirectory();
            String settingsPath;
            settingsPath = directoryName + File.separator + stringTable[1];
            CellItem tree = new CellItem();
            CellItem.save(settingsPath, tree);
            // Going through getParameters also writes the two loop-size values into the tree.
            ParameterTree parameters = task.getParameters();
            parameters.string_put(stringTable[2], settingsPath);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    } // createSettingsFile()

    /**
     * Writes 2000 outer loops and 1,000,000 inner iterations into the tree on every call before
     * returning it.
     */
    @Override
    public ParameterTree getParameters() {
        try {
            parameters.int_put(stringTable[4], 2000);
            parameters.int_put(stringTable[3], 1000000);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return parameters;
    }

    @Override
    public String getTaskKey() {
        return stringTable[0];
    }

    @Override
    public void execute() throws Exception {
        // Run log
        final double mx = 1E10;
        // With the values getParameters writes, the inner body runs 2000 × 999,999 times, since o
        // stops one short of logSize.
        int loops = parameters.int_get(stringTable[4], 2000);
        int logSize = parameters.int_get(stringTable[3], 1000000);
        double currentLog = 0.0;
        double currentLog10 = 0.0;
        for (int i = 1; i <= loops; i++) {
            // Cancellation is only checked between outer passes, so a cancel can wait for up to
            // one full inner loop.
            if (cancelled) {
                break;
            }
            for (int o = 1; o < logSize; o++) {
                currentLog += Math.log(1.0 + i + o);
                currentLog10 += Math.log10(1.0 + i + o);
                // Dividing by ten until each sum is at most 1E10 keeps both bounded; for example
                // 1.5E10 becomes 1.5E9 after one pass.
                while (currentLog > mx) {
                    currentLog = currentLog / 10.0d;
                }
                while (currentLog10 > mx) {
                    currentLog10 = currentLog10 / 10.0d;
                }
            }
        }
        return;
    } // runWorkload()

    @Override
    public void reset() {
        return;
    }

    static {
        // Each pass XORs the current encoded string with a key chosen by position modulo five,
        // interns the result and stores it in the next slot. step walks from -1 to 3, so the
        // default case fills slot 0, and case 3 fills slot 4 and publishes the array.
        String[] strings = new String[5];
        int slot = 0;
        String encoded = "";
        int step = -1;
    STRING0:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (step) {
                default:
                    strings[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue STRING0;
                case 0:
                    strings[slot] = decoded;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    continue STRING0;
                case 1:
                    strings[slot] = decoded;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    continue STRING0;
                case 2:
                    strings[slot] = decoded;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    continue STRING0;
                case 3:
                    strings[slot] = decoded;
                    stringTable = strings;
                    break STRING0;
            }
        }
    } // static{}

}
