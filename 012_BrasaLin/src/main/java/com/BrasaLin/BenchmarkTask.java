/*
 * Runs a CPU benchmark whose settings hold an iteration count and an inner loop size, with
 * defaults of 2000 and 1000000. createSettings writes these defaults into the inherited parameters
 * object, and runBenchmark reads them back under the same keys with the same defaults.
 * runBenchmark checks the inherited cancel flag once per outer iteration. storeFilePath saves a
 * new CachedPage in a temporary directory and records that path in the task's settings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkTask extends PageSource
{
    @Override
    public ParameterTree createSettings()
    {
        try
        {
            parameters.int_put(BenchmarkTask.strings[0], 2000);
            parameters.int_put(BenchmarkTask.strings[1], 1000000);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }

        return(parameters);
    }


    public static void storeFilePath(BenchmarkTask task)
    {
        try
        {
            String path = StorageManager.getInstance().createTempDirectory() + File.separator + BenchmarkTask.strings[4];
            CachedPage.save(path, new CachedPage());
            // createSettings rewrites both numeric settings to their defaults on every call, so
            // storing the path this way also resets any values set earlier.
            task.createSettings().string_put(BenchmarkTask.strings[3], path);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }



    @Override
    public String getName() { return(BenchmarkTask.strings[2]); }


    //CPU workload; the totals are only kept bounded and never used.
    @Override
    public void runBenchmark() throws Exception
	{
		int iterations = this.parameters.int_get(BenchmarkTask.strings[0], 2000);
		int size = this.parameters.int_get(BenchmarkTask.strings[1], 1000000);

		double lnTotal = 0.0;
		double log10Total = 0.0;

		for (int level = 1; level <= iterations; level++)
		{
			// Cancellation is only seen between outer iterations, so a stop can wait for up to
			// size - 1 inner steps.
			if (this.cancelRequested) return;

			for (int product = 1; product < size; product++)
			{
				// The smallest argument is 3 (level 1, product 1), so every logarithm added is
				// positive.
				double order0 = Math.log(1.0 + (double)level + (double)product);
				double order1 = Math.log10(1.0 + (double)level + (double)product);

				lnTotal+= order0;
				log10Total+= order1;

				while (lnTotal > 10000000000.0) lnTotal/= 10.0;
				while (log10Total > 10000000000.0) log10Total/= 10.0;
			}
		}
	}


    @Override
    public void onStop() { }

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, then interns the
	 * text so equal results share one String instance.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 23; break;
				case 1: key = 95; break;
				case 2: key = 66; break;
				case 3: key = 117; break;
				default: key = 65; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}

		return(new String(chars).intern());
	}
	
	private static final String[] strings = new String[]
		{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
}
