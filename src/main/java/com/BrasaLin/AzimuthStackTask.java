/*
 * Runs an iterative, multithreaded estimate of shot and receiver corrections from one trace-table
 * column. execute can first attach a curve and reload corrections from a database table. It then
 * scans the trace table twice: the first pass counts the traces that survive the exclusion, offset
 * and azimuth filters and sizes one ChunkWorker per thread, and the second pass hands those same
 * traces to the workers in turn. Each iteration runs the workers on new WorkerThreads, waits for
 * them, then smooths the output with thresholds that tighten as iterations advance. At the end the
 * workers' accumulators are merged and averaged by resolveTraceValues into shot and receiver
 * corrections, and the settings and run time go to the history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * The public fields are the settings execute reads, but execute itself rewrites hasAzimuthColumn,
 * maxOffset, binSize, autoFold, foldCount, needsReload and dirty, so their values after a run can
 * differ from what was set.
 */
public class AzimuthStackTask extends WorkerActionBase {

	/**
	 * Sets both the number of ChunkWorkers and the number of threads; worktodo is the counted
	 * traces divided by it, so it must be at least 1.
	 */
	public int threadCount=2;
	/**
	 * execute runs one iteration more than this, and that last iteration only gathers scores and
	 * results, without smoothing, scaling or saving.
	 */
	public int iterations=10;
	/**
	 * Traces whose horizontal offset is at or above this, or at or below minDistance, are skipped;
	 * a quarter of it is the offset from which folding starts to thin traces.
	 */
	public double maxDistance=12000;
	public double minDistance=0;
	public double searchRadius=1000;

	/**
	 * Passed to output.smooth; during the first third of the iterations it is raised to at least
	 * 1.
	 */
	public int mode=0;
	public int smoothWindow=3;
	public double tolerance=0.2;
	public boolean applyTaper=false;

	/**
	 * Names the trace-table column each trace contributes; timeShift is added before the check
	 * that drops values below 10.
	 */
	public String columnName=strings[1];
	public double timeShift=0;
	/**
	 * When false, output.smooth(alpha, alpha) runs after each non-final smoothing step; when true
	 * that step is left out.
	 */
	public boolean skipFirst=false;
	public AnalysisProject output;
	
	public boolean useDistanceFilter=false;
	public double minAngle=0;
	/**
	 * Azimuth window in radians for the AzimuthSelector, applied only when useDistanceFilter is
	 * set.
	 */
	public double maxAngle=Math.PI/4.0;
	/**
	 * Kept true only if the azimuth column exists; the first pass then writes -9999 into that
	 * column for every row, and per-trace results are written into it at the end.
	 */
	public boolean hasAzimuthColumn=false;
	public double maxOffset=20000.0;
	public double binSize=200;	
	/**
	 * Takes effect only when foldCount is at least 2, except that a trace table of more than two
	 * billion rows forces folding.
	 */
	public boolean autoFold=false;
	public int foldCount=1;	
	/**
	 * When set, corrections are loaded from tableName at the start and saved after each smoothing
	 * step; a failed load clears it, and so does showCurve.
	 */
	public boolean needsReload=false;
	
	public boolean showCurve=false;
	public String tableName="";
	public String curveName="";
	public String keyColumn="";
	public String sortColumn="";
	public String otherColumn="";
	public String valueColumn="";
	
	/**
	 * When set, an extra smooth using plotTop and plotBottom runs after each refresh; showCurve
	 * and a successful reload both clear it.
	 */
	public boolean dirty=false;
	public double plotTop=100;
	public double plotBottom=100;
	/**
	 * Handed to each ChunkWorker; if it is below 3, every worker's groupSize becomes 3 at the
	 * iteration two thirds of the way through.
	 */
	public int smoothCount=2;
			

    /**
     * name is read from the string table, which the static initializer fills before any instance
     * exists.
     */
    public AzimuthStackTask(){
        started=true;
        name=strings[0];
        running=false;
        sizeLimit=512;
        enabled=true;
        visible=false;
    }

