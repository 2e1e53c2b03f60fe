/*
 * Builds a layered velocity volume on a regular grid from five gridded surfaces and writes it to a
 * SEG-Y file. accepts first reads a main depth grid, two elevation grids and two velocity grids at
 * one spacing. It scans them for the depth span, which sets the trace length, and then sets up the
 * exporter's header layout. Each inline then becomes one ensemble with one trace per crossline,
 * and each sample is the fill value, the upper velocity or the lower velocity, depending on where
 * its depth falls against the two elevations. A failure anywhere is recorded and makes accepts
 * return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class SegyVolumeExportTask extends AnalysisTask {
	
	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	public SegyVolumeExportTask() {
		visible = true;
		name = strings[0];		
		required = false;
		maxLength = 512;
	}
	// -------------------------------------------------------------------------
	// Custom Task Code
	// -------------------------------------------------------------------------
	@Override
	protected void afterRead() {
	}
	// Grid Parameters
	protected double crosslineSpacing = 100.0;
	/**
	 * Both spacings go into every createGrid call, so the five grids share one spacing.
	 */
	protected double inlineSpacing = 100.0;
	// Output Parameters
	protected int sampleCount = 100;
	/**
	 * Depth step between samples; it sizes the trace and is also the exporter's sample interval.
	 */
	protected float sampleInterval = 10.0F;
	/**
	 * Written for every sample whose depth is at or above the top elevation.
	 */
	protected double fillValue = 10000.0;
	// Local Data Structures
	protected double minValue = Double.MAX_VALUE;
	/**
	 * The extremes start at opposite ends, so the first scanned cell replaces both; both fields
	 * keep their values across calls of accepts.
	 */
	protected double maxValue = -Double.MAX_VALUE;
	protected double sampleRange = 200.0;
	protected boolean rangeValid = true;
	protected int windowSamples = 1;
	protected float rowBuffer[];
	
	// Temporary Data Structures
	protected float traceBuffer[];
	protected BinGeometry mainGrid;
	protected float mainValues[][];
	protected BinGeometry elevation0Grid;
	protected float elevation0Values[][];
	protected BinGeometry elevation1Grid;
	protected float elevation1Values[][];
	protected BinGeometry velocity0Grid;
	protected float velocity0Values[][];
	protected BinGeometry velocity1Grid;
	protected float velocity1Values[][];

	// -------------------------------------------------------------------------
	// Execution Function
	// -------------------------------------------------------------------------
	@Override
	public boolean accepts(ItemContext context) {
	try {
			double value1 = 0.0;
			int inline = 0;
			int crossline = 0;
			int sample = 0;
			int trace = 0;
			EnsembleTrace outputTrace;
			
			AppContext app = AppContext.getInstance();
			ProjectSession project = app.getProject();
			project.refresh();
			
			// The loops below index all five arrays with elevation1Grid's bounds, so each array
			// must be at least that large.
			mainGrid = CodeValidator.createGrid(inlineSpacing, crosslineSpacing, strings[9], false);
			mainValues = mainGrid.getValues();
			elevation0Grid = CodeValidator.createGrid(inlineSpacing, crosslineSpacing,Pecos.getColNameElev(0),false);
			elevation0Values = elevation0Grid.getValues();
			elevation1Grid = CodeValidator.createGrid(inlineSpacing, crosslineSpacing,Pecos.getColNameElev(1),false);
			elevation1Values = elevation1Grid.getValues();
			velocity0Grid = CodeValidator.createGrid(inlineSpacing, crosslineSpacing,Pecos.getColNameVel(0),false);
			velocity0Values = velocity0Grid.getValues();
			velocity1Grid = CodeValidator.createGrid(inlineSpacing, crosslineSpacing,Pecos.getColNameVel(1),false);
			velocity1Values = velocity1Grid.getValues();
			
			// The volume's shallowest value comes from the lower elevation and its deepest from
			// the main grid, across every cell.
			for(inline = 0; inline < elevation1Grid.numInline(); inline++) {
				try {
				for(crossline = 0; crossline < elevation1Grid.numCrossline(); crossline++) {
					try {
					double bottom = elevation1Values[inline][crossline];
					double depth = mainValues[inline][crossline];
						
					minValue = Math.min(minValue, bottom);
					maxValue = Math.max(maxValue, depth);
				}catch(Exception e) {
					throw e;
					}
				}
			}catch(Exception e) {
				throw e;
				}
			}
			
			// The trace covers the whole span plus five spare samples; for example, a maximum of
			// 1500, a minimum of 500 and an interval of 10 give 5 + 100 = 105 samples.
			sampleCount = 5+(int) ((maxValue - minValue) / sampleInterval);
			windowSamples = (int) (sampleRange / sampleInterval);
			windowSamples = Math.max(1,windowSamples);

			try {
			if(sampleRange < 1.0) rangeValid = false;
			}catch(Exception e) {
			throw e;
			}
			
			// Both buffers are allocated once at the final length and reused for every trace.
			rowBuffer = new float[sampleCount];
			traceBuffer = new float[sampleCount];
			
			Segy_Exporter output = new Segy_Exporter();
			// The output file sits directly under the project path.
			output.FileName = app.projectPath()+""+strings[3];
			output.OutputDigi = sampleInterval;
			output.OutputSampleCount = sampleCount;
			output.Dictionary = new Segy_Dictionary();
			
			// Each header value is written as an integer at its own byte offset, from 200 to 228
			// in steps of four.
			output.Dictionary.addEntry(strings[11],strings[8], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[10], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[4], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[6], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[5], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[7], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[2], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[11],strings[1], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
			
			// The file must be prepared before any ensemble is appended.
			output.prepareFile();
			
			for(inline = 0; inline < elevation1Grid.numInline(); inline++) {
				try {
				// Each inline gets a fresh ensemble whose header dictionary repeats the exporter's
				// entries, and the returned ids address the header fields of every trace.
				Ensemble ensemble = new Ensemble();
				int id_inline = ensemble.dictionary().addEntry(strings[11],strings[8], DataType.Int);
				int id_crossline = ensemble.dictionary().addEntry(strings[11],strings[10], DataType.Int);
				int id_efile = ensemble.dictionary().addEntry(strings[11],strings[4], DataType.Int);
				int id_ffile = ensemble.dictionary().addEntry(strings[11],strings[6], DataType.Int);
				int id_fz = ensemble.dictionary().addEntry(strings[11],strings[7], DataType.Int);
				int id_fx = ensemble.dictionary().addEntry(strings[11],strings[2], DataType.Int);
				int id_fy = ensemble.dictionary().addEntry(strings[11],strings[1], DataType.Int);
				int id_gff = ensemble.dictionary().addEntry(strings[11],strings[5], DataType.Int);
				
				for(crossline = 0; crossline < elevation1Grid.numCrossline(); crossline++) {
					try {
					// Coordinates and values are read for the same inline and crossline cell, so
					// each trace describes exactly one grid cell.
					double fx = elevation1Grid.getX(inline, crossline);
					double fy = elevation1Grid.getY(inline, crossline);
					double top = elevation0Values[inline][crossline];
					double bottom = elevation1Values[inline][crossline];
					double velocity0 = velocity0Values[inline][crossline];
					double velocity1 = velocity1Values[inline][crossline];
					double depth = mainValues[inline][crossline];
					
					for(sample = 0; sample < sampleCount; sample++) {
						try {
						// Sample depths run downward from the cell's depth; with depth 1000 and
						// interval 10, sample 3 sits at 970.
						value1 = depth - sample * sampleInterval;
						
						try {
						if(value1 >= top) rowBuffer[sample] = (float) fillValue;
						else rowBuffer[sample] = (float) velocity0;
						}catch(Exception e) {
							throw e;
						}
						
						// This check runs after the top test and overrides it. With top 980 and
						// bottom 975, a sample at 970 first gets velocity0 and then velocity1.
						if(value1 < bottom) rowBuffer[sample] = (float) velocity1;
						}catch(Exception e) {
							throw e;
						}
					}

					// The finished row is copied into the buffer that is handed to the trace data.
					for(trace = 0; trace < sampleCount; trace++) {
						traceBuffer[trace] = rowBuffer[trace];
					}
					
					outputTrace = ensemble.addTrace();
					
					// The header carries the cell's top, bottom, upper velocity, grid indices,
					// coordinates and depth.
					outputTrace.header().putDouble(id_fz, top);
					outputTrace.header().putDouble(id_fx, bottom);
					outputTrace.header().putDouble(id_fy, velocity0);
					outputTrace.header().putInt(id_efile, inline);
					outputTrace.header().putInt(id_ffile, crossline);
					outputTrace.header().putDouble(id_inline, fx);
					outputTrace.header().putDouble(id_crossline, fy);
					outputTrace.header().putDouble(id_gff, depth);
					
					outputTrace.data().insertArray(traceBuffer, sampleCount);
				}catch(Exception e) {
						throw e;
					}
			}
				
				// An inline is appended only after all its crosslines are filled, so a failure
				// mid-row writes nothing for that inline.
				output.appendEnsemble(ensemble,false);
			}catch(Exception e) {
					throw e;
				}
		}
	}catch(Exception e) {
			// Every inner handler rethrows unchanged, so any failure lands here; the message
			// becomes the task description and accepts returns false.
			ExceptionMonitor.add(e);
			description = e.getMessage();
			enabled = true;
			return false;
		}
		return true;
	}
	// -------------------------------------------------------------------------
    // String Data
    // -------------------------------------------------------------------------
    private static final String[] strings = decodeStrings(new String[] {
    	"", "", "", "", "", "", "", "", "", "", "", ""
    });

    // Decodes the XOR-masked string table.
    private static String[] decodeStrings(String[] encoded) {
    	// Each string is decoded on its own, and the key for a character depends only on its
    	// position modulo 5, so positions 2 and 7 use the same key.
    	String[] decoded = new String[encoded.length];
    	for(int i = 0; i < encoded.length; i++) {
    		char[] chars = encoded[i].toCharArray();
    		for(int j = 0; j < chars.length; j++) {
    			int key;
    			switch(j % 5) {
    				case 0: key = 111; break;
    				case 1: key = 36; break;
    				case 2: key = 15; break;
    				case 3: key = 83; break;
    				default: key = 114; break;
    			}
    			chars[j] = (char) (chars[j] ^ key);
    		}
    		// Interning makes equal decoded strings share one instance.
    		decoded[i] = new String(chars).intern();
    	}
    	return decoded;
    }
}
