/*
 * Runs a stoppable, CPU-bound loop of logarithm sums that is configured through the shared
 * encoder. getSettings writes the two loop counts into the encoder and returns it, and
 * runBenchmark reads them back. saveToFile adds, under another key, the path to a newly written
 * empty cache file. Work stops early only when stopRequested is seen at the start of an outer
 * pass.
 */
package com.BrasaLin;

import com.Encoder;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.File;

public class BenchmarkTask extends CacheWorker
{

    public BenchmarkTask()
    {
    }

    public static void saveToFile(BenchmarkTask task)
    {
        try
        {
            String dir = ContentManager.getInstance().createTempFileName();
            // The file sits in the directory named by createTempFileName, joined with the platform
            // separator; if any step throws, the exception is logged and no path is stored.
            String fileName = (new StringBuilder(String.valueOf(dir))).append(File.separator).append(strings[1]).toString();
            CacheEntry.write(fileName, new CacheEntry());
            task.getSettings().put(strings[0], fileName);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reset()
    {
    }

    @Override
    public Encoder getSettings()
    {
        try
        {
            // Both counts are reset to 2000 outer and 1,000,000 inner on every call, so values put
            // into the encoder earlier do not survive, including when saveToFile calls this.
            encoder.putInt(strings[4], 2000);
            encoder.putInt(strings[3], 0xf4240);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        return encoder;
    }

    @Override
    public String getLabel()
    {
        return strings[2];
    }

    // Burns CPU time; the computed values are discarded.
    @Override
    public void runBenchmark()
        throws Exception
    {
        try
        {
            int outerTicks = encoder.getInt(strings[4], 2000);
            int innerTicks = encoder.getInt(strings[3], 0xf4240);
            double value1 = 0.0D;
            double value2 = 0.0D;
            for(int o = 1; o <= outerTicks; o++)
            {
                if(stopRequested)
                    return;
                // The inner bound is exclusive, so each outer pass runs innerTicks - 1 steps.
                for(int i = 1; i < innerTicks; i++)
                {
                    double nv1 = Math.log(1.0D + o + i);
                    double nv2 = Math.log10(1.0D + o + i);
                    value1 += nv1;
                    value2 += nv2;
                    // Dividing by 10 until the sum is at most 1e10 keeps both sums bounded; for
                    // example, 1.5e10 becomes 1.5e9.
                    while(value1 > 1E+010D)
                        value1 /= 10D;
                    while(value2 > 1E+010D)
                        value2 /= 10D;
                }
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    private static final String strings[];

    // Strings are kept XOR-masked and unmasked when the class loads.
    static 
    {
        // Character k is XORed with key[k % 5], and the loop condition rebuilds value before each
        // test, so value ends holding the fully unmasked chars. step starts at -1, so the default
        // branch fills slot 0 and cases 0 to 3 fill slots 1 to 4; the loop stops when j reaches 5.
        String values[] = new String[5];
        String encoded = "";
        byte step = -1;
        int i = values.length;
        String value = encoded;
        int j = 0;
        do
        {
            char chars[] = encoded.toCharArray();
            for(int k = 0; k < (value = new String(chars)).length(); k++)
                chars[k] ^= (new int[] {
                    21, 69, 11, 108, 1
                })[k % (new int[] {
                    21, 69, 11, 108, 1
                }).length];

            value = value.intern();
            switch(step)
            {
            default:
                values[j++] = value;
                encoded = "";
                step = 0;
                break;

            case 0:
                values[j++] = value;
                encoded = "";
                step = 1;
                break;

            case 1:
                values[j++] = value;
                encoded = "";
                step = 2;
                break;

            case 2:
                values[j++] = value;
                encoded = "";
                step = 3;
                break;

            case 3:
                values[j++] = value;
                break;
            }
            if(j >= i)
                break;
        } while(true);
        strings = values;
    }
}