	@SuppressWarnings("unchecked")
	protected HashMap_Integers <CellAccumulator> resolveTraceValues (Table_Abstract shotTable, String valueColumn, HashMap_Integers<CellAccumulator> sums){
		
		try{
			HashMap_Integers <CellAccumulator> sums2=new HashMap_Integers <CellAccumulator> ();
			int valueIndex=shotTable.column_indexOfColumn(valueColumn);
			
			for (CellAccumulator ts : (ArrayList<CellAccumulator>) (ArrayList) sums.getValues()){
				
				ts.key=shotTable.getInt(ts.key, valueIndex);
				ts.sum/=ts.count;
				ts.sumSecondary/=ts.count;
				ts.result=ts.sum;
				sums2.put(ts,  ts.key);	
			}
			return sums2;
		}catch (Exception e){
			ExceptionMonitor.add(e);
			return null;
		}
	}

	
	@Override
	public boolean execute (IProgressMonitor monitor){
		try{
			AppController app=AppController.getInstance();

			long t1=System.currentTimeMillis();
			// If attaching the curve fails, showCurve is cleared so the iterations never call
			// updateCurve.
			if (showCurve){
				try{
					UpholeInterpolator curve=AppContext.getInstance().getSurfaceDataProvider();
					float [] ff= this.output.getTimeAxis();
					curve.setSampling(0.5, ff[ff.length-1]);
					this.output.addCurve(curve);					
				}catch (Exception e){
					e.printStackTrace();
					this.showCurve=false;
				}
			}			
			if (this.showCurve){
				needsReload=false;
				this.dirty=false;
			}

			if (this.needsReload){
				try{
					DataSource2 server=app.getDataSource();
					// The query text comes from a format string filled with tableName; both
					// correction sets come from the one result table and differ only in the value
					// column.
					String cmd=String.format(strings[10], this.tableName);
					Table_Abstract table=server.queryTable( tableName, cmd, 1000000);
					this.output.loadCorrections(strings[11], table, this.keyColumn, this.sortColumn, this.valueColumn);
					this.output.loadCorrections(strings[13], table, this.keyColumn, this.sortColumn, this.otherColumn);		
				}catch (Exception e){
					e.printStackTrace();
					needsReload=false;
				}
				if (needsReload)this.dirty=false;
			}			
						
			// With the default of 10 this gives 11 iterations, and iteration 11 is the final
			// collecting pass.
			int iterations = this.iterations + 1;
			
			
			ITraceTable traceTable = app.traceData().traceTable();
			int sourceKeyIndex=traceTable.column_indexOfColumn(strings[34]);
			int receiverKeyIndex=traceTable.column_indexOfColumn(strings[33]);
			int dataIndex=traceTable.column_indexOfColumn(this.columnName);
			int excludeIndex=traceTable.column_indexOfColumn(strings[22]);
			// Replaced after the scan by a total based on the traces actually kept.
			long totalWork=iterations*traceTable.rowCount();
			double percentDone=0;

			Table_Abstract table=app.shotTable();
			HashMap_Integer m_shots=app.shotRowIndexMap();
			int shotXIndex=table.column_indexOfColumn(strings[21]);
			int shotYIndex=table.column_indexOfColumn(strings[32]);
			int shotZIndex=table.column_indexOfColumn(strings[20]);
			int shotExcludeIndex=table.column_indexOfColumn(strings[22]);
			// -9999 marks the optional depth column as absent; when it is present, its value
			// replaces the shot elevation that was read.
			int shotDepthIndex=-9999;
			if (table.column_exists(strings[25]))shotDepthIndex=table.column_indexOfColumn(strings[25]);
			Table_Abstract receiverTable =app.receiverTable() ;
			HashMap_Integer m_receivers= app.receiverRowIndexMap();
			int receiverXIndex=receiverTable.column_indexOfColumn(strings[21]);
			int receiverYIndex=receiverTable.column_indexOfColumn(strings[32]);
			int receiverZIndex=receiverTable.column_indexOfColumn(strings[20]);
			int receiverExcludeIndex=receiverTable.column_indexOfColumn(strings[22]);

			AzimuthSelector selector = new AzimuthSelector (); 
			selector.setLimits(minAngle, maxAngle, true);
			hasAzimuthColumn=hasAzimuthColumn ? traceTable.column_exists(strings[27]): false;
			maxOffset=Math.max(maxOffset, 100);
			binSize=Math.max(binSize, 100);

			
			
			int azimuthIndex=-9999;
			if (hasAzimuthColumn)azimuthIndex = hasAzimuthColumn ? traceTable.column_indexOfColumn(strings[27]) : -9999;
			
			ArrayList<ChunkWorker> works = new ArrayList<ChunkWorker>();
			// Example: 5e9 rows gives foldCount of at least 1+2=3, so folding still applies when
			// it was not asked for.
			this.autoFold= this.autoFold ? this.foldCount>=2 : false;

			long maxRowCountSupported=(long) 2e9;
			if (traceTable.rowCount() >maxRowCountSupported){
				autoFold=true;
				this.foldCount=Math.max(foldCount, 1+(int)(traceTable.rowCount()/maxRowCountSupported));
			}
			
			int setPointSize=0;
			int t=0;
			int workerIndex=0;
			int worktodo=0;
			ChunkWorker worker = null;
			// Pass 0 only counts traces so that each worker can be sized; pass 1 repeats the same
			// filters in the same order, so the count matches the traces handed out.
			for (int pass=0;pass<=1;pass++){
				setPointSize=0;
				int foldIndex=0;
				if (pass==0)monitor.setMessage_Level1(String.format(strings[6]));
				if (pass==1)monitor.setMessage_Level1(String.format(strings[14]));
				
				for (long i=0;i<traceTable.rowCount();i++){
					if (cancelled)break;			
					if (azimuthIndex>=0 && pass==0)  {

						// Rows that are filtered out later keep this -9999 marker, because only
						// the workers' results overwrite it.
						traceTable.putFloat(i, azimuthIndex, -9999);
					
					}
					int shotKey   = traceTable.getInt(i,  sourceKeyIndex);
					int receiverKey= traceTable.getInt(i,  receiverKeyIndex);
					int excluded=traceTable.getInt(i, excludeIndex);
					// A trace whose shot or receiver key is not in the row maps is skipped before
					// any lookup.
					if (!m_shots.containsKey(shotKey) || !m_receivers.containsKey(receiverKey)){
						continue;
					}
					int shotIndex=m_shots.get(shotKey);
					int receiverIndex=m_receivers.get(receiverKey);
					float dataValue=traceTable.getFloat(i, dataIndex)+(float)timeShift;		
					// Drops values below 10 after the time shift, traces flagged as excluded, and
					// traces whose shot or receiver row is excluded.
					if (  dataValue<10 || excluded!=0 || table.getBool(shotIndex, shotExcludeIndex) || receiverTable.getBool(receiverIndex, receiverExcludeIndex)){
						continue;
					}						
					
					double distance;
					{	
						double x1=table.getDouble(shotIndex,shotXIndex);
						double y1=table.getDouble(shotIndex,shotYIndex);
						double z1=table.getDouble(shotIndex,shotZIndex);
						if (  shotDepthIndex>=0 )z1=table.getDouble(shotIndex,shotDepthIndex);
						
						double x2=receiverTable.getDouble(receiverIndex,receiverXIndex);
						double y2=receiverTable.getDouble(receiverIndex,receiverYIndex);								
						double z2=receiverTable.getDouble(receiverIndex,receiverZIndex);
						double dx=x1-x2;
						double dy=y1-y2;
						 // Only x and y are used; the added 0.01 keeps the distance above zero, so
						 // shot and receiver at the same point give 0.1.
						 distance= Math.sqrt(dx*dx+dy*dy+0.01);
						 
						 
						 boolean skip=false;
						 if (this.useDistanceFilter){
							    if (distance>0){
								    // atan2 of the shot-minus-receiver vector gives an azimuth
								    // from -π to π measured from the x axis.
								    double azimuth=Math.atan2(dy, dx);			 
								    skip=!selector.accept(azimuth);
							    }
						 }
						 if (   !skip ){

							  double offset=distance;
							  if (offset<=minDistance || offset>=maxDistance){
								  skip=true;
							  }
						 }
						  
						 if (  skip){
							 continue;
						 }				 						
				}

				// when folding, traces beyond a quarter of the maximum distance are thinned to every foldCount-th one
				boolean selected;
				// With foldCount 3, the folded traces are numbered 0, 1, 2, 3 and so on, and only
				// 0, 3, 6 and so on are kept; pass 0 counts just those.
				if (this.autoFold && distance>=this.maxDistance/4.0){
					int excludeFold = foldIndex % foldCount;
					selected = excludeFold==0 && pass==1;
					if (excludeFold==0 && pass ==0)setPointSize+=1;				
					foldIndex+=1;
				}else{
					selected = pass==1;
					if (pass==0)setPointSize+=1;
				}
				if (!selected)continue;
	 
				// worker is null during pass 0, but selected is always false there, so this line
				// runs only in pass 1.
				worker.addTrace(dataValue, shotIndex, receiverIndex, i);
				
				t+=1;
				// When the current worker reaches worktodo traces it is flushed and the next
				// becomes current; once the index passes the last worker, it stays current and
				// takes the remainder.
				if (t>=worktodo){
					worker.flush();
					workerIndex+=1;
					if (workerIndex<threadCount)worker=works.get(workerIndex);
					t=0;
				}
				setPointSize+=1;
			   }
			  
			 
			// Flushes the partly filled last worker.
			if (pass ==1 && t>=1){
				worker.flush();	
			}
				
				
				if (pass==0){
					t=0;

					// The 20 extra traces absorb the remainder of the integer division: 1000
					// counted traces on 2 threads give 520 each, so the first worker takes 520 and
					// the second 480.
					worktodo = 20+setPointSize/threadCount;
					for (int i=0;i<threadCount;i++){
						worker= new ChunkWorker(this, i, output,  worktodo, this.smoothCount);
						works.add(worker);
					}
					workerIndex=0;
					worker=works.get(workerIndex);
					
				}			
				
			}
			
			if (cancelled)return false;
			
			System.gc();
			System.gc();	
			if (cancelled)return !cancelled;
			
			// Example: 11 iterations over 1000 traces gives 11001; the added 1 keeps the divisor
			// above zero.
			totalWork=1+((long)iterations)*setPointSize;
			{
				History history=output.history();
				if (history!=null){
					output.history().addWithTime(strings[35]);
					output.history().add(strings[7]+Double.toString(this.minDistance));
					output.history().add(strings[26]+Double.toString(this.maxDistance));
					output.history().add(strings[31]+Double.toString(this.searchRadius));
					output.history().add(strings[18]+Integer.toString(this.threadCount));
					output.history().add(strings[19]+Integer.toString(this.smoothWindow));
					output.history().add(strings[8]+Double.toString(this.tolerance));
					output.history().add(strings[12]+Integer.toString(this.mode));
					output.history().add(strings[8]+Double.toString(this.tolerance));	
					output.history().add(strings[28]+Double.toString(this.tolerance));
					output.history().add(strings[30]+Integer.toString(this.smoothCount));
					output.history().add(strings[19]+Integer.toString(this.smoothWindow));
					output.history().add(strings[29]+Boolean.toString(this.skipFirst));
					output.history().add(strings[8]+Double.toString(this.tolerance));
					history.add(strings[5]+this.columnName);
					if (autoFold && foldCount>1){
						output.history().add(strings[4]+Integer.toString(foldCount));
					}else{
						output.history().add(strings[24]);
					}
				} 
			}
			// Filled from the workers only after the last iteration, then averaged by
			// resolveTraceValues.
			HashMap_Integers<CellAccumulator>  shotSums=new HashMap_Integers<CellAccumulator> ();
			HashMap_Integers<CellAccumulator>  receiverSums=new HashMap_Integers<CellAccumulator> ();			
 			
			// iterations
			for (int iteration=1;iteration<=iterations;iteration+=1){
				if (cancelled)break;
				monitor.setMessage_Level1(String.format(strings[23], iteration, iterations));
				if (iteration==iterations)monitor.setMessage_Level1(String.format(strings[3], iteration, iterations));
				output.startIteration();
		    	
		    	 
		    	long lastTime=System.currentTimeMillis();
		    	
		    	// Workers read the current iteration and the total before their threads start.
		    	for (ChunkWorker worker2 : works){
		    		worker2.iteration=iteration;
		    		worker2.iterationCount=iterations;		    		
		    	}

		    	if (iteration<iterations){
		    		output.prepareUpdate();
		    		// Drops by 10 per iteration with a floor of 10: iteration 3 gives 70, and
		    		// iteration 9 onward gives 10.
		    		output.percentLimit=100.0F-10.0F*iteration;
		    		output.percentLimit=Math.max(output.percentLimit, 10.0F);
		    		if (this.needsReload)output.saveCorrections(strings[13], strings[11]);
		    		if (this.showCurve)output.updateCurve();
		    	}

		    	// Example: 11 iterations gives 7.
		    	int fineness = (2*iterations)/3;
		    	if (iteration==fineness && smoothCount<3)for (ChunkWorker worker2:works){
	    			worker2.groupSize=3;
	    		}

		    	
		    	
		    	// New threads are made for each iteration, since a Java Thread can be started only
		    	// once.
		    	ArrayList <WorkerThread> activeWorkers= new ArrayList <WorkerThread>(); 
		    	for (ChunkWorker worker2:works){
		    		activeWorkers.add(new WorkerThread(this, worker2));
		    	}
		    	for (WorkerThread worker2 :activeWorkers ){
		    		worker2.start();
		    	}
		    	// Prints a notice for any thread that is already finished right after start.
		    	for (WorkerThread worker2: activeWorkers ){
		    		boolean alive=worker2.isAlive();		    		
		    		if (!alive)System.out.println(strings[17]);
		    	}
    
		    	boolean alive=true;
		    	// Waits for all threads by polling every 100 ms; at most about once a second the
		    	// summed worker progress over totalWork goes to the monitor.
		    	while (alive){
		    		alive=false;		    		
		    		for (WorkerThread worker2 : activeWorkers){
		    			if (!alive)alive=worker2.isAlive()==true ? true : false;		    			
		    		}					
					if (alive)Thread.sleep(100);
					long now=System.currentTimeMillis();		    				    		
				    long delta=now-lastTime;
					if (delta >1000){
						delta=0;		

						long workDone =delta;
						for (ChunkWorker worker2: works){
							workDone+=worker2.progress;
						}
						monitor.setPercentDone((100.0*workDone)/totalWork);
						lastTime=now;
					}
		    	}
		    	
		    	if (iteration<iterations){
		    		if (!cancelled){
		    			// Iteration 1 uses 1.04/0.96 and alpha 30; from iteration 2 they are
		    			// 1.015/0.985 and alpha 25; from iteration 6 they are 1.005/0.995,
		    			// threshold3 0.05, alpha 15 and smoothWindow in place of 6.
		    			float threshold=1.04F;
						float threshold2=0.96F;
						float threshold3=0.5F;
						int smoothWindowEx=6; 
						int mode=this.mode;
						if (iteration<=iterations/3)mode = Math.max(this.mode, 1);
						float alpha=30.0F;
						if (iteration>=2){
							threshold=1.0150F;
							threshold2=0.9850F;
							smoothWindowEx=6;
							alpha=25.0F;			
						}
						if (iteration>=6){
							threshold3=0.05F;
							threshold=1.005F;
							threshold2=0.995F;
							alpha=15.0F;							
							smoothWindowEx=this.smoothWindow;
						}							

						// The inverse of skipFirst: true means the alpha smoothing runs.
						final boolean skipfirst=this.skipFirst ? false : true;
					
						if (iteration<iterations)output.smooth(smoothWindowEx, mode, threshold, threshold2, threshold3, iterations, iteration, (float)tolerance);
						if (iteration<iterations && skipfirst)output.smooth(alpha, alpha);
						if (this.applyTaper)output.applyReference(output.reference());
		    		}
				
					// Only the first four iterations scale the output up by 1.01.
					if (iteration<=4)output.scaleBy(1.01F);

					if (this.needsReload){
						output.saveCorrections(strings[13], strings[11]);	
					}
					if (this.showCurve)output.updateCurve();
					
					output.refresh();	
					if (dirty){
						output.smooth((float)plotTop, (float)plotBottom);
					}
		    	}
				// The mean score over the workers is shown and written to the history for each
				// iteration, including the last.
				double sum1=0;

				for (ChunkWorker worker2: works){
					sum1+=worker2.score;
				}
				String message=String.format(strings[16], iteration, sum1/works.size() );
				monitor.setMessage_Level2(message);
				if (output.history() !=null)output.history().addWithTimeNoSpace(message);
				output.refresh();	

		    				    	
		    }

			// finish runs even after a cancel, but the corrections are only merged and committed
			// when there was no cancel.
			output.finish();
			
			if (!cancelled){

				for (ChunkWorker worker2: works){
					worker2.collect(receiverSums, worker2.receiverAccumulators);
					worker2.collect(shotSums, worker2.shotAccumulators);
				}
				
				// Both maps are filled in by resolveTraceValues, keyed by the shot table's
				// source-key column and the receiver table's receiver-key column, the same names
				// used to look up trace keys.
				output.shotCorrections=resolveTraceValues( table, strings[34], shotSums);						
				output.receiverCorrections=resolveTraceValues( receiverTable, strings[33], receiverSums);
				output.applyReference(output.reference());	
				output.commit();		
				
			}

			// store the workers' per-trace results in the trace table
			if (!cancelled && hasAzimuthColumn){
				try{
					for (ChunkWorker worker2: works){
						for (int row=0;row<worker2.results.rowCount();row++){
							int value=worker2.results.getInt(row, worker2.valueColumn);
							long section=worker2.results.getInt(row, worker2.sectionColumn);
							// The stored row is rebased by section × 1,000,000, so row 42 of
							// section 3 goes to trace row 3,000,042.
							traceTable.putFloat(worker2.results.getInt(row, worker2.rowColumn)+section*1000000L, azimuthIndex, value);
						}
					}
					traceTable.saveCurrentSection();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
			// Without a history the run ends here as success; otherwise the outcome and the
			// elapsed time are added and saved.
			if (this.output.history() ==null)return true;			
			
			
			String message="";
			if (!cancelled){
				output.history().add(strings[9]);
				// The milliseconds are cast to int before the division, so 125400 ms gives 125
				// seconds.
				message=Tools_Strings.runTimeMessage( (int)(System.currentTimeMillis()-t1)/1000);
				output.history().add(strings[15]+message);
			}else{		
				output.history().add(strings[2]);
			}

			output.history().save();
			return true;
		}catch (Exception e){
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	/**
	 * Filled once by the static block below; every message, column name and format string in the
	 * class comes from here by index.
	 */
	private static final String[] strings;
	static {
	    // Each character is XORed with a mask picked by its position modulo 5, so positions 0 and
	    // 5 share a mask. The decoded string is interned.
	    final String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	    strings = new String[encoded.length];
	    for (int i = 0; i < encoded.length; ++i) {
	        final char[] chars = encoded[i].toCharArray();
	        for (int j = 0; j < chars.length; ++j) {
	            final int mask;
	            switch (j % 5) {
	                case 0:
	                    mask = 102;
	                    break;
	                case 1:
	                    mask = 99;
	                    break;
	                case 2:
	                    mask = 63;
	                    break;
	                case 3:
	                    mask = 7;
	                    break;
	                default:
	                    mask = 18;
	                    break;
	            }
	            chars[j] = (char)(chars[j] ^ mask);
	        }
	        strings[i] = new String(chars).intern();
	    }
	}
	
	public static boolean staticSwitch=false;
	
}
