/*
 * Runs a CPU-bound benchmark whose two loop bounds live in the shared parameters tree:
 * getParameters writes the default bounds, execute reads them back and works through nested
 * logarithm sums, and saveConfigPath records the location of a newly saved CellItem as a string
 * parameter.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkTask extends Plugin {

	// Stored XOR-masked and unmasked once when the class loads.
	private static final String[] lookupStrings = decode(new String[] {
		"", /* 0 */
		"", /* 1 */
		"", /* 2 */
		"", /* 3 */
		"", /* 4 */
	});

	/**
	 * Each character is XORed with one of five masks chosen by its position mod 5, so index 7 uses
	 * the case-2 mask; interning makes equal results share one instance.
	 */
	private static String[] decode(String[] masked) {
		
		String[] plain = new String[masked.length];
		
		for (int n = 0; n < masked.length; n++) {
			
			char[] chars = masked[n].toCharArray();
			
			for (int k = 0; k < chars.length; k++) {
				
				int mask;
				
				switch (k % 5) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 125;
						break;
					default:
						mask = 110;
						break;
				}
				
				chars[k] = (char) (chars[k] ^ mask);
			}
			
			plain[n] = new String(chars).intern();
		}
		
		return plain;
	}

	@Override
	public ParameterTree getParameters() {
		
		try {
			
			parameters.int_put(lookupStrings[4], 2000);
			parameters.int_put(lookupStrings[3], 1000000);
			
		} catch (Exception e) {
			
			ExceptionMonitor.add(e);
		}
		
		return parameters;
	}

	public static void saveConfigPath(BenchmarkTask task) {

		try {

			WorkspaceManager ws = WorkspaceManager.getInstance();

			String tempDir = ws.createTempDirectory();

			String configPath = tempDir + File.separator + lookupStrings[1];

			CellItem.save(configPath, new CellItem());

			// The path is stored only after the save returns; if any step throws, the exception is
			// recorded and no path parameter is written.
			task.getParameters().string_put(lookupStrings[0], configPath);

		} catch (Exception e) {

			ExceptionMonitor.add(e);
		}
	}

	@Override
	public String getTaskKey() {

		return lookupStrings[2];
	}

	@Override
	public void reset() {

	}

	@Override
	public void execute() throws Exception {

		try {
			
			int loop1_max = parameters.int_get(lookupStrings[4], 2000);
			int loop2_max = parameters.int_get(lookupStrings[3], 1000000);
			
			double tally1 = 0.0;
			double tally2 = 0.0;
			
			// Cancellation is checked only between outer passes, so a cancel waits for up to
			// loop2_max - 1 inner steps to finish.
			for (int i = 1; i <= loop1_max; ++i) {
				
				if (cancelled) {
					
					break;
				}
				
				for (int j = 1; j < loop2_max; ++j) {
					
					double out1 = Math.log(1.0 + i + j);
					double out2 = Math.log10(1.0 + i + j);
					
					tally1 += out1;
					
					tally2 += out2;
					
					// Dividing by 10 while above 1e10 pulls a large tally back to at most 1e10
					// (2e10 becomes 2e9), so the sums never grow to infinity however many steps
					// run.
					while (tally1 > 1e10) {
						
						tally1 /= 10.0;
					}
					
					while (tally2 > 1e10) {
						
						tally2 /= 10.0;
					}
				}
			}
			
		} catch (Exception ee) {
			
			throw ee;
		}
	}
}
