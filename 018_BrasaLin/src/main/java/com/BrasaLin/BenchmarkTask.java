/*
 * Runs a fixed amount of floating-point work, summing natural and base-10 logarithms over a nested
 * loop whose sizes come from the module's parameter tree. getParameters writes the outer and inner
 * loop counts into the shared parameters on each call, and run reads them back with the same
 * defaults, checking the cancelled flag once per outer pass. initConfigPath creates a session
 * directory, saves a new ExecutionResult there and records that file path in the module's
 * parameters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkTask extends ModuleInterface 
{
	/**
	 * Filled once by the static block; entries serve as parameter keys, the saved file name and
	 * the module name.
	 */
	private static final String[] strings;

	static
	{
		String[] pool = new String[5];
		pool[0] = decode("");
		pool[1] = decode("");
		pool[2] = decode("");
		pool[3] = decode("");
		pool[4] = decode("");
		strings = pool;
	}

	//String constants are stored XOR-encoded
	private static String decode(String value)
	{
		// The key depends only on the position modulo 5, and XOR undoes itself, so decoding a
		// decoded string restores the input.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; ++index)
		{
			int key;
			switch (index % 5)
			{
				case 0: key = 91; break;
				case 1: key = 9; break;
				case 2: key = 72; break;
				case 3: key = 109; break;
				default: key = 68; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * If creating the directory or saving fails, the exception goes to ExceptionMonitor and the
	 * path parameter is never written.
	 */
	public static void initConfigPath(BenchmarkTask module)
	{
		try
		{
			String workingFolder = WorkspaceManager.getInstance().createSessionDirectory();
			String configPath = workingFolder + File.separator + strings[1];
			ExecutionResult.save(configPath, new ExecutionResult());
			module.getParameters().string_put(strings[0], configPath);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
    @Override
    public ParameterTree getParameters() 
    {
		try
		{
			// Each call overwrites earlier values, so after getParameters the loop counts are back
			// to 2000 outer and 1000000 inner.
			parameters.int_put(strings[4], 2000);
			parameters.int_put(strings[3], 1000000);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		
        return parameters;
    }

    @Override
    public String getName() 
    {
        return strings[2];
    }

    @Override
    public void run() throws Exception
    {
		try
		{
			int outerLoops = parameters.int_get(strings[4], 2000);
			int innerLoops = parameters.int_get(strings[3], 1000000);
			double logTotalNatural = 0.0;
			double logTotalBase10 = 0.0;
			// With the defaults this performs 2000 × 999999 inner steps, since y stops one short
			// of innerLoops.
			for (int x = 1; x <= outerLoops; ++x)
			{
				// Cancellation is only seen between outer passes, so one full inner loop may still
				// run after the flag is set.
				if (cancelled)
				{
					return;
				}
				for (int y = 1; y < innerLoops; ++y)
				{
					double logValueNatural = Math.log(1.0 + x + y);
					double logValueBase10 = Math.log10(1.0 + x + y);
					logTotalNatural += logValueNatural;
					logTotalBase10 += logValueBase10;

					//Keep the totals in range
					while (logTotalNatural > 10000000000.0)
					{
						logTotalNatural /= 10.0;
					}
					while (logTotalBase10 > 10000000000.0)
					{
						logTotalBase10 /= 10.0;
					}
				}
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
    }

    @Override
    public void release() 
    {
        
    }
}
