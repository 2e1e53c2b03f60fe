package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityIterationTask  extends AbstractWorkerAction {
 
	public boolean useInlineWeighting = true;// For inline weighting, set this to true;
	public int windowSize = 1;
	public double offsetScale = 1000;
	
	public float smoothingLength = 30;
	public boolean useCorrection = false;
	public double initialThreshold = 200;
	
	private static final String[] strings;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	//Undo the XOR scrambling of the stored text:
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 38;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}
	
	public VelocityIterationTask() {
		
		this.isLocked = true;
		this.taskName = strings[0];
		this.isHidden = true;
		this.bufferSize = 512;
		this.isActive = false;
		
		this.isReadOnly = true;
		
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			AppContext appContext = AppContext.instance();
			TraceTable_Huge trace = project.traces;
			
			int numIterations = Math.min(Math.max(keywords.int_get(strings[8], 1), 1), 10);
			boolean weighting = keywords.bool_get(strings[2], false);
			boolean correction = keywords.bool_get(strings[9], false);
			boolean findBestOnly = keywords.bool_get(strings[6], false);
			
			windowSize = (int) (offsetScale / (0.1 + project.grid.crosslineBinSize()));
			windowSize = Math.max(windowSize, 1);
			windowSize = Math.min(windowSize, 300);
			
			float velocityFieldSmoothingEnd = 20F;
			float velocityFieldSmoothingStart = velocityFieldSmoothingEnd - (velocityFieldSmoothingEnd - 5F) / (1 - numIterations);
			float threshold = 100f;			

			double traceScale = 1.0 * numIterations * trace.rowCount();
			double tracesCompleted = 0;
			
			float errorScore = 0f;
			project.secondModel.setPostSliceCorrection(false);
			project.firstModel.setPostSliceCorrection(false);
			
			
			for (int iteration = 1; iteration <= numIterations; ++iteration) {
				
				VelocityModel2 bestBack = appContext.currentModel();
				
				project.firstModel.loadModel(bestBack);
				
				project.firstModel.setPostSliceCorrection(appContext.usePostSliceCorrection());
				project.secondModel.setPostSliceCorrection(appContext.usePostSliceCorrection());
				
				monitor.setMessage_Level1(String.format(strings[4], iteration, numIterations));
				
				double denominator = 0.0000000001;
				double numerator = 0;
				
				project.secondModel.setPostSliceCorrection(false);
				project.firstModel.setPostSliceCorrection(false);
				
				if (this.useCorrection) {
					
					threshold = (float)this.initialThreshold;
				}
				
				for (long t = 0; t < trace.rowCount(); ++t) {

					tracesCompleted += 1;
					
					float fte		= trace.getFloat(t, project.fteColumn);
					float offset 	= trace.getFloat(t, project.offsetColumn);
					float vstk 		= trace.getFloat(t, project.velocityColumn);
					int inl 		= trace.getInt(t, project.inlineColumn);
					int crl			= trace.getInt(t, project.crosslineColumn);
					
					
					//Only use traces with a plausible velocity inside the inline range:
					if (crl == 0 && inl >= 1 && inl <= project.inlineCount
							&& ( (double)vstk < 6000.0  ) && ( vstk >= 1.0f )) {
						
						int qz = trace.getInt(t, project.firstPillarColumn);
						int qx = trace.getInt(t, project.secondPillarColumn);
						

						float v = (float)1000.0 * fte / (0.5f * (project.firstModel.valueAt(inl, qz) + project.secondModel.valueAt(inl, qx)));
						
						float va = Math.max(project.firstModel.estimateVelocity(inl, qz, offset, weighting, correction), 0);
						float vb = Math.max(project.secondModel.estimateVelocity(inl, qx, offset, weighting, correction), 0);

						float target = vstk + project.firstModel.offsetCorrection[qz][inl] + project.firstModel.staticCorrection[qz][inl] + project.secondModel.staticCorrection[qx][inl];

						//Residuals that are large compared to the threshold get a small weight:
						float delta = Math.abs(target - vb - va - v);
						float weight = threshold / (threshold + delta);
						weight *= weight;
						
						float delta2 = target - vb-va;
						
						if (delta2 > 20.f) {

							float scale = 0.001f * (v - delta2);
							
							project.firstModel.weightedResidualSum[qz][inl] += weight * scale;
							project.firstModel.weightedProductSum[qz][inl] += weight * fte * scale;
							project.firstModel.weightedSquareSum[qz][inl] += weight * fte * fte;
							project.firstModel.weightedValueSum[qz][inl] += weight * fte;
							project.firstModel.weightSum[qz][inl] += weight;
							project.firstModel.errorSum[qz][inl] += delta;
							project.firstModel.sampleCount[qz][inl] += 1.0f;
							
							project.secondModel.weightedResidualSum[qx][inl] += weight * scale;
							project.secondModel.weightedProductSum[qx][inl] += weight * fte * scale;
							project.secondModel.weightedSquareSum[qx][inl] += weight * fte * fte;
							project.secondModel.weightedValueSum[qx][inl] += weight * fte;
							project.secondModel.weightSum[qx][inl] += weight;
							project.secondModel.errorSum[qx][inl] += delta;
							project.secondModel.sampleCount[qx][inl] += 1.0f;
							
						}

						denominator += 1;
						numerator += delta;
					}
					
					if ((t % 50000) == 0){

						monitor.setMessage_Level2(String.format(strings[5], t, trace.rowCount(), (float) (numerator / denominator)));
						monitor.setPercentDone(100.0 * tracesCompleted / traceScale);
					}
				}
				
				project.firstModel.normalize();
				project.secondModel.normalize();

				for (int inl = 1; inl <= project.inlineCount; ++inl) {
					
					SmoothingGrid hlds = project.grid;
	            	hlds.clear(); 
	            	hlds.initialize();
	            	project.firstModel.copyToGrid(hlds, inl);
	            	project.secondModel.copyToGrid(hlds, inl);
	            	
	            	int twidth = windowSize;
	            	
	            	if ((useInlineWeighting)) {
	            		
	            		twidth = Math.min(40, Math.max(4, 2 + 2 * (int) (project.smoothingDistance[inl] / hlds.inlineBinSize())));
	            		
	            		hlds.setDimension((int)2);
	            		
	            	} else {
	            		
	            		hlds.setDimension((int)1);
	            	}
		            
		            hlds.setSmoothingLength((double)smoothingLength);
		            
	            	System.out.println(strings[7] + Integer.toString(twidth));
	            	
	            	hlds.setWindowWidth(twidth);
	            	
	            	project.firstModel.copyFromGrid(hlds, inl);
	            	project.secondModel.copyFromGrid(hlds, inl);
					
				}
				
				errorScore = (float)(numerator / denominator);
				
				threshold = Math.min(3f * errorScore, 150f);
				threshold = Math.max(threshold, 10f);
				
	            project.firstModel.solve();
				project.secondModel.solve();
			}
			
			
			project.firstModel.solved = true;
			project.secondModel.solved = true;
			project.firstModel.smoothed = true;
			project.secondModel.smoothed = true;
			project.firstModel.finalized = true;
			project.secondModel.finalized = true;
			
            History history = appContext.histories().create();
			
			history.addWithTime(strings[3]);
			history.add(String.format(strings[1], errorScore));
			history.save();
			
			return true;
		} catch(Exception ex){
			
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
}
