package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeBinTuner extends ProgressTask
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
		this.cancelled = true;
		this.taskName = messages[9];
		this.paused = true;
		this.logLimit = 512;
		this.enabled = false;
		this.modified = true;
	}
	
	//Iteratively accumulate residuals and rebuild the grids
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		boolean cancel = (ExceptionMonitor.a != 0);
		
		try
		{
			//Grab required objects
			AppContext context = AppContext.instance();
			TraceTable traceTable = log.traceTable;
			
			//Extract control parameters
			int maxIterations = Math.min(Math.max(parameters.int_get(messages[7], 1), 1), 10);
			boolean applyLP = parameters.bool_get(messages[2], false);
			boolean applySmooth = parameters.bool_get(messages[6], false);
			parameters.bool_get(messages[1], false);
			
			//Default bin size from the crossline bin size
			binSize = (int)(referenceLength / (0.1 + log.geometry.crosslineBinSize()));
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
			log.interceptModel.setActive(false);
			log.velocityModel.setActive(false);
			
			//Run iterations
			for (int iteration=1; iteration <= maxIterations; iteration++)
			{
				//Kickoff iteration
				GridData ms = log.velocityGrid();
				log.velocityModel.setGrid(ms);
				log.velocityModel.applySettings(log.getSettings());
				log.interceptModel.setGrid(log.baseGrid());
				monitor.setMessage_Level1( String.format(messages[0], iteration, maxIterations) );
				
				//Residual accumulators
				double residualSum = 1.0e-10;
				double total = 0.0;
				
				//reset accumulators
				log.interceptModel.setActive(false);
				log.velocityModel.setActive(false);
				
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
					float picks = traceTable.getFloat(traceIndex, log.stakedTimeColumn);
					float offset = traceTable.getFloat(traceIndex, log.crosslineColumn);
					float weight = traceTable.getFloat(traceIndex, log.traceTimeColumn);
					int receiver = traceTable.getInt(traceIndex, log.inlineIdColumn);
					int iteration2 = traceTable.getInt(traceIndex, log.statusColumn);
					
					//Only use traces with a valid group, lane and velocity
					if ( iteration2 == 0 && receiver >= 1 && receiver <= log.inlineCount && weight < 6e3f && weight >= 1f )
					{
						//Extract required fields
						int inlineBin = traceTable.getInt(traceIndex, log.velocityIndexColumn);
						int crosslineBin = traceTable.getInt(traceIndex, log.interceptIndexColumn);
						
						//Expected residual from the two bin weights
						float expectedResidual = 1000.0f * picks / (0.5f * (log.velocityModel.valueAt(receiver, inlineBin) + log.interceptModel.valueAt(receiver, crosslineBin)));
						
						//Residuals
						float pierceOffsetA = Math.max(log.velocityModel.correction(receiver, inlineBin, offset, applyLP, applySmooth), 0f);
						float pierceOffsetB = Math.max(log.interceptModel.correction(receiver, crosslineBin, offset, applyLP, applySmooth), 0f);
						float staticsResidual = weight + log.velocityModel.baseCorrection[inlineBin][receiver] + log.velocityModel.residualCorrection[inlineBin][receiver] + log.interceptModel.residualCorrection[crosslineBin][receiver];
						float errorValue = Math.abs(staticsResidual - pierceOffsetB - pierceOffsetA - expectedResidual);
						float errorWeight = gatingRepeat / (gatingRepeat + errorValue);
						float effectiveWeight = errorWeight * errorWeight;
						float moveout = staticsResidual - pierceOffsetA - pierceOffsetB;
						
						//Accumulate residual error, weight, and offset
						if (moveout > 20)
						{
							//inline side
								float slowness = (1f/1000f) * (expectedResidual - moveout);
								
								log.velocityModel.weightedYSum[inlineBin][receiver] += effectiveWeight * slowness;
								log.velocityModel.weightedXYSum[inlineBin][receiver] += effectiveWeight * picks * slowness;
								log.velocityModel.weightedXXSum[inlineBin][receiver] += effectiveWeight * picks * picks;
								log.velocityModel.weightedXSum[inlineBin][receiver] += effectiveWeight * picks;
								log.velocityModel.weightSum[inlineBin][receiver] += effectiveWeight;
								log.velocityModel.errorSum[inlineBin][receiver] += errorValue;
								log.velocityModel.hitCount[inlineBin][receiver] += 1.0f;
							//cross-line
								log.interceptModel.weightedYSum[crosslineBin][receiver] += effectiveWeight * slowness;
								log.interceptModel.weightedXYSum[crosslineBin][receiver] += effectiveWeight * picks * slowness;
								log.interceptModel.weightedXXSum[crosslineBin][receiver] += effectiveWeight * picks * picks;
								log.interceptModel.weightedXSum[crosslineBin][receiver] += effectiveWeight * picks;
								log.interceptModel.weightSum[crosslineBin][receiver] += effectiveWeight;
								log.interceptModel.errorSum[crosslineBin][receiver] += errorValue;
								log.interceptModel.hitCount[crosslineBin][receiver] += 1.0f;
						}
						
						//Iterate residual sum
						residualSum += 1.0;
						total += (double)errorValue;
					}
					
					//Print progress
					if (traceIndex % 50000 == 0)
					{
						monitor.setMessage_Level2( String.format(messages[3], traceIndex, traceTable.rowCount(), (float)(total / residualSum)));
						monitor.setPercentDone(100.0 * completedWorkUnits / totalWorkUnits );
					}
				}
				
				//Clean up
				log.velocityModel.solve();
				log.interceptModel.solve();
				
				//Rebuild the grids lane by lane
				for (int receiver = 1; receiver <= log.inlineCount; receiver++)
				{
					//Reuse the shared grid
					LineSmoother tempGridInline = log.geometry;
					tempGridInline.reset();
					tempGridInline.clearWeights();
					
					//Prepare both sides for the current lane
					log.velocityModel.prepareRow(tempGridInline, receiver);
					log.interceptModel.prepareRow(tempGridInline, receiver);
					
						//Bin size and profile mode, derived from lane spacing when automatic
						int thisBoxsize = binSize;
						if (useAutoBinSize)
						{
							thisBoxsize = Math.min( 40, Math.max( 4, 2 + 2 * (int)(log.inlineLengths[receiver] / tempGridInline.inlineBinSize()) ));
							tempGridInline.setSmoothingMode(2);
						}
						else
							tempGridInline.setSmoothingMode(1);
						tempGridInline.setDamping((double)sampleInterval);
						System.out.println(messages[8]+Integer.toString(thisBoxsize));
						tempGridInline.setWindow(thisBoxsize);
						
						//Wrap up matrices
						log.velocityModel.solveRow(tempGridInline, receiver);
						log.interceptModel.solveRow(tempGridInline, receiver);
				}
				
				//Compute current average error, rescale the gate
				avgResidual = (float)(total / residualSum);
				gatingRepeat = Math.min( Math.max( 3*avgResidual, 10f ), 150f );
				
				//Clean up
				log.velocityModel.apply();
				log.interceptModel.apply();
			}
			
			//Clean up, mark finished
			if (!cancel)
			{
				log.velocityModel.solved = true;
				log.interceptModel.solved = true;
				log.velocityModel.modified = true;
				log.interceptModel.modified = true;
				log.velocityModel.changed = true;
			}
			log.interceptModel.changed = true;
			
			//Add message to history
			History history = ProjectHistory.get();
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
