package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

/*###
	BenchmarkTask organizes methods and values for a task to test the performance of the app.
	###*/
public class BenchmarkTask extends Task {
	
	
	/* VALUES */
	
	private static final String[] sc = new String[5];
	static {
		String[] encoded = {
			"", "", "", "", ""
			};
		char[] key = {30, 122, 87, 50, 127};
		for (int i = 0; i < encoded.length; i++) {
			char[] cs = encoded[i].toCharArray();
			for (int k = 0; k < cs.length; k++) {
				cs[k] = (char) (cs[k] ^ key[k % 5]);
			}
			sc[i] = new String(cs).intern();
		}
	}


	//storeOutputPath
	public static void storeOutputPath(BenchmarkTask task) {
		
		try {
			
			//create session directory
			String sessionDirPath = ProjectFileManager.getInstance().createSessionDir();
			//set filenames
			String outputFilePath = sessionDirPath + File.separator + sc[4];
			JobItem.registerFile(outputFilePath,new JobItem());
			task.getDefaultParameters().string_put(
				sc[3],
				outputFilePath
			);
			
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	
	}
	
	
	//GETDEFAULTPARAMETERS
	
	@Override
	public ParameterTree getDefaultParameters() {
	
		try {
			
			parameters.int_put(
					sc[1],
				2000
				);
			parameters.int_put(
					sc[0],
				1000000
				);

		}
		catch(Exception e) { com.SoldeBex.Shared.ExceptionMonitor.add(e); }

		return parameters;
		
	}
	
	
	
	//GETTASKNAME
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getTaskName() {
		
		return sc[2];
		
	}


			
//EXECUTE
////////////////////////////////////////////////////////////////////////////
	//runs a fixed amount of logarithm arithmetic; stops early when a stop is requested
	@Override
	public void execute() throws Exception {

		int count = parameters.int_get(sc[1],2000);
		int limit = parameters.int_get(sc[0],1000000);
		
		double a = 0;
		double b = 0;
		
		for (int i=1; i <= count; i++) {
			if (this.stopRequested) {
				return;
			}
			for (int j=1; j < limit; j++) {
				
				double temp = Math.log(1.0 + i + j);
				double temp2 = Math.log10(1.0 + i + j);
				
				a = a + temp;
				b = b + temp2;
				
				while(a > 10000000000.0) { //scale if too big
					a = a / 10;
				}
				while(b > 10000000000.0) { //scale if too big
					b = b / 10;
				}
			}
		}
	
	}
	
	
//FINISH
////////////////////////////////////////////////////////////////////////////
	@Override
	public void finish() {
		
	}
	  

}
