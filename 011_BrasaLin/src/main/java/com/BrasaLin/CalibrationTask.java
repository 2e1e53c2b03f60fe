package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CalibrationTask extends WorkerActionBase
{
	public boolean repeatEnabled = true;

	public int binCount = 1;
	public double binSpacing = 1000.0;

	public float stepSize = 15F;

	public boolean skipPreFit = false;
	public double maxCorrection = 200F;

	public CalibrationTask()
	{
		this.started = true;
		this.name = strings5[8];
		this.running = true;
		this.sizeLimit = 512;
		this.enabled = false;
		this.visible = true;
	}
	
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{      	
			AppController appController = AppController.getInstance();
			TraceTable t = this.context.traceTable;

			boolean applyAttenuation = parameters.bool_get(strings5[5], false);
			boolean useInvertedGrid = parameters.bool_get(strings5[3], false);

			// get the number of iterations
			int iterations = parameters.int_get(strings5[0], 6);

			// clip the range, 3 to 10, if needed
			iterations = Math.max(iterations, 3);
			iterations = Math.min(iterations, 10);

			// residual rejection state
			float rejectionMedian = 0F;
			float rejectionThreshold = 100F;

			// compute time units
			double fraction = 1.0;
			double timeUnitRemaining = fraction * iterations * t.rowCount();
			double timeUnit = 0.0;

			// compute the bin count -- cover binSpacing range
			binCount = (int)(binSpacing / (0.1 + this.context.binGeometry.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			this.context.secondaryModel.setActive(false);
			this.context.primaryModel.setActive(false);

			// now, run the desired number of iterations
			for (int k = 1; k <= iterations; k++)
			{
				// fetch the velocity model
				VelocityModel vmodel = appController.getVelocityModel();

				// prepare for data accumulation
				this.context.primaryModel.load(vmodel);
				this.context.primaryModel.attach(appController.getDataSource());
				this.context.secondaryModel.attach(appController.getDataSource());

				// show progress
				monitor.setMessage_Level1(String.format(strings5[2], k, iterations));

				// reset the error accumulators
				double count = 0.0000000001;
				double sum = 0.0;

				this.context.secondaryModel.setActive(false);
				this.context.primaryModel.setActive(false);

				// optionally start from a fixed rejection threshold
				if (this.skipPreFit)
					rejectionThreshold = (float)this.maxCorrection;

				// process all traces
				for (int i = 0; i < t.rowCount(); i++)
				{
					timeUnit += 1.0;

					// get the original apparent velocity
					float appVel = t.getFloat(i, this.context.velocityColumn);

					// get the water depth
					float waterDepth = t.getFloat(i, this.context.depthColumn);

					// get the date
					float actualDate = t.getFloat(i, this.context.timeColumn);

					// get the bin index
					int binIndex = t.getInt(i, this.context.binColumn);

					// get the dead trace flag
					int layer = t.getInt(i, this.context.flagColumn);

					// use only live traces within the bin range and the time window
					if (
						layer == 0
						&&
						binIndex >= 1
						&&
						binIndex <= this.context.maxBin
						&&
						actualDate < 4000F
						&&
						actualDate >= 0.1F)
					{
						// model indices
						int tracks = t.getInt(i, this.context.primaryIndexColumn);
						int tracks2 = t.getInt(i, this.context.secondaryIndexColumn);

						// model velocities at this bin
						float det = this.context.primaryModel.velocityAt(binIndex, tracks);
						float idx;
						idx = this.context.secondaryModel.velocityAt(binIndex, tracks2);
						float avgRelMod = 0.5F * (det + idx);

						// velocity relative to the averaged model velocity
						float relAppVel = 1000F * appVel / avgRelMod;

						float swat = Math.max(0.0F, this.context.primaryModel.depthVelocityAt(binIndex, tracks, waterDepth, applyAttenuation, useInvertedGrid));

						float spat = Math.max(0.0F, this.context.secondaryModel.depthVelocityAt(binIndex, tracks2, waterDepth, applyAttenuation, useInvertedGrid));

						float absModel = actualDate + this.context.primaryModel.timeShift[tracks][binIndex] + this.context.primaryModel.correction[tracks][binIndex] + this.context.secondaryModel.correction[tracks2][binIndex];

						// accumulate estimation error
						float residual = Math.abs(absModel - spat - swat - relAppVel);

						// reduce contribution of outliers
						float wr = rejectionThreshold / (rejectionThreshold + residual);
						wr *= wr;

						// only accumulate when enough time remains
						float numer = absModel - swat - spat;
						if (numer > 20F)
						{           
							float desired = 2000F * appVel / numer;

							// move each model a fifth of the way toward the desired value,
							// accumulate weights, residuals and counts
							this.context.primaryModel.weightedSum[tracks][binIndex] += wr * (det + 0.2F * (desired - idx - det));
							this.context.primaryModel.weightSum[tracks][binIndex] += wr;
							this.context.primaryModel.residualSum[tracks][binIndex] += residual;
							this.context.primaryModel.hitCount[tracks][binIndex] += 1F;
							this.context.secondaryModel.weightedSum[tracks2][binIndex] += wr * (idx + 0.2F * (desired - det - idx));
							this.context.secondaryModel.weightSum[tracks2][binIndex] += wr;
							this.context.secondaryModel.residualSum[tracks2][binIndex] += residual;
							this.context.secondaryModel.hitCount[tracks2][binIndex] += 1F;
						}

						// compute the global error
						count++;
						sum += residual;
					}

					if ((i % 50000) == 0)
					{
						monitor.setMessage_Level2(
							String.format(
								strings5[1],
								i,
								t.rowCount(),
								(float)(sum / count)));

						monitor.setPercentDone(100.0 * timeUnit / timeUnitRemaining);
					}
				}

				// compute the model
				this.context.primaryModel.computeModel(k);
				this.context.secondaryModel.computeModel(k);

				// for each bin
				for (int j = 1; j <= this.context.maxBin; j++)
				{
					// get the bin to compute the model for
					BinGeometry b = this.context.binGeometry;
					b.reset();
					b.clearMesh();

					// compute the velocity model for current bin
					this.context.primaryModel.loadBin(b, j);
					this.context.secondaryModel.loadBin(b, j);

					// construct the mesh geometry
					if (this.repeatEnabled)
					{
						// setup the fine mesh
						b.setRefinement(5);
						b.setStep(this.stepSize);
						b.setBinCount(4);
					}
					else
					{
						b.setRefinement(1);
						b.setStep(this.stepSize);
						b.setBinCount(this.binCount);
					}

					// interpolate using the specified model
					this.context.primaryModel.interpolate(b, j);
					this.context.secondaryModel.interpolate(b, j);
				}

				// now finish the iteration
				this.context.primaryModel.finishIteration();
				this.context.secondaryModel.finishIteration();

				// save the average error
				rejectionMedian = (float)(sum / count);

				// compute the new rejection threshold
				rejectionThreshold = Math.min(
					Math.max(3F * rejectionMedian, 10F),
					150F);

			} 

			// flag both models as cached
			this.context.primaryModel.gridCached = true;
			this.context.secondaryModel.gridCached = true;

            // also enable for drawing
            this.context.primaryModel.drawEnabled = true;
            this.context.secondaryModel.drawEnabled = true;
            
            // also enable for direct use
            this.context.primaryModel.directEnabled = true;
            this.context.secondaryModel.directEnabled = true;

			// log the fact that we've done this
			History h = appController.getDocument().getHistory();

			// save history
			h.addWithTime(strings5[4]);
			h.add(strings5[6] + Double.toString(this.binSpacing));
			h.add(String.format(strings5[7], rejectionMedian));
			h.save();

			return true;
		}
		catch (Exception excp)
		{
			ExceptionMonitor.add(excp);

			this.failureReason = excp.getMessage();
			this.failed = true;

			return false;
		}
	}

	// XOR-decoded string table
	private static final String strings5[];
	static 
	{
	    String strings[] = new String[9];
	    {
	        char[] chars; int char_length; int char_index; char cur_char;
	        {
	            int cur_string_ix = 0;
	            String cur_string_data = "";
	            int cur_val = -1;
	            for (;;) {
	                int c;
	                chars = cur_string_data.toCharArray();
	                for (char_length = chars.length, char_index = 0; char_length > char_index; char_index++) {
	                    cur_char = chars[char_index];
	                    c = -1;
	                    switch (char_index % 5) {
	                        case 0:
	                            c = 51;
	                            break;
	                        case 1:
	                            c = 22;
	                            break;
	                        case 2:
	                            c = 101;
	                            break;
	                        case 3:
	                            c = 75;
	                            break;
	                        default:
	                            c = 1;
	                            break;
	                    }
	                    chars[char_index] = (char) (cur_char ^ c);
	                }
	                String decoded = new String(chars).intern();
	                switch (cur_val) {
	                    default:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 1; cur_string_data = ""; cur_val = 0; continue;
	                    case 0:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 2; cur_string_data = ""; cur_val = 1; continue;
	                    case 1:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 3; cur_string_data = ""; cur_val = 2; continue;
	                    case 2:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 4; cur_string_data = ""; cur_val = 3; continue;
	                    case 3:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 5; cur_string_data = ""; cur_val = 4; continue;
	                    case 4:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 6; cur_string_data = ""; cur_val = 5; continue;
	                    case 5:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 7; cur_string_data = ""; cur_val = 6; continue;
	                    case 6:
	                        strings[cur_string_ix] = decoded;
	                        cur_string_ix = 8; cur_string_data = ""; cur_val = 7; continue;
	                    case 7:
	                        strings[cur_string_ix] = decoded;
	                        break;
	                }
	                break;
	            }
	        }
	    }
	    strings5 = strings;
	}
}
