package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TraceStacker2 extends ProgressTask
{	
	// Class Constants.
	private static final String[] strings = new String[31];
	
	static
	{
		// Decode the string table.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		for(int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}
	
	// Decode a string from the string table (XOR with a repeating five character key).
	private static String decode(String f_value)
	{
		char[] chars = f_value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 25; break;
				case 1: key = 45; break;
				case 2: key = 33; break;
				case 3: key = 26; break;
				default: key = 13; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TraceStacker2() 
	{
		try
		{
			// Configurable parameters.
			reportsProgress = true;
			taskName = strings[30];
			background = false;
			bufferSize = 1024;
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}
	
	// Class Members.
	public int searchRadius;
	public float sampleInterval;
	public float startTime;
	public float endTime;
	public int sampleCount;
	public double velocity;
	public double frequency;
	public double offsetMin;
	public double offsetMax;
	public int headerSize;
	public String outputDirectory;
	public BinGeometry grid;
	public BinGeometry outputGrid;
	public int inlineMin;
	public int inlineMax;
	public int inlineCount;
	public int crosslineMin;
	public int crosslineMax;
	public int crosslineCount;
	public float[][][] stackedTraces;
	public float[][] weightSums;
	public float[][] traceScales;
	public SignalFilter resampler;
	
	// Parameters from the workflow.
	public String subDirectory;
	public boolean enabled;
	public String datasetName;
	public String columnName;
	public Table_Abstract nearTable;
	public HashMap_Integer nearIdMap;
	public int nearColumn;
	public Table_Abstract farTable;
	public HashMap_Integer farIdMap;
	public int farColumn;
	public EnsembleWorker_Sequence worker;
	
	// State Variables.
	public ParameterTree parameters;
	public String parameterFile;
	
	// Initialization.
	{
		// Initial values.
		searchRadius = 1;
		sampleInterval = 4.0f;
		startTime = 0f;
		endTime = 1000f;
		velocity = 12000.0;
		frequency = 33.0;
		offsetMin = 1200.0;
		offsetMax = 7000.0;
		headerSize = 5;
		resampler = new SignalFilter();
		nearTable = null;
		nearIdMap = null;
		nearColumn = 0;
		farTable = null;
		farIdMap = null;
		farColumn = 0;
		parameters = new ParameterTree();
	}
	
	// Load input tables.
	protected void loadTables()
	{
		try
		{
			// Bail out if time shifting is not enabled.
			if(!enabled) { return; }
			
			// References.
			DataSource2 source = AppContext.current().database(datasetName);
			
			// Load near time shifts.
			String near_condition = String.format(strings[25], columnName);
			nearTable = source.query(strings[23], near_condition, Pecos.MaxQueryRowCount);
			
			// Create the ID map.
			nearIdMap = nearTable.createMapID();
			
			// Work out the column to use.
			nearColumn = nearTable.column_indexOfColumn(columnName);
			
			// Load far time shifts.
			String far_condition = String.format(strings[24], columnName);
			farTable = source.query(strings[22], far_condition, Pecos.MaxQueryRowCount);
			
			// Create the ID map.
			farIdMap = farTable.createMapID();			
			
			// Work out the column to use.
			farColumn = farTable.column_indexOfColumn(columnName);
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}
	
	// Apply time shifts.
	protected void applyTimeShifts(Ensemble f_ensemble)
	{
		try
		{
			// Time shifts disabled?
			if(!enabled) { return; }
			
			// Get the trace header entry indices.
			int lxNearColumn = f_ensemble.dictionary().getEntryIndex(strings[21], strings[20]);
			int lxFarColumn = f_ensemble.dictionary().getEntryIndex(strings[21], strings[19]);
			
			// Apply time shifts to each trace.
			for(int i = 0; i < f_ensemble.traceCount(); i++)
			{
				// Reference the trace.
				EnsembleTrace trace = f_ensemble.trace(i);
				
				// Work out the near shift.
				int near_pick = trace.header().getInt(lxNearColumn);
				int near_index = nearIdMap.get(near_pick);
				float near_shift = nearTable.getFloat(near_index, nearColumn);
				
				// Work out the far shift.
				int far_pick = trace.header().getInt(lxFarColumn);
				int far_index = farIdMap.get(far_pick);
				float far_shift = farTable.getFloat(far_index, farColumn);
				
				// Add the total shift to the trace.
				trace.data().addShiftToFirstSampleCoord(near_shift + far_shift);
			}
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}
	
	// Mean absolute value...
	public float meanAbsolute(float[] f_values)
	{
		try
		{
			// Mean absolute value...
			float mean_abs = 0f;
			
			// Sum the absolute values.
			for(int i = 0; i < f_values.length; i++)
			{
				// Sum.
				mean_abs += Math.abs(f_values[i]);
			}
			
			// Complete mean calculation.
			mean_abs /= f_values.length;
			
			// Return result.
			return mean_abs;
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
		
		// Error.
		return 0f;
	}
	
	// Process an ensemble.
	protected void processEnsemble(Ensemble f_ensemble)
	{		
		try
		{
			// Skip empty ensembles.
			if(f_ensemble.traceCount_Okay() < 1) { return; }
			
			// Run the configured worker on the ensemble.
			Ensemble ensemble = worker.work(f_ensemble);
			
			// Apply time shifts.
			applyTimeShifts(ensemble);
			
			// Work out the header entry indices.
			int lxIL = ensemble.dictionary().getEntryIndex(strings[21], strings[27]);
			int lxXL = ensemble.dictionary().getEntryIndex(strings[21], strings[26]);
			int lxOffset = ensemble.dictionary().getEntryIndex(strings[21], strings[29]);
			@SuppressWarnings("unused") int lxOffsetH = ensemble.dictionary().getEntryIndex(strings[21], strings[28]);
			
			// Create a working set.
			float[] vals = new float[10];
			
			// Process each trace.
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				// Reference the trace.
				EnsembleTrace trace = ensemble.trace(i);
				
				// Filter by offset.
				double offset = trace.header().getDouble(lxOffset);
				if(!(offset >= offsetMin && offset <= offsetMax)) { continue; }
				
				// Skip if the trace is not OK.
				if((!trace.traceOkay()) || (!trace.hasData())) { continue; }
				
				// Check the number of samples.
				if(vals.length != trace.data().length())
				{
					// Match the new trace length.
					vals = new float[trace.data().length()];
				}
				
				// Get the trace values.
				trace.data().copyToArray(vals);
				
				// Get the shifted time of the first sample.
				float t0 = trace.data().getFirstSampleCoord_WithShifts();
				
				// Get the sample interval.
				float dt = trace.data().getSampleInterval();
				
				// Resample the trace.
				resampler.apply((float)this.velocity, vals, /*start_offset*/t0, /*sample_interval*/dt, /*offset*/(float)offset, (float)frequency);
				
				// Get the resampled signal.
				float[] r = resampler.output();
				
				// Weight by the mean absolute amplitude.
				float dyn_stretch = meanAbsolute(r);				
				if(Float.isNaN(dyn_stretch)) { continue; }
				
				// Work out the target bin.
				double utmx = trace.header().getDouble(lxIL);
				double utmy = trace.header().getDouble(lxXL);
				grid.setWorldLocation(utmx, utmy);
				
				// Decide on the include area.
				for(int il = grid.Inline - searchRadius; il <= grid.Inline + searchRadius; il++)
				{
					for(int xl = grid.Crossline - searchRadius; xl <= grid.Crossline + searchRadius; xl++)
					{
						// In bounds?
						if(il < inlineMin || il > inlineMax) { continue; }
						if(xl < crosslineMin || xl > crosslineMax) { continue; }
						
						// Accumulate the weight.
						weightSums[il - inlineMin][xl - crosslineMin] += dyn_stretch;
						
						// Sum the values.
						for(int k = 0; k < stackedTraces[il - inlineMin][xl - crosslineMin].length; k++)
						{
							// Sum trace values.
							stackedTraces[il - inlineMin][xl - crosslineMin][k] += r[k];
						}
					}
				}
			}
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}
	
	// Resolve the output directory.
	public void resolveOutputDirectory()
	{
		try
		{
			// References.
			String projectPath = AppContext.getInstance().projectPath();
			
			// Build nested path.
			String path1 = Tools_FileSystem.confirmSubDirectoryExists(projectPath, strings[3]);
			String path2 = Tools_FileSystem.confirmSubDirectoryExists(path1, subDirectory);
			
			// Save the output directory.
			outputDirectory = path2;
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}
	
	// Write output file.
	protected void writeOutput()
	{
		try
		{
			// Build the data buffer.
			int max_data_len = inlineCount * crosslineCount * sampleCount * 2;
			int max_header_len = inlineCount * crosslineCount * headerSize * 4;
			ByteBuffer data_buffer_ref = ByteBuffer_Shared.buffer(0, max_data_len);
			ByteBuffer header_buffer_ref = ByteBuffer_Shared.buffer(1, max_header_len);
			data_buffer_ref.rewind();
			header_buffer_ref.rewind();
			
			// Write all bins to the data buffer.
			for(int i = 0; i < inlineCount; i++)
			{
				for(int j = 0; j < crosslineCount; j++)
				{
					// Scale the trace.
					float biggest_val = 1e-30f;
					for(int k = 0; k < sampleCount; k++)
					{
						// Calculate the biggest value.
						float curval = stackedTraces[i][j][k];
						biggest_val = Math.max(biggest_val, Math.abs(curval));
					}
					
					// Work out the scale factor.
					float scaleFactor = 30000f / biggest_val;
					
					// Write all scaled sample values.
					for(int k = 0; k < sampleCount; k++)
					{
						// Work out the scaled value.
						short scaled = (short)(stackedTraces[i][j][k] * scaleFactor);
						
						// Add the scaled value to the buffer.
						data_buffer_ref.putShort(scaled);
					}
					
					// Save the scale factor.
					traceScales[i][j] = scaleFactor;
					
					// Write header data.
					header_buffer_ref.putFloat(weightSums[i][j]);
					header_buffer_ref.putFloat(/*scaleFactor*/traceScales[i][j]);
					for(int k = 2; k < headerSize; k++)
					{
						// Write value to the buffer.
						header_buffer_ref.putFloat(-9999f);
					}
				}
			}
			
			// Write the file.
			String data_path = this.outputDirectory + strings[0];
			String header_path = this.outputDirectory + strings[2];
			
			// Open the data file.
			RandomAccessFile output_file = new RandomAccessFile(data_path, strings[1]);
		
			// Save the file.
			output_file.write(data_buffer_ref.array(), 0, max_data_len);
		
			// All done.
			output_file.close();
		
			// Open the header file.
			RandomAccessFile header_file = new RandomAccessFile(header_path, strings[1]);
			
			// Save the file.
			header_file.write(header_buffer_ref.array(), 0, max_header_len);
		
			// All done.
			header_file.close();
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
	}

	// Run the task.
	@Override
	public boolean execute(IProgressMonitor f_progressMonitor)
	{
		try
		{
			// References.
			AppContext context = AppContext.getInstance();
			
			// Save the current geometry.
			grid = context.binGeometry();
			
			// Save the current geometry.
			outputGrid = context.binGeometry();
			
			// Calculate number of samples in the output traces.
			sampleCount = (int) (0.5 + (endTime - startTime) / sampleInterval);
			resampler.allocate(sampleCount, startTime, sampleInterval);
			
			// Calculate the grid dimensions.
			inlineMin = grid.inlineMin();
			inlineMax = grid.inlineMax();
			inlineCount = inlineMax - inlineMin + 1;
			crosslineMin = grid.crosslineMin();
			crosslineMax = grid.crosslineMax();
			crosslineCount = crosslineMax - crosslineMin + 1;
			
			// Build the buffers to store the stacked traces.
			stackedTraces = new float[inlineCount][crosslineCount][sampleCount];
			weightSums = new float[inlineCount][crosslineCount];
			traceScales = new float[inlineCount][crosslineCount];
			
			// Clear the stack.
			for(int i = inlineMin; i <= inlineMax; i++)
			{
				for(int j = crosslineMin; j <= crosslineMax; j++)
				{
					// Clear the current stack.
					weightSums[i - inlineMin][j - crosslineMin] = 0f;
					for(int k = 0; k < sampleCount; k++)
					{
						// Clear the current stack.
						stackedTraces[i - inlineMin][j - crosslineMin][k] = 0f;
					}
				}
			}
			
			// Load the tables.
			loadTables();
			
			// Make an ensemble to store results.
			Ensemble ensemble = new Ensemble();
			
			// Read traces, and stack them into bins.
			long start = 0;
			int bin_size = 1000;
			ITraceTable traceTable = context.dataset().traceTable();
			traceTable.rowCount();
			while(!cancelled && start < traceTable.rowCount())
			{
				// Update progress bar.
				f_progressMonitor.setPercentDone(100.0 * start / traceTable.rowCount());
				
				// Clear the ensemble.
				ensemble.clearTraces(/*free_memory*/false);
				
				// Clean memory.
				System.gc();
				System.gc();
				
				// Get an ensemble.
				context.readTraces(ensemble, start, bin_size, true);
				
				// Process ensemble.
				this.processEnsemble(ensemble);
				
				// Advance to the next block of traces.
				start += (long)bin_size; 
			}
			
			// Bail out if the task was cancelled.
			if(cancelled) { return(false); }
			
			// Resolve the output directory.
			resolveOutputDirectory();
			
			// Write the output file.
			writeOutput();
			
			// Save the geometry used for stacking.
			String grid_file = outputDirectory + strings[4];
			grid.save(grid_file);
			
			// Save the geometry that was output.
			String output_grid_file = outputDirectory + strings[8];
			outputGrid.save(output_grid_file);
			
			// Save the processing parameters.
			parameterFile = outputDirectory + strings[7];
			parameters.double_put(strings[10], velocity);
			parameters.double_put(strings[13], offsetMax);
			parameters.double_put(strings[11], offsetMin);
			parameters.double_put(strings[17], frequency);
			parameters.double_put(strings[18], startTime);
			parameters.double_put(strings[12], endTime);
			parameters.double_put(strings[5], sampleInterval);
			parameters.int_put(strings[15], searchRadius);
			parameters.int_put(strings[9], sampleCount);
			parameters.int_put(strings[6], inlineCount);
			parameters.int_put(strings[16], crosslineCount);
			parameters.int_put(strings[14], headerSize);
			parameters.save(parameterFile);
			
			// All Done!  Return the result.
			return(true);
		}
		catch(Exception f_ex) { ExceptionMonitor.add(f_ex); }
		
		// Error.
		return false;
	}
}
