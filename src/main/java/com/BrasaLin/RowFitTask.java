/*
 * Fits inline and crossline velocity models to a trace table over several passes. On each pass,
 * every qualifying row compares its corrected velocity with shifts from both models and weights
 * the error robustly. It then adds weighted estimates into the arrays of both models. After the
 * rows are done, both models are regularized and smoothed per line through the shared binGeometry.
 * The error threshold is then adapted for the next pass. At the end the models are flagged as
 * fitted and a history entry is saved; any exception marks the task failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class RowFitTask extends ProgressTask
	{
	public boolean reuseBins = true;
	public int binCount = 1;
	public double offsetLimit = 1000.0;
	public float ratio = 15.0f;
	public boolean useDamping = false;
	public double dampingFactor = 2.0;
	public boolean skipThreshold = false;
	public double initialLimit = 200.0;

	public RowFitTask()
		{
		this.cancelled = true;
		this.taskName = strings[0];
		this.paused = true;
		this.logLimit = 512;
		this.enabled = false;
		this.modified = true;
		}
		
	@Override
	public boolean execute(IProgressMonitor pmon)
		{
		try {
			RefractionLines workspace = this.solver;
			TraceTable t = this.solver.traceTable;
			// The pass count is read from the parameters with a default of 6 and clamped to 3..10,
			// so 12 becomes 10 and 1 becomes 3.
			int passes = 6;
			boolean use_time = AppContext.getInstance().getParameters().bool_get(strings[5], false);
			boolean use_velocity = AppContext.getInstance().getParameters().bool_get(strings[8], false);
			passes = AppContext.getInstance().getParameters().int_get(strings[7], 6);
			passes = Math.max(passes, 3);
			passes = Math.min(passes, 10);

			
			float average_error = 0;
			float sigma = 100.0f;
			double unit_size = 1.0;
			// Progress counts one unit per row per pass. units_complete keeps growing across
			// passes, so the percentage reaches 100 only at the last row of the last pass.
			double total_units_of_effort = unit_size*passes*t.rowCount();
			double units_complete = 0;
			// binCount is offsetLimit divided by (0.1 + crossline bin size), clamped to 1..300.
			// For example, 1000 / (0.1 + 24.9) gives 40, and the 0.1 keeps the divisor nonzero
			// when the bin size is 0.
			this.binCount = (int)(this.offsetLimit / (0.1+this.solver.binGeometry.crosslineBinSize()));
			this.binCount = Math.max(this.binCount, 1);
			this.binCount = Math.min(this.binCount, 300);
			
			this.solver.crosslineModel.setEnabled(false);
			this.solver.inlineModel.setEnabled(false);
			for (int pass=1; pass<=passes; ++pass)
				{		
				com.SoldeBex.Data.ParameterTree g = workspace.getSettings();
				this.solver.inlineModel.applySettings(g);
				this.solver.inlineModel.applySettings(workspace.getSettings());
				this.solver.crosslineModel.applySettings(workspace.getSettings());
				pmon.setMessage_Level1(String.format(strings[1], pass, passes));
				// count starts at 1e-10, so the mean error error_sum / count comes out as 0 rather
				// than NaN when no row passes the filters.
				double error_sum = 0, count = 1e-10;
				
				this.solver.crosslineModel.setEnabled(false);
				this.solver.inlineModel.setEnabled(false);
				// With skipThreshold set, every pass starts from initialLimit instead of the sigma
				// adapted at the end of the previous pass.
				if (this.skipThreshold)
					sigma = (float)this.initialLimit;
				
				for (int row=0; row<t.rowCount(); ++row)
					{
					units_complete += unit_size;
					float pwr_time0 = t.getFloat(row, this.solver.timeColumn);
					float pwr_vel0 = t.getFloat(row, this.solver.velocityColumn);
					float row_vel = t.getFloat(row, this.solver.rowVelocityColumn);
					int il = t.getInt(row, this.solver.inlineColumn);
					int xl = t.getInt(row, this.solver.crosslineColumn);
					// A row contributes only if its row velocity is in [0.1, 4000), its inline
					// index is in 1..a_reserved, and its crossline index is 0.
					if (row_vel < 4000 && row_vel >= 0.1f)
						if (il >= 1 && il <= this.solver.a_reserved)
							if (xl == 0)
								{
								int ilb = t.getInt(row, this.solver.inlineBinColumn);
								int xlb = t.getInt(row, this.solver.crosslineBinColumn);
								float vel_est0 = this.solver.inlineModel.getVelocity(il, ilb);
								float vel_est1 = this.solver.crosslineModel.getVelocity(il, xlb);
								// avg_vel first holds the mean of the two model velocities and is
								// then replaced by 1000 * pwr_time0 / mean. For example, a time of
								// 2 and a mean of 2000 give 1.
								float avg_vel = 0.5f * (vel_est0 + vel_est1);
								avg_vel = 1000 * pwr_time0 / avg_vel;

								// Shifts are floored at 0, so a negative model shift never raises
								// the corrected value.
								float scalar0 = Math.max(this.solver.inlineModel.getShift(il, ilb, pwr_vel0, use_time, use_velocity), 0);
								float scalar1 = Math.max(this.solver.crosslineModel.getShift(il, xlb, pwr_vel0, use_time, use_velocity), 0);
								float top_velocity = row_vel + this.solver.inlineModel.staticCorrection[ilb][il] + this.solver.inlineModel.offsetCorrection[ilb][il] + this.solver.crosslineModel.offsetCorrection[xlb][il];
								float error0 = Math.abs(top_velocity - scalar1 - scalar0 - avg_vel);
								// The robust weight is (sigma / (sigma + error))^2. With sigma
								// 100, an error of 0 gives 1, an error of 100 gives 0.25 and an
								// error of 300 gives 0.0625, so large errors contribute little.
								float sigma_cool = sigma / (sigma + error0);
								sigma_cool *= sigma_cool;
								row_vel = top_velocity - scalar0 - scalar1;
								// Only corrected values above 20 update the model sums, but
								// error_sum and count include every row that passed the filters.
								if (row_vel > 20.0f)
									{
									float vel_est2 = 2000 * pwr_time0 / row_vel;
									// Each model's target is its own estimate plus 0.2 times the
									// gap between vel_est2 and the sum of both estimates. The
									// target is weighted by sigma_cool, and the weight, error and
									// count are recorded alongside it.
									this.solver.inlineModel.weightedSum[ilb][il] += sigma_cool * (vel_est0 + 0.2f * (vel_est2 - vel_est1 - vel_est0));
									this.solver.inlineModel.weightSum[ilb][il] += sigma_cool;
									this.solver.inlineModel.errorSum[ilb][il] += error0;
									this.solver.inlineModel.sampleCount[ilb][il] += 1;

									this.solver.crosslineModel.weightedSum[xlb][il] += sigma_cool * (vel_est1 + 0.2f * (vel_est2 - vel_est0 - vel_est1));
									this.solver.crosslineModel.weightSum[xlb][il] += sigma_cool;
									this.solver.crosslineModel.errorSum[xlb][il] += error0;
									this.solver.crosslineModel.sampleCount[xlb][il] += 1;
									}
								error_sum += error0;
								count++;
								}
					// The progress message and percentage are updated every 50000 rows, including
					// row 0.
					if (row%50000 == 0)
						{
						pmon.setMessage_Level2(String.format(strings[6], row, t.rowCount(), (float)(error_sum / count)));
						pmon.setPercentDone(100.0 * units_complete / total_units_of_effort);
						}
					}
				this.solver.inlineModel.regularize(pass);
				this.solver.crosslineModel.regularize(pass);
				// For each line from 1 to a_reserved, the shared smoother is reset and cleared and
				// loaded from both models. It is then configured and stored back into both models,
				// so the load and store calls must stay paired around the configuration.
				for (int cl = 1; cl<=this.solver.a_reserved; ++cl)
					{
					LineSmoother bg = this.solver.binGeometry;
					bg.reset();
					bg.clear();
					this.solver.inlineModel.loadBins(bg, cl);
					this.solver.crosslineModel.loadBins(bg, cl);
					
					// With reuseBins, the smoother uses type 5 with 4 bins. Otherwise it uses type
					// 1 with the binCount computed above. The same ratio is applied in both cases.
					if (reuseBins)
						{
						bg.setType(5);
						bg.setRatio((double)this.ratio);
						bg.setBinCount(4);
						}
					else
						{
						bg.setType(1);
						bg.setRatio((double)this.ratio);
						bg.setBinCount(this.binCount);
						}
					// Damping is set only when useDamping is true.
					if (this.useDamping)
						bg.setDamping(this.dampingFactor);
					this.solver.inlineModel.storeBins(bg, cl);
					this.solver.crosslineModel.storeBins(bg, cl);
					}
				this.solver.inlineModel.finishPass();
				this.solver.crosslineModel.finishPass();
				average_error = (float)(error_sum / count);
				// The next pass's sigma is three times the mean error, clamped to 10..150. A mean
				// of 2 gives 10, a mean of 20 gives 60, and a mean of 80 gives 150.
				sigma = Math.min(Math.max(3*average_error, 10.0f), 150.0f);
				}
			this.solver.inlineModel.fitDone = true;
			this.solver.crosslineModel.fitDone = true;
			this.solver.inlineModel.offsetsValid = true;
			this.solver.crosslineModel.offsetsValid = true;
			
			this.solver.inlineModel.needsRefresh = true;
			this.solver.crosslineModel.needsRefresh = true;
			
			// The history records a timestamped entry, the offsetLimit and the final pass's mean
			// error, then saves.
			History history = ProjectHistory.get();
			history.addWithTime(strings[2]);
			history.add(strings[4] + Double.toString(this.offsetLimit));
			history.add(String.format(strings[3], average_error));
			history.save();
			return true;
		}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
			}
		}
		
	/**
	 * Holds the task name, the message formats and the parameter keys; entries 5, 7 and 8 serve as
	 * parameter keys in execute.
	 */
	private static final String strings [] = RowFitTask.class_init();
	private static final String [] class_init()
		{
		return new String [] {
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
		}
	
	// Removes the XOR mask from a stored string
	private static String decode(String s)
		{
		// Works like LabeledComboRow's decoder, XORing each char by position modulo 5, but with a
		// different set of five masks.
		char[] cs = s.toCharArray();
		for (int i=0; i<cs.length; ++i)
			{
			int mask;
			switch (i % 5)
				{
				case 0: mask = 19; break;
				case 1: mask = 37; break;
				case 2: mask = 27; break;
				case 3: mask = 98; break;
				default: mask = 9; break;
				}
			cs[i] = (char)(cs[i] ^ mask);
			}
		return new String(cs).intern();
		}
	
	}
