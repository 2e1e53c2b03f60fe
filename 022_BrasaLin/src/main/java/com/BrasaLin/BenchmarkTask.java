/*
 * Generates CPU load: execute runs a nested loop of natural and base-10 logarithms, sized by two
 * integer parameters, and checks the inherited cancelled flag once before each outer pass.
 * getParameters writes the default sizes into the inherited parameter tree. saveDefaults adds a
 * file path to that tree. Parameter keys, the file name and the task name all come from a static
 * string table that decode builds when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/**
 * Tests performance.<br>
 */
public class BenchmarkTask extends BaseTask {

    /**
     * Creates a new directory through LibraryManager and saves a new FileUtil to a file inside it,
     * named by stringTable[4]. It then records the file's path in the task's parameters under
     * stringTable[3]. Any exception goes to ExceptionMonitor, so a failed directory or save step
     * skips the string_put and the caller never sees the error.
     */
    public static void saveDefaults(BenchmarkTask task) {
        try {
            String permaName = LibraryManager.getInstance().createUniqueDirectory();
            String scriptPath = permaName + File.separator + stringTable[4];
            FileUtil.saveFile(scriptPath, new FileUtil());
            task.getParameters().string_put(stringTable[3], scriptPath);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public ParameterTree getParameters() {
        try {
            // Each call puts 2000 and 1000000 under these two keys again before returning the
            // tree.
            parameters.int_put(stringTable[0], 2000);
            parameters.int_put(stringTable[1], 1000000);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return parameters;
    }

    @Override
    public String getTaskName() {
        return stringTable[2];
    }

    @Override
    public void execute() throws Exception {
        int outerLimit = parameters.int_get(stringTable[0], 2000);
        int innerLimit = parameters.int_get(stringTable[1], 1000000);

        double accumulatedLn = 0.0;
        double accumulated10 = 0.0;

        for (int outerIndex = 1; outerIndex <= outerLimit; outerIndex++) {
            // Cancellation is checked only here, so a stop request can wait for a full inner loop
            // to finish.
            if (cancelled) {
                return;
            }
            // The inner bound is exclusive, so each outer pass makes innerLimit - 1 steps. With
            // the defaults that is 2000 × 999999 pairs of log calls, and the first argument is 1 +
            // 1 + 1 = 3.
            for (int innerIndex = 1; innerIndex < innerLimit; innerIndex++) {
                double lnValue = Math.log(1.0 + outerIndex + innerIndex);
                double log10Value = Math.log10(1.0 + outerIndex + innerIndex);

                accumulatedLn += lnValue;
                accumulated10 += log10Value;
                // keep the sums bounded
                while (accumulatedLn > 10000000000.0) {
                    // Dividing by 10 shrinks the sum without resetting it, for example 1.2e10
                    // becomes 1.2e9.
                    accumulatedLn /= 10.0;
                }
                while (accumulated10 > 10000000000.0) {
                    accumulated10 /= 10.0;
                }
            }
        }
    }

    @Override
    public void finish() {
    }

    /**
     * Rebuilds a string by XOR-ing each char with one of five fixed keys chosen by index modulo 5,
     * then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Filled through decode at class load. Indexes 0 and 1 are the loop-size keys, 2 is the task
     * name, 3 the path key and 4 the file name.
     */
    private static final String[] stringTable = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
