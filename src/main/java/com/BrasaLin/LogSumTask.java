/*
 * Runs a nested logarithm-summing loop sized by two integer parameters, checking the inherited
 * cancelled flag once per outer pass. getParameters writes fixed defaults into the inherited tree
 * before returning it. storeDataFilePath goes through getParameters, so calling it also resets
 * both values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class LogSumTask extends Plugin {
	private static final String[] strings;

	// Decodes the string table.
	static {
		// Each character is XORed with a key picked by its index modulo 5, and the passes fill
		// slots 0 to 4 in order, stopping after pos 3.
		String[] temp = new String[5];
		int tempIdx = 0;
		String tempStr = "";
		int tempState = -1;
		do {
			int pos = tempState;
			char[] arr = tempStr.toCharArray();
			for (int state = 0; arr.length > state; state++) {
				char c = arr[state];
				int key;
				switch (state % 5) {
					case 0:
						key = 81;
						break;
					case 1:
						key = 89;
						break;
					case 2:
						key = 10;
						break;
					case 3:
						key = 44;
						break;
					default:
						key = 51;
						break;
				}
				arr[state] = (char) (c ^ key);
			}
			String val = new String(arr).intern();
			switch (pos) {
				case -1:
					temp[tempIdx] = val;
					tempIdx = 1;
					tempStr = "";
					tempState = 0;
					break;
				case 0:
					temp[tempIdx] = val;
					tempIdx = 2;
					tempStr = "";
					tempState = 1;
					break;
				case 1:
					temp[tempIdx] = val;
					tempIdx = 3;
					tempStr = "";
					tempState = 2;
					break;
				case 2:
					temp[tempIdx] = val;
					tempIdx = 4;
					tempStr = "";
					tempState = 3;
					break;
				case 3:
					temp[tempIdx] = val;
					break;
			}
			if (pos == 3)
				break;
		} while (true);
		strings = temp;
	}
	
	public static void storeDataFilePath(LogSumTask pt) {
		try {
			String temp = (WorkspaceManager.getInstance()).createTempDirectory();
			temp = temp + File.separator + strings[3];
			// A failure is only reported to ExceptionMonitor, which leaves the path parameter
			// unset.
			CellItem.save(temp, new CellItem());
			pt.getParameters().string_put(strings[4], temp);
			
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}


	@Override
	public ParameterTree getParameters() {
		try {
			parameters.int_put(strings[1], 2000);
			parameters.int_put(strings[0], 1000000);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
		return parameters;
	}

	@Override
	public String getTaskKey() {
		return strings[2];
	}

	@Override
	public void reset() { }

	@Override
	public void execute() throws Exception {
		
		try {
			int batchSize = parameters.int_get(strings[1], 2000);
			int maxOrigin = parameters.int_get(strings[0], 1000000);
			double mySum = 0;
			double mySum10 = 0;
			for(int x=1; x<=batchSize; x++) {
				// A cancel takes effect only after the current inner run of up to maxOrigin-1
				// steps.
				if(cancelled) break;
				for(int y=1; y<maxOrigin; y++) {
					// Sums are divided by 10 while above 1e10 so they stay bounded, e.g. 1.2e10
					// becomes 1.2e9. With the defaults this body runs 2000 × 999,999 times.
					double ln = Math.log(1.0 + x + y);
					double log10 = Math.log10(1.0 + x + y);
					mySum += ln;
					mySum10 += log10;
					while(mySum > 10000000000.0) mySum = mySum / 10;
					while(mySum10 > 10000000000.0) mySum10 = mySum10 / 10;
				}
			}
		}
		catch(Exception e) { throw(e); }
	}
}
