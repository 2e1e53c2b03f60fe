/*
 * A CPU-bound workload that sums natural and base-10 logarithms in two nested loops. The loop
 * sizes come from two integer parameters, which getParameters writes into the shared parameter
 * tree. saveSettings works separately: it exports the current settings into a new unique workspace
 * subdirectory and stores that file path in the given task's parameters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkTask extends AbstractTask {
	

	public static void saveSettings(BenchmarkTask task) {
		// extract the current settings to the workspace
		try {
			String path = WorkspaceManager.getInstance().createUniqueSubDirectory();
			String filename = path + File.separator + _s(4);
	        ExportTask.export(filename, new ExportTask());
			task.getParameters().string_put(_s(3), filename);
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public ParameterTree getParameters() {
		try {
			// Both counts are written on every call, which replaces any earlier values with 2000
			// outer passes and 1000000 inner steps.
			parameters.int_put(_s(1), 2000);
			parameters.int_put(_s(0), 1000000);
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		
		return parameters;
	}

	@Override
	public String getName() {
		return _s(2);
	}

	@Override
	public void reset() {

	}

	@Override
	public void run() throws Exception {
		int outer = parameters.int_get(_s(1), 2000);
		int inner = parameters.int_get(_s(0), 1000000);
		double l1 = 0.0;
		double l2 = 0.0;
		
		// The stop flag is read once per outer pass. A stop therefore takes effect only after the
		// current inner loop ends, which with the defaults is 999999 steps, since j runs from 1 up
		// to but not including inner.
		for(int i = 1; i <= outer; i++) {
			if(stopRequested)
				break;
			
			for(int j = 1; j < inner; j++) {
				double v1 = Math.log(1.0 + i + j);
				double v2 = Math.log10(1.0 + i + j);
				
				l1 += v1;
				l2 += v2;
				
				while(l1 > 1e10) {
					l1 /= 10.0;
				}
				while(l2 > 1e10) {
					l2 /= 10.0;
				}
			}
		}
	}

	private static final String[] es = new String[] {"","","","",""};
	// decodes an obfuscated string constant
	private static final String _s(int i) {
		char[] chars=es[i].toCharArray();
		for(int pos=0,len=chars.length,key;pos<len;++pos)
		{
			switch(pos%5) {
				case 0: key=91; break;
				case 1: key=44; break;
				case 2: key=90; break;
				case 3: key=13; break;
				default: key=48; break;
			}
			chars[pos]=(char)(chars[pos]^key);
		}
		return (new String(chars)).intern();}
}
