/*
 * Runs a CPU-heavy loop that sums natural and base-10 logarithms over an integer grid, with both
 * loop sizes read from parameters that getDefaultParameters seeds. persistSettings writes a fresh
 * FileInfo into a new workspace directory and stores the file's path in the same parameter tree.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class LogSumTask extends Task3
{
public static void persistSettings(LogSumTask task)
	{
	try
		{
		String tempPath=WorkspaceManager.getInstance().createUniqueDirectory();
		String filePath=tempPath+File.separator+strings[3];
		FileInfo.write(filePath, new FileInfo());
		// getDefaultParameters rewrites both loop sizes to their defaults before the path is
		// stored, so this call also resets them.
		task.getDefaultParameters().string_put(strings[4],filePath);
		}
	catch(Exception ex){ExceptionMonitor.add(ex);}
	}
@Override
public void release() {}
@Override
public ParameterTree getDefaultParameters()
	{
	try
		{
		parameters.int_put(strings[0],2000);
		parameters.int_put(strings[1],1000000);
		}
	catch(Exception ex){ExceptionMonitor.add(ex);}
	return parameters;
	}
@Override
public String getTaskName()
	{
	return strings[2];
	}
@Override
public void compute() throws Exception
	{
	try
		{
		// The second arguments apply only when a key is absent; with the defaults the inner body
		// runs 2000 × 999,999 times, since j stops below loopInner.
		int loopOuter=parameters.int_get(strings[0],2000);
		int loopInner=parameters.int_get(strings[1],1000000);

		double sumNaturalLog=0;
		double sumCommonLog=0;
		double base10Threshold=10000000000.0;
		for(int i=1;i<=loopOuter;i++)
			{
			// Cancellation is checked once per outer pass, so a stop request waits for up to
			// loopInner-1 inner steps.
			if(cancelled) return;
			for(int j=1;j<loopInner;j++)
				{
				double naturalLog=Math.log(1.0+i+j);
				double commonLog=Math.log10(1.0+i+j);
				sumNaturalLog+=naturalLog;
				sumCommonLog+=commonLog;
				// Each sum is kept at or below 1e10; for example, 1.2e10 becomes 1.2e9 after one
				// division.
				while(sumNaturalLog>base10Threshold)
					{
					sumNaturalLog/=10;
					}
				while(sumCommonLog>base10Threshold)
					{
					sumCommonLog/=10;
					}
				}
			}
		}
	catch(Exception ex){throw ex;}
	}
private static final String[] strings;
static
	{
	String[] array=new String[5];
	String string="";
	String intern=null;
	int index=-1;
	int offset=0;
	decode:
	while(true)
		{
		char[] chars=string.toCharArray();
		for(int i=0;i<chars.length;i++) chars[i]^=switch(i%5){case 0->117;case 1->90;case 2->57;case 3->41;default->6;};
		intern=new String(chars).intern();
		// The slots fill in order: while index is -1 the default branch takes slot 0, each case k
		// stores slot k+1, and case 3 writes slot 4 and exits.
		switch(index)
			{
			case 0->{array[offset]=intern;offset=2;index=1;string="";}
			case 1->{array[offset]=intern;offset=3;index=2;string="";}
			case 2->{array[offset]=intern;offset=4;index=3;string="";}
			case 3->{array[offset]=intern;break decode;}
			default->{array[offset]=intern;offset=1;index=0;string="";}
			}
		}
	strings=array;
	}
}
