package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import com.Settings;
import java.io.File;

public class BenchmarkSettingsTask extends BenchmarkTask {
	
	/**
	 * Stores a path under the library directory in the task's settings.
	 * @param task BenchmarkSettingsTask
	 */
	public static void storeLogPath(BenchmarkSettingsTask task)
	{
		try
		{
			String name = LibraryManager.getInstance().generateUniqueName();
			name += File.separator + strings[2];
			CacheEntry.store(name, new CacheEntry());
			task.getSettings().setString(strings[3], name);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	private static final String[] strings;
	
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
	public Settings getSettings()
	{
		try
		{
			settings.setInt(strings[0], 2000);
			settings.setInt(strings[1], 1000000);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return settings;
	}
	
	/**
	 * Returns the name of this BenchmarkTask.
	 * 
	 * @return a String representing the internal name of this task
	 */
	@Override
	public String getName()
	{
		return strings[4];
	}

	/**
	 * Runs the task.
	 */
	@Override
	public void runBenchmark() throws Exception
	{
		boolean bstop = CacheEntry.stopFlag;
		
		try
		{
			int count = settings.getInt(strings[0], 2000);
			int num = settings.getInt(strings[1], 1000000);
			double y = 0.0;
			double q = 0.0;
			
			for (int x = 1; x <= count && !bstop; x++)
			{
				if (!bstop)
				{
					if (this.stopRequested)
						break;
				}
				
				for (int i = 1; i < num; i++)
				{
					double s = Math.log(1.0 + x + i);
					double r = Math.log10(1.0 + x + i);
					y += s;
					
					if (bstop)
						break;
					
					q += r;
					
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
			throw e;
		}
	}
	
	@Override
	public void onStop()
	{
		
	}
}
