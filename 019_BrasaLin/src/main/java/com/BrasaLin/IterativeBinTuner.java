package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeBinTuner extends WorkerTask
{
	//Tuning parameters
	public boolean useAutoBinSize = true;								//Derive bin size from lane spacing
	public int binSize = 1;												//Bin size passed to the grid
	public double referenceLength = 1e3;								//Reference length for the default bin size
	public float sampleInterval = 30f;									//Sample interval passed to the grid
	//Gross thresholding
	public boolean useFallbackThreshold = false;								//Use initialThreshold as the gate
	public double initialThreshold = 200.0;							//Gate value when useFallbackThreshold is set
	
	//Encoded string table
	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	//XOR-decodes an entry of the string table
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 88;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public IterativeBinTuner()
	{
		this.cancelable = true;
		this.name = messages[9];
		this.paused = true;
		this.priority = 512;
		this.visible = false;
		this.loaded = true;
	}
	
	//Iteratively accumulate residuals and rebuild the grids
	@Override
	public boolean run(IProgressMonitor monitor)
	{
		boolean cancel = CancelFlags.cancelled;
		
		try
		{
			//Grab required objects
			AppContext context = AppContext.instance();
			TraceTable_Huge traceTable = listener.traceTable;
			
			//Extract control parameters
			int maxIterations = Math.min(Math.max(parameters.int_get(messages[7], 1), 1), 10);
			boolean applyLP = parameters.bool_get(messages[2], false);
			boolean applySmooth = parameters.bool_get(messages[6], false);
			parameters.bool_get(messages[1], false);
			
			//Default bin size from the crossline bin size
			binSize = (int)(referenceLength / (0.1 + listener.grid.crosslineBinSize()));
			binSize = Math.max(binSize, 1);
			binSize = Math.min(binSize, 300);
			
			//Bin squeeze step, currently unused
			float startBin = 20f;
			float endBin = 5f;
			float binStep = startBin - (startBin - endBin) / (1 - maxIterations);
			
			//Progress tracking
			double totalWorkUnits = 1.0 * maxIterations * traceTable.rowCount();
			double completedWorkUnits = 0.0;
			
			//Initialize residual and gate, reset accumulators
			float avgResidual = 0f;
			float gatingRepeat = 100.0f;
			listener.sideB.reset(false);
			listener.sideA.reset(false);
			
			//Run iterations
			for (int iteration=1; iteration <= maxIterations; iteration++)
			{
				//Kickoff iteration
				MatchSettings ms = context.matchSettings();
				listener.sideA.load(ms);
				listener.sideA.load(context.activeSettings());
				listener.sideB.load(context.activeSettings());
				monitor.setMessage_Level1( String.format(messages[0], iteration, maxIterations) );
				
				//Residual accumulators
				double residualSum = 1.0e-10;
				double total = 0.0;
				
				//reset accumulators
				listener.sideB.reset(false);
				listener.sideA.reset(false);
				
				//Leave at once when the cancel flag is raised
				if (cancel)
					break;
				
				//compute gate
				if (useFallbackThreshold)
					gatingRepeat = (float)initialThreshold;
				
				//Build residual noise estimates
				for (long traceIndex = 0; traceIndex < traceTable.rowCount(); traceIndex++)
				{
					//Track progress
					completedWorkUnits += 1.0;
					
					//Extract required fields
					float picks = traceTable.getFloat(traceIndex, listener.amplitudeColumn);
					float offset = traceTable.getFloat(traceIndex, listener.offsetColumn);
					float weight = traceTable.getFloat(traceIndex, listener.velocityColumn);
					int receiver = traceTable.getInt(traceIndex, listener.laneColumn);
					int iteration2 = traceTable.getInt(traceIndex, listener.groupColumn);
					
					//Only use traces with a valid group, lane and velocity
					if ( iteration2 == 0 && receiver >= 1 && receiver <= listener.maxLane && weight < 6e3f && weight >= 1f )
					{
						//Extract required fields
						int inlineBin = traceTable.getInt(traceIndex, listener.binColumnA);
						int crosslineBin = traceTable.getInt(traceIndex, listener.binColumnB);
						
						//Expected residual from the two bin weights
						float expectedResidual = 1000.0f * picks / (0.5f * (listener.sideA.weight(receiver, inlineBin) + listener.sideB.weight(receiver, crosslineBin)));
						
						//Residuals
						float pierceOffsetA = Math.max(listener.sideA.penalty(receiver, inlineBin, offset, applyLP, applySmooth), 0f);
						float pierceOffsetB = Math.max(listener.sideB.penalty(receiver, crosslineBin, offset, applyLP, applySmooth), 0f);
						float staticsResidual = weight + listener.sideA.baseline[inlineBin][receiver] + listener.sideA.correction[inlineBin][receiver] + listener.sideB.correction[crosslineBin][receiver];
						float errorValue = Math.abs(staticsResidual - pierceOffsetB - pierceOffsetA - expectedResidual);
						float errorWeight = gatingRepeat / (gatingRepeat + errorValue);
						float effectiveWeight = errorWeight * errorWeight;
						float moveout = staticsResidual - pierceOffsetA - pierceOffsetB;
						
						//Accumulate residual error, weight, and offset
						if (moveout > 20)
						{
							//inline side
								float slowness = (1f/1000f) * (expectedResidual - moveout);
								
								listener.sideA.residualSum[inlineBin][receiver] += effectiveWeight * slowness;
								listener.sideA.weightedResidualSum[inlineBin][receiver] += effectiveWeight * picks * slowness;
								listener.sideA.weightedOffsetSq[inlineBin][receiver] += effectiveWeight * picks * picks;
								listener.sideA.weightedOffsetSum[inlineBin][receiver] += effectiveWeight * picks;
								listener.sideA.weightSum[inlineBin][receiver] += effectiveWeight;
								listener.sideA.absErrorSum[inlineBin][receiver] += errorValue;
								listener.sideA.hitCount[inlineBin][receiver] += 1.0f;
							//cross-line
								listener.sideB.residualSum[crosslineBin][receiver] += effectiveWeight * slowness;
								listener.sideB.weightedResidualSum[crosslineBin][receiver] += effectiveWeight * picks * slowness;
								listener.sideB.weightedOffsetSq[crosslineBin][receiver] += effectiveWeight * picks * picks;
								listener.sideB.weightedOffsetSum[crosslineBin][receiver] += effectiveWeight * picks;
								listener.sideB.weightSum[crosslineBin][receiver] += effectiveWeight;
								listener.sideB.absErrorSum[crosslineBin][receiver] += errorValue;
								listener.sideB.hitCount[crosslineBin][receiver] += 1.0f;
						}
						
						//Iterate residual sum
						residualSum += 1.0;
						total += (double)errorValue;
					}
					
					//Print progress
					if (traceIndex % 50000 == 0)
					{
						monitor.setMessage_Level2( String.format(messages[3], traceIndex, traceTable.rowCount(), (float)(total / (double)residualSum)));
						monitor.setPercentDone(100.0 * completedWorkUnits / totalWorkUnits );
					}
				}
				
				//Clean up
				listener.sideA.beginPass();
				listener.sideB.beginPass();
				
				//Rebuild the grids lane by lane
				for (int receiver = 1; receiver <= listener.maxLane; receiver++)
				{
					//Reuse the shared grid
					SeismicGrid tempGridInline = listener.grid;
					tempGridInline.reset();
					tempGridInline.clear();
					
					//Prepare both sides for the current lane
					listener.sideA.prepare(tempGridInline, receiver);
					listener.sideB.prepare(tempGridInline, receiver);
					
						//Bin size and profile mode, derived from lane spacing when automatic
						int thisBoxsize = binSize;
						if (useAutoBinSize)
						{
							thisBoxsize = Math.min( 40, Math.max( 4, 2 + 2 * (int)(listener.laneSpacing[receiver] / tempGridInline.inlineBinSize()) ));
							tempGridInline.setProfileMode(2);
						}
						else
							tempGridInline.setProfileMode(1);
						tempGridInline.setSampleInterval((double)sampleInterval);
						System.out.println(messages[8]+Integer.toString(thisBoxsize));
						tempGridInline.setBinSize(thisBoxsize);
						
						//Wrap up matrices
						listener.sideA.commit(tempGridInline, receiver);
						listener.sideB.commit(tempGridInline, receiver);
				}
				
				//Compute current average error, rescale the gate
				avgResidual = (float)(total / (double)residualSum);
				gatingRepeat = Math.min( Math.max( 3*avgResidual, 10f ), 150f );
				
				//Clean up
				listener.sideA.endPass();
				listener.sideB.endPass();
			}
			
			//Clean up, mark finished
			if (!cancel)
			{
				listener.sideA.finalized = true;
				listener.sideB.finalized = true;
				listener.sideA.frozen = true;
				listener.sideB.frozen = true;
				listener.sideA.locked = true;
			}
			listener.sideB.locked = true;
			
			//Add message to history
			History history = context.project().history();
			history.addWithTime(messages[5]);
			history.add( String.format(messages[4], avgResidual));
			history.save();
			
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}
}
