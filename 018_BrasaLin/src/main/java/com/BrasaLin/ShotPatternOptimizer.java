package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

public class ShotPatternOptimizer extends AnalysisTask 
	{
	public int workerCount = 2;
	public int roundCount = 10;
	public double maxRadius = 12000.0;
	public double minRadius = 0.0;
	public double stepSize = 1000.0;
	public int minSamples = 3;
	public boolean enabled4 = false;
	public String timeColumn = msgs[34];
	public double timeOffset = 0.0;
	public OptimizationModel output;
	public boolean limitAzimuth = false;
	public double minAzimuth = 0.0;
	public double maxAzimuth = 0.7853981633974483;
	public boolean useAzimuthFilter = false;
	public double maxRange = 20000.0;
	public double secondaryRange = 200.0;
	public boolean useSubdivision = false;
	public int subdivisions = 1;
	public boolean reloadEnabled = false;
	public String tableName = "";
	public String latitudeColumn = "";
	public String longitudeColumn = "";
	public String sampleColumn = "";
	public String receiverColumn = "";
	public boolean resetFlag = false;
	public double gridWidth = 100.0;
	public double gridHeight = 100.0;
	public static boolean abortFlag;
	private static final String[] msgs;
	
	// string table, stored xor-encoded
	static
		{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
			};
		msgs = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] cs = encoded[n].toCharArray();
			for (int k = 0; k < cs.length; k++)
				{
				int key;
				switch (k % 5)
					{
					case 0: key = 44; break;
					case 1: key = 103; break;
					case 2: key = 38; break;
					case 3: key = 42; break;
					default: key = 105; break;
					}
				cs[k] = (char)(cs[k] ^ key);
				}
			msgs[n] = new String(cs).intern();
			}
		}
	
	//--------------------------
	public ShotPatternOptimizer()
		{
		super();
		available = true;
		name = msgs[33];
		experimental = false;
		category = 512;
		threaded = true;
		exclusive = false;
		}
		
	//--------------------------
	protected HashMap_Integers<Candidate> scaleCandidates(Table_Abstract shotTable, String columnName, HashMap_Integers<Candidate> hmCandidates)
		{
		try	{
			HashMap_Integers<Candidate> r = new HashMap_Integers<Candidate>();
			int col = shotTable.column_indexOfColumn(columnName);
			for (Candidate can: hmCandidates.getValues())
				{
				can.id = shotTable.getInt(can.id, col);
				can.primary /= can.count;
				can.secondary /= can.count;
				can.value = can.primary;
				
				r.put(can,can.id);
				}
			
			return r;
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			return null;
			}
		}
	
	//--------------------------
	@Override
	public boolean accepts(ItemContext listener)
		{
		try	{
		AppContext2 d = AppContext2.getInstance();
		long startTime = System.currentTimeMillis();
		
		//---------------------------
		if (reloadEnabled)
			{
			try	{
				ColumnManager columns = d.getColumnManager();
				String strGroup = String.format(msgs[9], tableName);
				Table_Abstract tableShots = columns.loadTable(tableName,strGroup,1000000);
				output.loadReference(msgs[21], tableShots, latitudeColumn, longitudeColumn, receiverColumn);
				output.loadReference(msgs[17], tableShots, latitudeColumn, longitudeColumn, sampleColumn);
				}
			catch (Exception e)
				{
				e.printStackTrace();
				reloadEnabled = false;
				}
			}
		
		//----------------------------
		if (reloadEnabled)
			{
			resetFlag = false;
			}
		
		roundCount = roundCount + 1;
		
		ITraceTable shotScanner = d.getTraceStore().traceTable();
		final int triggerIDCol = shotScanner.column_indexOfColumn(msgs[32]);
		final int receiverCol = shotScanner.column_indexOfColumn(msgs[14]);
		final int timeCol = shotScanner.column_indexOfColumn(timeColumn);
		final int rejectCol = shotScanner.column_indexOfColumn(msgs[28]);
		double totalCandidates = roundCount * shotScanner.rowCount();
		
		Table_Abstract shotTable = d.shotTable();
		HashMap_Integer validShotIndices = d.getShotIndexMap();
		
		final int xRefCol = shotTable.column_indexOfColumn(msgs[4]);
		final int yRefCol = shotTable.column_indexOfColumn(msgs[15]);
		final int elevRefCol = shotTable.column_indexOfColumn(msgs[18]);
		final int shotRJRejectCol = shotTable.column_indexOfColumn(msgs[28]);
		int shotRespCol = -9999;
		if (shotTable.column_exists(msgs[22])) shotRespCol = shotTable.column_indexOfColumn(msgs[22]);

		Table_Abstract recTable = d.receiverTable();
		
		HashMap_Integer validReceiverIndices = d.getReceiverIndexMap();
		
		final int xLocCol = recTable.column_indexOfColumn(msgs[4]);
		final int yLocCol = recTable.column_indexOfColumn(msgs[15]);
		final int elevLocCol = recTable.column_indexOfColumn(msgs[18]);
		final int recRJRejectCol = recTable.column_indexOfColumn(msgs[28]);
		
		AzimuthSelector azs = new AzimuthSelector();
		azs.setLimits(minAzimuth, maxAzimuth, true);
		useAzimuthFilter = useAzimuthFilter && shotScanner.column_exists(msgs[3]);
		
		maxRange = Math.max(maxRange,100);
		secondaryRange = Math.max(secondaryRange,100);
		
		int azCol = -9999;
		if (useAzimuthFilter) azCol = shotScanner.column_indexOfColumn(msgs[3]);
		
		ArrayList<SearchWorker> workerList = new ArrayList<SearchWorker>();
		useSubdivision = useSubdivision && subdivisions >= 2;
		
		// very large trace tables are always subdivided
		long maxRows = 2000000000L;
		if (shotScanner.rowCount() > maxRows)
			{
			subdivisions = Math.max(subdivisions, 1 + (int)(shotScanner.rowCount()/maxRows));
			useSubdivision = true;
			}
		
		int acceptedCount = 0;
		int workerID = 0;
		SearchWorker currentWorker = null;
		int workerFill = 0;
		int workerCapacity = 0;
		
		double subdivisionRadius = maxRadius / 4.0;
		
		//-------------------------------------------------------------------------
		// pass 0 counts the usable shot/receiver pairs and creates the workers,
		// pass 1 hands the pairs out to the workers
		
		for (int subdivisionID=0; subdivisionID<=1; subdivisionID++)
			{
			acceptedCount = 0;
			int farCount = 0;
			
			if (subdivisionID == 0)
				listener.setStatus(String.format(msgs[0]));
			
			if (subdivisionID == 1)
				listener.setStatus(String.format(msgs[8]));
			
			for (long row = 0; row<shotScanner.rowCount(); row++)
				{
				if (cancelled) break;
				
				// clear the output column before anything is written to it
				if (azCol >= 0 && subdivisionID == 0)
					shotScanner.putFloat(row, azCol, -9999.0F);
				
				int shotID = shotScanner.getInt(row, triggerIDCol);
				int receiverID = shotScanner.getInt(row, receiverCol);
				int reject = shotScanner.getInt(row, rejectCol);
				
				if (!validShotIndices.containsKey(shotID)) continue;
				if (!validReceiverIndices.containsKey(receiverID)) continue;
				
				int shotIndex = validShotIndices.get(shotID);
				int receiverIndex = validReceiverIndices.get(receiverID);
				float texR = shotScanner.getFloat(row, timeCol) + (float)timeOffset;
				
				if (texR < 10.0F) continue;
				if (reject != 0) continue;
				if (shotTable.getBool(shotIndex, shotRJRejectCol)) continue;
				if (recTable.getBool(receiverIndex, recRJRejectCol)) continue;
				
				double xS = shotTable.getDouble(shotIndex, xRefCol);
				double yS = shotTable.getDouble(shotIndex, yRefCol);
				shotTable.getDouble(shotIndex, elevRefCol);
				if (shotRespCol >= 0) shotTable.getDouble(shotIndex, shotRespCol);
				
				double xR = recTable.getDouble(receiverIndex, xLocCol);
				double yR = recTable.getDouble(receiverIndex, yLocCol);
				recTable.getDouble(receiverIndex, elevLocCol);
				
				double dx = xS - xR;
				double dy = yS - yR;
				double dist = Math.sqrt(dx * dx + dy * dy + 0.01);
				
				boolean inAzimuth = true;
				if (limitAzimuth && dist > 0.0) inAzimuth = azs.accept(Math.atan2(dy, dx));
				if (!inAzimuth) continue;
				if (!(dist > minRadius)) continue;
				if (!(dist < maxRadius)) continue;
				
				boolean assign;
				if (useSubdivision && !(dist < subdivisionRadius))
					{
					// far pairs are thinned out to every n-th one
					assign = false;
					if (farCount % subdivisions == 0)
						{
						assign = subdivisionID == 1;
						if (subdivisionID == 0) acceptedCount++;
						}
					farCount++;
					}
				else
					{
					assign = subdivisionID == 1;
					if (subdivisionID == 0) acceptedCount++;
					}
				
				if (!assign) continue;
				
				currentWorker.addCandidate(texR, shotIndex, receiverIndex, row);
				workerFill++;
		
				if (workerFill >= workerCapacity)
					{
					// this worker is full, move on to the next one
					currentWorker.flush();
					workerID++;
					if (workerID < workerCount) currentWorker = workerList.get(workerID);
					workerFill = 0;
					}
				acceptedCount++;
				}
			
			// catch extra bit at end
			if (subdivisionID == 1 && workerFill >= 1) currentWorker.flush();
			
			if (subdivisionID == 0)
				{
				workerCapacity = 20 + acceptedCount / workerCount;
				for (int w = 0; w < workerCount; w++)
					workerList.add(new SearchWorker(this, w, output, workerCapacity));
				workerID = 0;
				currentWorker = workerList.get(workerID);
				}
			}
		
		if (cancelled) return false;
		
		System.gc();
		System.gc();
		if (cancelled) return false;
		
		long totalSearches = 1L + (long)acceptedCount * this.roundCount;
		
		if (output.getHistory() != null)
			{
			output.getHistory().addWithTime(msgs[1]);
			output.getHistory().add(msgs[19]+Double.toString(minRadius));
			output.getHistory().add(msgs[6]+Double.toString(maxRadius));
			output.getHistory().add(msgs[25]+Double.toString(stepSize));
			output.getHistory().add(msgs[23]+Integer.toString(workerCount));
			output.getHistory().add(msgs[29]+Integer.toString(minSamples));
			output.getHistory().add(msgs[26]+timeColumn);
			if (useSubdivision && subdivisions > 1)
				output.getHistory().add(msgs[11]+Integer.toString(subdivisions));
			else 
				output.getHistory().add(msgs[2]);
			}
		
		//-------------------------------------------------------------------------
		// optimise for each set of candidate windows above
		
		HashMap_Integers<Candidate> inputCandidates = new HashMap_Integers<Candidate>();
		HashMap_Integers<Candidate> outputCandidates = new HashMap_Integers<Candidate>();
		
		for (int mainCycle=1;mainCycle <= roundCount; mainCycle++)
			{
			if (cancelled) break;
			
			listener.setStatus(String.format(msgs[13],mainCycle,roundCount));
			if (mainCycle == roundCount)
				{
				listener.setStatus(String.format(msgs[16],mainCycle,roundCount));
				}
			
			long prevPos = System.currentTimeMillis();
			
			for (SearchWorker worker: workerList)		
				{
				worker.cycle = mainCycle;
				worker.cycleCount = roundCount;
				}
			
			if (mainCycle < roundCount)
				{
				output.startRound();
				output.stepPercent = 100.0f - 10.0f * mainCycle;
				output.stepPercent = Math.max(output.stepPercent, 10.0f);
				if (reloadEnabled) output.applyReference(msgs[17],msgs[21]);
				}
			
			int fourerCount = 2*roundCount/3;
			if (mainCycle == fourerCount) for (SearchWorker worker: workerList)
				worker.engine.setLevel(3);
			
			// threaded part
			ArrayList<WorkerThread3> wtList = new ArrayList<WorkerThread3>();
			for (SearchWorker worker: workerList)
				wtList.add(new WorkerThread3(this, worker));
				
			for (WorkerThread3 wt: wtList)
				wt.start();
			
			System.out.println(msgs[12]);
			
			for (WorkerThread3 wt: wtList)
				if (!wt.isAlive()) System.out.println(msgs[7]);
			
			// now wait for the threads to finish
			boolean running = true;
			listener.setDetail(msgs[10]);
			while (running) 
				{
				running = false;
				for (WorkerThread3 wt: wtList) 
					running = running || wt.isAlive();
				
				if (running) Thread.sleep(100);
				
				long nowPos = System.currentTimeMillis();
				
				// report progress at most once a second
				if (nowPos-prevPos > 1000)
					{
					long procCount = 0;
					for (SearchWorker wt: workerList)
						procCount += wt.processedCount;
	
					listener.setProgress(100.0 * procCount / totalSearches);
					
					prevPos = nowPos;
					}
				}
			
			System.out.println(msgs[31]);
			
			if (mainCycle < roundCount)
				{
				if (!cancelled)
					{
					// the settings get finer as the cycles go on
					final boolean useDeep = true;
					float maxStd = 1.04f;
					float minStd = 0.96f;
					float startPower = 0.5f;
					int assumeMultitude = 6;
					int sampleDist = mainCycle <= 2*roundCount/3 ? 1 : 0;
					float gain = 30.0f;
					if (mainCycle >= 2) {maxStd = 1.015f; minStd = 0.985f; assumeMultitude = 6; gain = 25.0f;}
					if (mainCycle >= 6) {startPower = 0.05f; maxStd = 1.005f; minStd = 0.995f; assumeMultitude = minSamples; gain = 15.0f;}
					listener.setDetail(msgs[27]);
					if (mainCycle < roundCount) output.optimise(listener,assumeMultitude, sampleDist, maxStd,minStd,startPower,roundCount,mainCycle,gain,useDeep);
					
					if (enabled4) output.applyScale(output.getScale());
					}
				
				if (mainCycle <= 5) output.stretch(1.01f);
				
				if (reloadEnabled) output.applyReference(msgs[17],msgs[21]);
				
				output.update();
				if (resetFlag) output.resetGrid((float)gridWidth, (float)gridHeight);
				}
			
			double avgEnergy=0.0;
			for (SearchWorker worker: workerList) avgEnergy += worker.energy;
			
			if (output.getHistory() != null)
				{
				String s1=String.format(msgs[5], mainCycle, avgEnergy/workerList.size());
				output.getHistory().addWithTimeNoSpace(s1);
				}
			
			output.update();
			}
		output.finish();
		
		if (!cancelled)				
			{
			// collect the results of all workers
			for (SearchWorker worker: workerList)
				{
				worker.collectResults(outputCandidates, worker.receiverResults);
				worker.collectResults(inputCandidates, worker.shotResults);
				}
			
			output.shotCandidates = scaleCandidates(shotTable, msgs[32], inputCandidates);
			output.receiverCandidates = scaleCandidates(recTable, msgs[14], outputCandidates);
			output.applyScale(output.getScale());
			
			output.commit();
			}
		
		// write the worker results back into the trace table
		if (!cancelled && useAzimuthFilter)
			{
			try	{
				for (SearchWorker worker: workerList)
					{
					for (int i=0;i<worker.resultTable.rowCount();i++)
						{
						int value = worker.resultTable.getInt(i, worker.valueColumn);
						long block = worker.resultTable.getInt(i, worker.blockColumn);
						shotScanner.putFloat(worker.resultTable.getInt(i, worker.indexColumn) + block * 1000000L, azCol, value);
						}
					}
				
				shotScanner.saveCurrentSection();
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		
		//===========================================================
		// all done
		if (output.getHistory() == null) return true;
		
		if (!cancelled)
			{
			output.getHistory().add(msgs[24]);
			String msg = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis()-startTime)/1000);
			output.getHistory().add(msgs[20]+msg);
			}
		else
			output.getHistory().add(msgs[30]);
		
		output.getHistory().save();
		
		return true;
		} catch (Exception e) { ExceptionMonitor.add(e); return false; }
		}
	}
