/*
 * Defines a benchmark task that stores two run counts in its settings and spends CPU time
 * computing logarithms. getParameters writes fixed defaults into the shared parameters tree, and
 * execute reads them back to size its nested loops. The static block fills the strings array with
 * the setting keys, a file name and the task key, which every other method reads. storeLogPath
 * records a file path in a task's settings after creating that file. Errors during setup are
 * passed to ExceptionMonitor rather than thrown, but execute rethrows them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkSettingsTask extends Plugin {
	
	/**
	 * Stores a path under the library directory in the task's settings.
	 * @param task BenchmarkSettingsTask
	 */
	public static void storeLogPath(BenchmarkSettingsTask task)
	{
		try
		{
			// The path is built as a fresh temporary directory plus a separator and the name held
			// in slot 2.
			String name = WorkspaceManager.getInstance().createTempDirectory();
			name += File.separator + strings[2];
			// An empty CellItem is saved at the path before the path is recorded, so the settings
			// only point at a file once it has been written.
			CellItem.save(name, new CellItem());
			task.getParameters().string_put(strings[3], name);
		}
		catch (Exception e)
		{
			// If creating or saving fails, the settings are left without the path and the error is
			// only recorded.
			ExceptionMonitor.add(e);
		}
	}
	
	private static final String[] strings;
	
	/**
	 * Fills all five slots in order: each pass XORs every character with a key that repeats every
	 * five positions, then the state switch stores the result and picks the next slot.
	 */
	static
	{
		strings = new String[5];
		int c = -1;
		int p = 0;
		String s = "";
		
		while (true)
		{
			int k = c;
			char[] m = s.toCharArray();
			int len = m.length;
			
			for (char x = 0; x < len; x++)
			{
				char cur = m[x];
				int val = 0;
				
				switch (x % 5)
				{
					case 0:
						val = 83;
						break;
					case 1:
						val = 67;
						break;
					case 2:
						val = 59;
						break;
					case 3:
						val = 35;
						break;
					default:
						val = 77;
						break;
				}
				
				m[x] = (char)(cur ^ val);
			}
			
			String encoded = new String(m).intern();
			
			// The first pass starts at state -1 and takes the default branch, writing slot 0;
			// states 0 to 2 write slots 1 to 3, and state 3 writes slot 4 and leaves the loop.
			switch (k)
			{
				case 0:
					BenchmarkSettingsTask.strings[p] = encoded;
					p = 2;
					s = "";
					c = 1;
					continue;
				case 1:
					BenchmarkSettingsTask.strings[p] = encoded;
					p = 3;
					s = "";
					c = 2;
					continue;
				case 2:
					BenchmarkSettingsTask.strings[p] = encoded;
					p = 4;
					s = "";
					c = 3;
					continue;
				case 3:
					BenchmarkSettingsTask.strings[p] = encoded;
					break;
				default:
					BenchmarkSettingsTask.strings[p] = encoded;
					p = 1;
					s = "";
					c = 0;
					continue;
			}
			
			break;
		}
	}

	/**
	 * Writes the default run counts into the settings of this task and returns them.
	 * 
	 * @return a Settings object
	 */
	@Override
	public ParameterTree getParameters()
	{
		try
		{
			// Each call overwrites any stored counts with 2000 outer runs and 1000000 inner bound,
			// so values set elsewhere do not survive a later call.
			parameters.int_put(strings[0], 2000);
			parameters.int_put(strings[1], 1000000);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return parameters;
	}
	
	/**
	 * Returns the name of this BenchmarkTask.
	 * 
	 * @return a String representing the internal name of this task
	 */
	@Override
	public String getTaskKey()
	{
		return strings[4];
	}

	/**
	 * Runs the task.
	 */
	@Override
	public void execute() throws Exception
	{
		// The stop flag is read once, before the loops; if ExceptionMonitor already holds errors,
		// no work is done at all.
		boolean bstop = (ExceptionMonitor.a != 0);
		
		try
		{
			int count = parameters.int_get(strings[0], 2000);
			int num = parameters.int_get(strings[1], 1000000);
			double y = 0.0;
			double q = 0.0;
			
			for (int x = 1; x <= count && !bstop; x++)
			{
				if (!bstop)
				{
					// Cancellation is checked only once per outer run, so a cancel can wait up to
					// num - 1 inner steps.
					if (this.cancelled)
						break;
				}
				
				for (int i = 1; i < num; i++)
				{
					// With the defaults this is 2000 × 999999 pairs of logarithms; the sums are
					// discarded and only bounded so they stay finite.
					double s = Math.log(1.0 + x + i);
					double r = Math.log10(1.0 + x + i);
					y += s;
					
					if (bstop)
						break;
					
					q += r;
					
					// Dividing by ten whenever a sum exceeds 1e10 keeps it between about 1e9 and
					// 1e10 once it gets that large.
					while (y > 10000000000.0)
					{
						y /= 10.0;
						
						if (bstop)
							break;
					}
					
					while (q > 10000000000.0)
					{
						q /= 10.0;
						
						if (bstop)
							break;
					}
					
					if (bstop)
						break;
				}
				
				if (bstop)
					break;
			}
		}
		catch (Exception e)
		{
			// Errors from execute are passed on to the caller instead of being recorded.
			throw e;
		}
	}
	
	@Override
	public void reset()
	{
		
	}
}
