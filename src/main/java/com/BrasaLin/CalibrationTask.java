package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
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
	public RefractionLines context;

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

			this.context.crosslineModel.setActive(false);
			this.context.inlineModel.setActive(false);

			// now, run the desired number of iterations
			for (int k = 1; k <= iterations; k++)
			{
				// fetch the velocity model
				ParameterTree vmodel = this.context.getSettings();

				// prepare for data accumulation
				this.context.inlineModel.applySettings(vmodel);
				this.context.inlineModel.applySettings(this.context.getSettings());
				this.context.crosslineModel.applySettings(this.context.getSettings());

				// show progress
				monitor.setMessage_Level1(String.format(strings5[2], k, iterations));

				// reset the error accumulators
				double count = 0.0000000001;
				double sum = 0.0;

				this.context.crosslineModel.setActive(false);
				this.context.inlineModel.setActive(false);

				// optionally start from a fixed rejection threshold
				if (this.skipPreFit)
					rejectionThreshold = (float)this.maxCorrection;

				// process all traces
				for (int i = 0; i < t.rowCount(); i++)
				{
					timeUnit += 1.0;

					// get the original apparent velocity
					float appVel = t.getFloat(i, this.context.timeColumn);

					// get the water depth
					float waterDepth = t.getFloat(i, this.context.velocityColumn);

					// get the date
					float actualDate = t.getFloat(i, this.context.rowVelocityColumn);

					// get the bin index
					int binIndex = t.getInt(i, this.context.inlineColumn);

					// get the dead trace flag
					int layer = t.getInt(i, this.context.crosslineColumn);

					// use only live traces within the bin range and the time window
					if (
						layer == 0
						&&
						binIndex >= 1
						&&
						binIndex <= this.context.a_reserved
						&&
						actualDate < 4000F
						&&
						actualDate >= 0.1F)
					{
						// model indices
						int tracks = t.getInt(i, this.context.inlineBinColumn);
						int tracks2 = t.getInt(i, this.context.crosslineBinColumn);

						// model velocities at this bin
						float det = this.context.inlineModel.getVelocity(binIndex, tracks);
						float idx;
						idx = this.context.crosslineModel.getVelocity(binIndex, tracks2);
						float avgRelMod = 0.5F * (det + idx);

						// velocity relative to the averaged model velocity
						float relAppVel = 1000F * appVel / avgRelMod;

						float swat = Math.max(0.0F, this.context.inlineModel.getShift(binIndex, tracks, waterDepth, applyAttenuation, useInvertedGrid));

						float spat = Math.max(0.0F, this.context.crosslineModel.getShift(binIndex, tracks2, waterDepth, applyAttenuation, useInvertedGrid));

						float absModel = actualDate + this.context.inlineModel.staticCorrection[tracks][binIndex] + this.context.inlineModel.offsetCorrection[tracks][binIndex] + this.context.crosslineModel.offsetCorrection[tracks2][binIndex];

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
							this.context.inlineModel.weightedSum[tracks][binIndex] += wr * (det + 0.2F * (desired - idx - det));
							this.context.inlineModel.weightSum[tracks][binIndex] += wr;
							this.context.inlineModel.errorSum[tracks][binIndex] += residual;
							this.context.inlineModel.sampleCount[tracks][binIndex] += 1F;
							this.context.crosslineModel.weightedSum[tracks2][binIndex] += wr * (idx + 0.2F * (desired - det - idx));
							this.context.crosslineModel.weightSum[tracks2][binIndex] += wr;
							this.context.crosslineModel.errorSum[tracks2][binIndex] += residual;
							this.context.crosslineModel.sampleCount[tracks2][binIndex] += 1F;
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
				this.context.inlineModel.regularize(k);
				this.context.crosslineModel.regularize(k);

				// for each bin
				for (int j = 1; j <= this.context.a_reserved; j++)
				{
					// get the bin to compute the model for
					LineSmoother b = this.context.binGeometry;
					b.reset();
					b.clear();

					// compute the velocity model for current bin
					this.context.inlineModel.loadBins(b, j);
					this.context.crosslineModel.loadBins(b, j);

					// construct the mesh geometry
					if (this.repeatEnabled)
					{
						// setup the fine mesh
						b.setType(5);
						b.setRatio((double)this.stepSize);
						b.setBinCount(4);
					}
					else
					{
						b.setType(1);
						b.setRatio((double)this.stepSize);
						b.setBinCount(this.binCount);
					}

					// interpolate using the specified model
					this.context.inlineModel.storeBins(b, j);
					this.context.crosslineModel.storeBins(b, j);
				}

				// now finish the iteration
				this.context.inlineModel.finishPass();
				this.context.crosslineModel.finishPass();

				// save the average error
				rejectionMedian = (float)(sum / count);

				// compute the new rejection threshold
				rejectionThreshold = Math.min(
					Math.max(3F * rejectionMedian, 10F),
					150F);

			} 

			// flag both models as cached
			this.context.inlineModel.fitDone = true;
			this.context.crosslineModel.fitDone = true;

            // also enable for drawing
            this.context.inlineModel.offsetsValid = true;
            this.context.crosslineModel.offsetsValid = true;
            
            // also enable for direct use
            this.context.inlineModel.needsRefresh = true;
            this.context.crosslineModel.needsRefresh = true;

			// log the fact that we've done this
			History h = ProjectHistory.get();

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
