/*
 * Keeps the per-layer limit and flux columns of a layered water-balance model consistent with its
 * profile, and accumulates flux terms into each beam's balance. The constructor ties the model to
 * an AppContext, a profile file and a Console, then drops layer columns above the profile's layer
 * count and zeroes the correction and adjustment values. The raise*Limit checks enforce ordering
 * between adjacent layers' limit columns. computeBalance and applyFlows read per-layer columns of
 * a DataSet and write averages, residuals and balance terms. writeResults, syncTables and
 * recalculate rebuild the limit columns from the profile and copy them to the database.
 */
package com.BrasaLin;

import java.lang.ref.WeakReference;

import com.Beam;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.Console;
import com.DataSet;
import com.DataValidator;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.GeoConstants;
import com.Record;

/**
 * The profile, the owner reference and the strings table are shared by every method, so the
 * constructor must finish before any other call.
 */
public class WaterBalanceModel {

	protected String baseName; 
	protected double threshold;
	protected Options profile;
	/**
	 * Held weakly, so the context can be collected while this model is alive, and then get()
	 * returns null.
	 */
	protected WeakReference<AppContext> owner;
	protected String inputName;
	protected String outputName;
	/**
	 * Per-layer accumulators for computeBalance, indexed by layer number from 1, so the layer
	 * count must stay below 20.
	 */
	protected double[] sums;
	protected double[] weights;
	protected Console database;
	
	/**
	 * Set only by the first pass of raiseUpperLimit and cleared by checkWaterTables.
	 */
	public boolean changed;

	/**
	 * Fails with an exception if the path does not exist; every failure is recorded with
	 * ExceptionMonitor and then rethrown.
	 */
	public WaterBalanceModel(String p, AppContext a) throws Exception {

		sums = new double[20];
		weights = new double[20];
		// The threshold is 100 unless the owner reports a control set, in which case it is 300.
		threshold = 300.0;
		changed = false;

		try {
			owner = new WeakReference<AppContext>(a);
			if (!FileUtil.exists(p))
				throw new Exception(strings[16]);

			baseName = p;
			threshold = 100.0;
			if (owner.get().isControlSet())
				threshold = 300.0;
			
			// A fresh Options object is saved under the derived input name before the layer
			// cleanup, and that cleanup reads its layer count.
			profile = new Options();
			inputName = baseName + "" + strings[14];
			profile.save(inputName);
			
			// initLastLayer and clearTables both reach the database through owner, so owner must
			// be assigned before these calls.
			initLastLayer();
			clearTables();
			
			outputName = baseName + "" + strings[15];	
			// The Console is created last, so setProfile can attach only after construction has
			// completed.
			database = new Console(outputName);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public Console getDatabase() {
		return database;
	}
	
	/**
	 * Both calls are made before the result is tested, so each table is adjusted even when the
	 * first one already changed.
	 */
	public boolean checkWaterTables() {

		try {
			changed = false;
			Table_Abstract ct = AppContext.getInstance().getControlTable();
			Table_Abstract lt = AppContext.getInstance().getLayerTable();
			boolean b = raiseUpperLimit(ct);
			boolean c = raiseUpperLimit(lt);
			if (b || c)
				return true;
			return false;			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Returns true if any cell was rewritten. An exception returns false, even if some cells were
	 * already changed.
	 */
	public boolean raiseUpperLimit(Table_Abstract t) {
		
		try {
			
			boolean b = false;
			double bump = 1;
			
			int layers = profile.getLayerCount();
			// With no layers there are no limit columns to order.
			if (layers < 1)
				return  b;
			
			String top = GeoConstants.upperColumn(0);
			String bot = GeoConstants.upperColumn(1);		
			// First pass: the upper column 0 may not exceed 0.8 times column 1. For example, z =
			// 10 and y = 10 makes z equal to 8.
			if ((t.hasColumn(bot)) && (t.hasColumn(top))) {

				int i = t.getColumnIndex(top);
				int j = t.getColumnIndex(bot);
				for (int r = 0; r < t.getRowCount(); r++) {
					double z = t.getValue(r, i);
					double y = t.getValue(r, j);
					if (z > (0.8 * y)) {
						changed = true;
						b = true;
						t.setValue(r, i, (0.8 * y));
					}
				}
			}

			// Second pass: each layer's upper limit must sit at least 1 above the previous
			// layer's. For example, a = 5 and c = 5.5 sets c to 6. Layers are handled in ascending
			// order, so a raise carries upward.
			for (int idx = 2; idx <= layers; idx++) {

				String s = GeoConstants.upperColumn(idx - 1);
				String k = GeoConstants.upperColumn(idx);
				if ((t.hasColumn(k)) && (t.hasColumn(s))) {

					int p = t.getColumnIndex(s);
					int q = t.getColumnIndex(k);
					for (int r = 0; r < t.getRowCount(); r++) {
						
						double a = t.getValue(r, p);
						double c = t.getValue(r, q);						
						if (c < (a + bump)) {
							b = true;
							t.setValue(r, q, (a + bump));
						}
					}
				}
			}
			return b;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * As in checkWaterTables, both tables are always processed. Unlike that method, it does not
	 * reset changed.
	 */
	public boolean checkLowerTables() {

		try {
			Table_Abstract ct = AppContext.getInstance().getControlTable();
			Table_Abstract lt = AppContext.getInstance().getLayerTable();
			boolean b = raiseLowerLimit(ct);
			boolean c = raiseLowerLimit(lt);
			if (b || c)
				return true;
			return false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Same adjacent-layer rule as raiseUpperLimit, but on the lower columns with a 0.10 gap and no
	 * capping pass. With fewer than two layers the loop does not run and the result is false.
	 */
	public boolean raiseLowerLimit(Table_Abstract t) {

		try {
			
			boolean b = false;
			double bump = 0.10;

			int layers = profile.getLayerCount();
			for (int idx = 2; idx <= layers; idx++) {

				String s = GeoConstants.lowerColumn(idx - 1);
				String k = GeoConstants.lowerColumn(idx);
				if ((t.hasColumn(k)) && (t.hasColumn(s))) {

					int p = t.getColumnIndex(s);
					int q = t.getColumnIndex(k);
					for (int r = 0; r < t.getRowCount(); r++) {
						
						double a = t.getValue(r, p);
						double c = t.getValue(r, q);						
						if (c < (a + bump)) {
							b = true;
							t.setValue(r, q, (a + bump));
						}
					}
				}
			}
			return b;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	public void computeBalance(DataSet s) {

		try {

			// Without this field there is nothing to balance, and the set is left unchanged.
			if (!s.getSchema().hasField(
					strings[5],
					strings[8]))
				return;

			int air = s.getSchema().getFieldIndex(
					strings[5],
					strings[8]);

			// Each calculator is applied to the set before the index of its flux field is looked
			// up.
			WellFluxCalculator.getInstance().apply(s);
			int well = s.getSchema().getFieldIndex(
					strings[6],
					strings[2]);

			RiverFluxCalculator.getInstance().apply(s);
			int river = s.getSchema().getFieldIndex(
					strings[5],
					strings[1]);

			int layers = getProfile().getLayerCount();
			for (int idx = 1; idx <= layers; idx++) {

				sums[idx] = 0;
				// The tiny starting weight keeps the later division finite. A layer with no beams
				// gives 0 / 1e-50 = 0.
				weights[idx] = 1e-50;
			}

			// Layers are assigned and the set is rebuilt before the layer field index is read.
			// Beams with layer below 1 are skipped.
			getProfile().assignLayers(s, strings[7]);
			
			s.rebuild();
			int baseIndex = s.getSchema().getFieldIndex(
					strings[5],
					strings[7]);

			int rainfall = s.getSchema().getFieldIndex(
					strings[5],
					strings[4]);

			for (int idx = 0; idx < s.getBeamCount(); idx++) {

				Record r = s.getBeam(idx).getRecord();
				int l = r.getInt(baseIndex);
				if (l < 1)
					continue;

				// Rainfall is scaled by 1000 and divided by the layer's mean thickness. For
				// example, rain 0.002 with top 3 and bottom 5 gives p = 2, d = 4 and e = 0.5.
				float p = 1000f * (float) r.getDouble(rainfall);
				float d = 0.5f * ((float) r.getDouble(s.topColumns[l]) + (float) r.getDouble(s.bottomColumns[l]));
				float e = p / d;
				double f = r.getDouble(s.inflowColumns[l]);
				double a = r.getDouble(well);
				double b = r.getDouble(river);
				double c = r.getDouble(air);
				// Negative net inflow is clamped to zero, so the layer sum only grows.
				sums[l] = sums[l] + Math.max((c + a + b - e - f), 0.0);
				weights[l] = weights[l] + 1.000;
			}

			// The mean for each layer is written into that layer's base column on every beam, not
			// only on beams assigned to that layer.
			for (int idx = 1; idx <= layers; idx++) {

				double val = sums[idx] / weights[idx];

				for (int j = 0; j < s.getBeamCount(); j++) {
					
					Record r = s.getBeam(j).getRecord();
					r.getDouble(s.baseColumns[idx]);
					r.setDouble(s.baseColumns[idx], val);
				}
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public double getThreshold() {
		return threshold;
	}

	/**
	 * Adds one Double field per layer, named by a prefix plus the layer number, holding 1000 times
	 * rainfall over the mean layer thickness for every beam.
	 */
	public void computeRatios(DataSet s) {

		try {

			s.rebuild();
			int rainfall = s.getSchema().getFieldIndex(
					strings[5],
					strings[4]);

			for (int i = 1; i <= getProfile().getLayerCount(); i++) {

				String rn = strings[10] + Integer.toString(i);
				int ri = s.getSchema().addField(strings[5],
						rn, DataType.Double);

				for (int j = 0; j < s.getBeamCount(); j++) {

					Record r = s.getBeam(j).getRecord();
					float p = 1000f * r.getFloat(rainfall);
					float d = 0.5f * (r.getFloat(s.topColumns[i]) + r
							.getFloat(s.bottomColumns[i]));

					r.setFloat(ri, (p / d));
				}
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Same as applyFlows with the river term switched on.
	 */
	public void applyFlowsDefault(DataSet s, boolean u, boolean a, boolean h, boolean r) throws Exception {
		applyFlows(s, u, a, h, r, true);
	}

	/**
	 * The flags select balance terms: u is base plus inflow, a is outflow, h is well inlet, r is
	 * tile flows and q is river. Exceptions are recorded and rethrown.
	 */
	public void applyFlows(DataSet s, boolean u, boolean a, boolean h, boolean r, boolean q) throws Exception {

		try {

			int layers = getProfile().getLayerCount();
			if (layers < 1)
				return;

			// A single layer uses the simpler per-beam pass without extrapolation or
			// interpolation.
			if (layers == 1) {

				applyFlowsSimple(s, u, a, h, r, q);
				return;
			}

			// -9999 marks the well flux as not computed, and the well >= 0 test later depends on
			// that value.
			int well = -9999;
			if (h) {

				WellFluxCalculator.getInstance().apply(s);
				well = s.getSchema().getFieldIndex(strings[6],
						strings[2]);
			}

			int river = -9999;
			if (q) {

				RiverFluxCalculator.getInstance().apply(s);
				river = s.getSchema().getFieldIndex(strings[5],
						strings[1]);
			}

			// If layer 1 is missing or the layer field is absent after validation, the method
			// returns without touching any beam.
			if (getProfile().hasLayer(1)) {

				DataValidator.validate(s);
				if (s.getSchema().hasField(
						strings[5],
						strings[7]) == false) {

					return;
				}
			} else {

				return;
			}

			int baseIndex = s.getSchema().getFieldIndex(strings[5],
					strings[7]);

			int rainfall = s.getSchema().getFieldIndex(strings[5],
					strings[4]);

			int irrigation = s.getSchema().getFieldIndex(strings[5],
					strings[0]);

			int soilMoisture = s.getSchema().getFieldIndex(strings[5],
					strings[8]);

			int residual = s.getSchema().addField(strings[5],
					strings[3], DataType.Float);

			s.rebuild();
			int leftMost = Integer.MAX_VALUE;
			int rightMost = 0;
			// First pass: a beam becomes active only when its layer is at least 1. leftMost and
			// rightMost bound the active span, and later passes rely on both ends being active.
			for (int idx = 0; idx < s.getBeamCount(); idx++) {

				Beam beam = s.getBeam(idx);
				beam.active = false;
				Record record = beam.getRecord();
				// The residual is reset here and stays 0 unless the check at the end of the loop
				// keeps a value.
				record.setFloat(residual, 0.0f);
				int layer = record.getInt(baseIndex);
				if (layer < 1)
					continue;

				float rainFlux = record.getFloat(rainfall);
				float irrigationFlux = record.getFloat(irrigation);

				beam.active = true;
				leftMost = Math.min(idx, leftMost);
				rightMost = idx;

				float soilTrend = record.getFloat(soilMoisture);
				float inletFlux = 0;
				if (well >= 0)
					inletFlux = record.getFloat(well);

				int outFlux = s.outflowColumns[layer];
				float outFlux2 = record.getFloat(outFlux);
				float baseFlux = record.getFloat(s.baseColumns[layer]);
				float inflowFlux = record.getFloat(s.inflowColumns[layer]);

				// A tile flow is scaled by cos(2 * (irrigation - angle)). Equal angles keep the
				// full flow, and a difference of pi/4 gives cos(pi/2), which is 0.
				float flux = (float) Math.cos(2.0f * (irrigationFlux - record.getFloat(s.leftAngleColumns[layer])));

				float tileFlowLeft = record.getFloat(s.leftFlowColumns[layer]) * flux;

				flux = (float) Math.cos(2.0f * (irrigationFlux - record.getFloat(s.rightAngleColumns[layer])));

				float tileFlowRight = record.getFloat(s.rightFlowColumns[layer]) * flux;

				float source = inflowFlux + outFlux2 + baseFlux + tileFlowRight + tileFlowLeft;

				float totalFlux = source - inletFlux;

				if (q) {

					float r2 = record.getFloat(river);
					beam.getBalance().add(r2);
				}

				if (h) {

					beam.inlet = inletFlux;
					beam.getBalance().add(inletFlux);
				}

				if (a) {

					beam.outflow = outFlux2;
					beam.getBalance().add(-beam.outflow);
					// The ratio of scaled rainfall to outflow is stored so the later passes can
					// turn rainfall on inactive beams back into an outflow estimate.
					beam.ratio = 1000f * rainFlux / beam.outflow;
				}

				if (u) {

					beam.baseInflow = baseFlux + inflowFlux;
					beam.getBalance().add(-beam.baseInflow);
				}

				if (r) {

					beam.getBalance().add(-tileFlowLeft);
					beam.getBalance().add(-tileFlowRight);
				}

				float residualFlux = soilTrend - totalFlux;
				// Residuals of 400 or more in magnitude are discarded and left at 0. For example,
				// soilTrend 500 minus totalFlux 50 gives 450, which is not stored.
				if (Math.abs(residualFlux) < 400.0f)
					record.setFloat(residual, residualFlux);
			}

			// leftMost keeps Integer.MAX_VALUE when no beam was active, and then there is nothing
			// to extrapolate from.
			if (leftMost > rightMost) {
				
				return;
			}

			// Beams left of the active span copy the first active beam's inlet and base inflow,
			// and use its ratio. River and tile terms are not carried over.
			Beam leftCorner = s.getBeam(leftMost);
			for (int idx = 0; idx < leftMost; idx++) {

				Beam beam = s.getBeam(idx);

				if (h)
					beam.getBalance().add(leftCorner.inlet);

				if (a) {

					float p = 1000f * beam.getRecord().getFloat(rainfall)
							/ leftCorner.ratio;

					beam.getBalance().add(-p);
				}

				if (u)
					beam.getBalance().add(-leftCorner.baseInflow);
			}

			// The right side mirrors the left, using the last active beam.
			Beam rightCorner = s.getBeam(rightMost);
			for (int idx = (rightMost + 1); idx < s.getBeamCount(); idx++) {

				Beam beam = s.getBeam(idx);

				if (h)
					beam.getBalance().add(rightCorner.inlet);

				if (a) {

					float p = 1000f * beam.getRecord().getFloat(rainfall)
							/ rightCorner.ratio;

					beam.getBalance().add(-p);
				}

				if (u)
					beam.getBalance().add(-rightCorner.baseInflow);
			}

			// Inactive gaps inside the span use linear interpolation between the nearest active
			// neighbours. Both searches stop at leftMost or rightMost at the latest, because those
			// beams are active.
			for (int idx = leftMost + 1; idx < rightMost; idx++) {

				Beam beam = s.getBeam(idx);
				if (beam.active)
					continue;

				int j = idx - 1;
				Beam leftBeam = s.getBeam(j);
				while (true) {
					if (leftBeam.active)
						break;

					j--;
					leftBeam = s.getBeam(j);
				}

				int k = idx + 1;
				Beam rightBeam = s.getBeam(k);
				while (true) {
					if (rightBeam.active)
						break;

					k++;
					rightBeam = s.getBeam(k);
				}

				// alpha is the distance from the left neighbour as a fraction of the gap. For
				// example, j = 4, idx = 5 and k = 8 give alpha 0.25, so the left beam carries 0.75
				// of the weight.
				float alpha = (float) (idx - j)
						/ (k - j);

				float beta = 1.0f - alpha;
				if (a) {

					float v = (alpha * rightBeam.ratio)
							+ (beta * leftBeam.ratio);

					float p = 1000f * beam.getRecord().getFloat(rainfall) / v;

					beam.getBalance().add(-p);
				}

				if (h) {

					float residualFlow = (alpha * rightBeam.inlet)
							+ (beta * leftBeam.inlet);

					beam.getBalance().add(residualFlow);
				}

				if (u) {

					float v = (alpha * rightBeam.baseInflow)
							+ (beta * leftBeam.baseInflow);

					beam.getBalance().add(-v);
				}
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
		
		/**
		 * Single-layer form of applyFlows: every beam is treated as layer 1 and marked active, so
		 * no extrapolation or interpolation pass follows.
		 */
		protected void applyFlowsSimple(DataSet s, boolean u, boolean a, boolean h, boolean r, boolean q) throws Exception {
			
			try {
	
				int layers = 1;
				int well = -9999;
				if (h) {
					
					WellFluxCalculator.getInstance().apply(s);
					well = s.getSchema().getFieldIndex(strings[6],
							strings[2]);
				}
				
				int river = -9999;
				if (q) {
					
					RiverFluxCalculator.getInstance().apply(s);
					river = s.getSchema().getFieldIndex(strings[5],
							strings[1]);
				}
	
				if (getProfile().hasLayer(1)) {
					
					DataValidator.validate(s);
					if (s.getSchema().hasField(
							strings[5],
							strings[7]) == false) {
						
						return;
					}
				} else {
					
					return;
				}
	
				int baseIndex = s.getSchema().getFieldIndex(strings[5],
						strings[7]);
	
				int rainfall = s.getSchema().getFieldIndex(strings[5],
						strings[4]);
				
				int irrigation = s.getSchema().getFieldIndex(strings[5],
						strings[0]);
				
				int soilMoisture = s.getSchema().getFieldIndex(strings[5],
						strings[8]);
				
				int residual = s.getSchema().addField(strings[5],
						strings[3], DataType.Float);
				
				s.rebuild();
				int leftMost = Integer.MAX_VALUE;
				int rightMost = 0;
	
				for (int idx = 0; idx < s.getBeamCount(); idx++) {
					
					Beam beam = s.getBeam(idx);
					beam.active = false;
					Record record = beam.getRecord();
					record.setFloat(residual, 0.0f);
					// The layer is fixed at 1 rather than read from the record, so the layer field
					// is checked but never used per beam.
					int layer = 1;
					float rainFlux = record.getFloat(rainfall);
					float irrigationFlux = record.getFloat(irrigation);

					beam.active = true;
					leftMost = Math.min(idx, leftMost);
					rightMost = idx;
					
					float soilTrend = record.getFloat(soilMoisture);
					float inletFlux = 0;
					if (well >= 0)
						inletFlux = record.getFloat(well);
					
					int outFlux = s.outflowColumns[layer];
					float outFlux2 = record.getFloat(outFlux);
					
					float baseFlux = record.getFloat(s.baseColumns[layer]);
					float inflowFlux = record.getFloat(s.inflowColumns[layer]);

					float flux = (float) Math.cos(2.0f * 
								 (irrigationFlux - record
										 .getFloat(s.leftAngleColumns[layer])));
					
					float tileFlowLeft = record.getFloat(s.leftFlowColumns[layer])
							* flux;
					
					flux = (float) Math.cos(2.0f * (irrigationFlux - record
							.getFloat(s.rightAngleColumns[layer])));
					
					float tileFlowRight = record.getFloat(s.rightFlowColumns[layer])
							* flux;
					
					
					float source = inflowFlux + outFlux2 + baseFlux
							+ tileFlowRight + tileFlowLeft;

					float totalFlux = source - inletFlux;

					if (q) {

						float r2 = record.getFloat(river);
						beam.getBalance().add(r2);
					}

					if (h) {

						beam.inlet = inletFlux;
						beam.getBalance().add(inletFlux);
					}

					if (a) {

						beam.outflow = outFlux2;
						beam.getBalance().add(-beam.outflow);
						beam.ratio = 1000f * rainFlux / beam.outflow;
					}

					if (u) {

						beam.baseInflow = baseFlux + inflowFlux;
						beam.getBalance().add(-beam.baseInflow);
					}

					if (r) {

						beam.getBalance().add(-tileFlowLeft);
						beam.getBalance().add(-tileFlowRight);
					}
					
					float residualFlux = soilTrend - totalFlux;
					if (Math.abs(residualFlux) < 400.0f)
						record.setFloat(residual, residualFlux);
				}
				
			} catch (Exception e) {
				ExceptionMonitor.add(e);
				throw e;
			}		
	}

	public String getBaseName() {
		return baseName;
	}

	/**
	 * Rebuilds one layer's lower, upper, delta and offset columns. The call with zeros only tests
	 * whether the profile accepts the layer.
	 */
	public void writeResults(Table_Abstract t, int layer) {

		try {

			if (profile.evaluate(layer, 0.0, 0.0) == false)
				return;

			String pn = GeoConstants.offsetColumn(layer);
			String on = GeoConstants.deltaColumn(layer);
			String yn = GeoConstants.lowerColumn(layer);
			String xn = GeoConstants.upperColumn(layer);
			int p = t.addColumn(yn, DataType.Double);
			int x = t.addColumn(xn, DataType.Double);
			int o = t.addColumn(on, DataType.Double);
			int b = t.addColumn(pn, DataType.Double);
			
			int pc = t.getColumnIndex(strings[12]);
			int nc = t.getColumnIndex(strings[13]);
			// For each row, the profile is evaluated on the two input columns, and then its
			// lowerResult and upperResult fields are read. The evaluate call must come first
			// because it sets those fields.
			for (int i = 0; i < t.getRowCount(); i++) {

				double m = (double) t.getValue(i, pc);
				double n = (double) t.getValue(i, nc);
				profile.evaluate(layer, m, n);
				t.setValue(i, p, profile.lowerResult);
				t.setValue(i, x, profile.upperResult);
				t.setValue(i, o, 0.0);
				t.setValue(i, b, 0.0);
			}

			// The database copy gets all four columns. Lower and upper are pushed from the table,
			// while offset and delta go through a formatted statement built from the table and
			// column name.
			DatabaseAccess a = owner.get().getDatabaseAccess();
			a.addTableColumn(t.getName(), yn, DataType.Double);
			a.addTableColumn(t.getName(), xn, DataType.Double);
			a.addTableColumn(t.getName(), pn, DataType.Double);
			a.addTableColumn(t.getName(), on, DataType.Double);
			a.updateColumn(t, yn);
			a.updateColumn(t, xn);
			a.execute(String.format(strings[11], t.getName(), pn));
			a.execute(String.format(strings[11], t.getName(), on));

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * A layer is skipped only when both tables already have its lower and upper columns. Otherwise
	 * both tables are rewritten for that layer.
	 */
	public void syncTables() {

		try {

			int layers = profile.getLayerCount();
			Table_Abstract lt = owner.get().getLayerTable();
			Table_Abstract ct = owner.get().getControlTable();

			for (int idx = 1; idx <= layers; idx++) {

				String yn = GeoConstants.lowerColumn(idx);
				String xn = GeoConstants.upperColumn(idx);

				if (lt.hasColumn(yn)) {
					
					if (lt.hasColumn(xn)) {
						
						if (ct.hasColumn(yn)) {
							
							if (ct.hasColumn(xn))
								continue;
						}
					}
				}
				
				writeResults(lt, idx);
				writeResults(ct, idx);
			}
			
			owner.get().refresh();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Drops the layer columns from layer 1 upward and then rebuilds every profile layer in both
	 * tables.
	 */
	public void recalculate() {

		try {

			initFirstLayer();

			int layers = profile.getLayerCount();
			Table_Abstract lt = owner.get().getLayerTable();
			Table_Abstract ct = owner.get().getControlTable();

			for (int idx = 1; idx <= layers; idx++) {

				writeResults(lt, idx);
				writeResults(ct, idx);
			}

			owner.get().refresh();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Zeroes the correction and adjustment values of every profile layer in both the control and
	 * the layer storage through the owner.
	 */
	public void clearTables() {

		try {

			int layers = getProfile().getLayerCount();
			DatabaseAccess a = owner.get().getDatabaseAccess();

			for (int idx = 1; idx <= layers; idx++) {

				String r = GeoConstants.correctionColumn(idx);
				String s = GeoConstants.adjustmentColumn(idx);

				owner.get().setControlValue(s, 0.0);
				owner.get().setControlValue(r, 0.0);

				owner.get().setLayerValue(s, 0.0);
				owner.get().setLayerValue(r, 0.0);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * clearTables runs first, then the same columns are filled with zeros in the in-memory tables.
	 * Filling happens before updateColumn so the database receives the zeros.
	 */
	public void resetTables() {

		try {
			
			clearTables();
			
			int layers = getProfile().getLayerCount();
			DatabaseAccess a = owner.get().getDatabaseAccess();
			Table_Abstract c = owner.get().getControlTable();
			Table_Abstract l = owner.get().getLayerTable();
	
			for (int idx = 1; idx <= layers; idx++) {
	
				String r = GeoConstants.correctionColumn(idx);
				String s = GeoConstants.adjustmentColumn(idx);
	
				int index = c.getColumnIndex(s);
				c.fillColumn(index, 0.0);
				
				index = c.getColumnIndex(r);	
				c.fillColumn(index, 0.0);
				
				index = l.getColumnIndex(s);
				l.fillColumn(index, 0.0);		
				
				index = l.getColumnIndex(r);
				l.fillColumn(index, 0.0);
				a.updateColumn(l, r);
				a.updateColumn(l, s);
				a.updateColumn(c, r);
				a.updateColumn(c, s);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void initFirstLayer() {

		try {
			
			initLayers(1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Drops columns above the profile's layers. For example, 3 layers drop layers 4 through 6 and
	 * boundary columns 3 through 6.
	 */
	public void initLastLayer() {

		try {

			initLayers(profile.getLayerCount() + 1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	
	
	/**
	 * Layer columns are dropped from startLayer up to a fixed top of 6 in two tables. A startLayer
	 * above 6 drops no layer columns.
	 */
	public void initLayers(int startLayer) {
		
		try {

			int layers = getProfile().getLayerCount();
			DatabaseAccess a = owner.get().getDatabaseAccess();

			int tempLayer = startLayer;
			for (int idx = tempLayer; idx <= 6; idx++) {

				String yn = GeoConstants.lowerColumn(idx);
				String xn = GeoConstants.upperColumn(idx);
				String pn = GeoConstants.offsetColumn(idx);
				String on = GeoConstants.deltaColumn(idx);
				String vn = GeoConstants.derivedColumn(idx);
				String rn = GeoConstants.correctionColumn(idx);
				String sn = GeoConstants.adjustmentColumn(idx);

				a.dropColumn(strings[6], rn);
				a.dropColumn(strings[9], rn);

				a.dropColumn(strings[6], sn);
				a.dropColumn(strings[9], sn);

				a.dropColumn(strings[6], vn);
				a.dropColumn(strings[9], vn);

				a.dropColumn(strings[6], on);
				a.dropColumn(strings[9], on);

				a.dropColumn(strings[6], pn);
				a.dropColumn(strings[9], pn);

				a.dropColumn(strings[6], yn);
				a.dropColumn(strings[9], yn);

				a.dropColumn(strings[6], xn);
				a.dropColumn(strings[9], xn);
			}
			
			// boundary columns start one below the first layer
			for (int idx = startLayer - 1; idx <= 6; idx++) {

				// A startLayer of 0 would begin the boundary loop at -1, and this check skips that
				// index.
				if (idx < 0)
					continue;
				
				String k = GeoConstants.boundaryColumn(idx);
				a.dropColumn(strings[6], k);
				a.dropColumn(strings[9], k);
			}

			// The owner is refreshed after the drops.
			owner.get().refresh();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public String getInputName() {
		return inputName;
	}

	public Options getProfile() {
		return profile;
	}

	/**
	 * A null profile is ignored. Otherwise the new profile is loaded from the input file before
	 * being attached to the Console.
	 */
	public void setProfile(Options p) throws Exception {

		try {

			if (p == null)
				return;

			this.profile = p;
			loadProfile();
			profile.attach(database);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void loadProfile() throws Exception {

		try {

			profile.load(inputName);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * A table of 17 strings built once when the class loads and used for field, table and file
	 * names throughout the class.
	 */
	private static final String[] strings;
	
	static {
		String[] values = new String[17];
		int j = -1;
		String[] strs = values;
		int i = 0;
		String str = "";
		// Each pass XORs every character with a key that cycles through five values, then stores
		// the result. j starts at -1, so the default branch fills slot 0, and each case n fills
		// slot n + 1 until case 15 fills slot 16 and leaves the loop.
		while (true) {
			String decrypted = null;
			char[] arr = str.toCharArray();
			for (int x=0;x<arr.length;x++) {
		    	int k = -1;
		    	switch (x%5){
			    	case 0: k = 6;break;
			    	case 1: k = 87;break;
			    	case 2: k = 46;break;
			    	case 3: k = 89;break;
			    	default: k = 34; break;
		    	}
		    	arr[x] = (char)(arr[x] ^ k);
			}
			decrypted = new String(arr).intern();
			switch (j) {
				case 0: strs[i] = decrypted; strs = values; i = 2; str = ""; j = 1; continue;
				case 1: strs[i] = decrypted; strs = values; i = 3; str = ""; j = 2; continue;
				case 2: strs[i] = decrypted; strs = values; i = 4; str = ""; j = 3; continue;
				case 3: strs[i] = decrypted; strs = values; i = 5; str = ""; j = 4; continue;
				case 4: strs[i] = decrypted; strs = values; i = 6; str = ""; j = 5; continue;
				case 5: strs[i] = decrypted; strs = values; i = 7; str = ""; j = 6; continue;
				case 6: strs[i] = decrypted; strs = values; i = 8; str = ""; j = 7; continue;
				case 7: strs[i] = decrypted; strs = values; i = 9; str = ""; j = 8; continue;
				case 8: strs[i] = decrypted; strs = values; i = 10; str = ""; j = 9; continue;
				case 9: strs[i] = decrypted; strs = values; i = 11; str = ""; j = 10; continue;
				case 10: strs[i] = decrypted; strs = values; i = 12; str = ""; j = 11; continue;
				case 11: strs[i] = decrypted; strs = values; i = 13; str = ""; j = 12; continue;
				case 12: strs[i] = decrypted; strs = values; i = 14; str = ""; j = 13; continue;
				case 13: strs[i] = decrypted; strs = values; i = 15; str = ""; j = 14; continue;
				case 14: strs[i] = decrypted; strs = values; i = 16; str = ""; j = 15; continue;
				case 15: strs[i] = decrypted; break;
				default: strs[i] = decrypted; strs = values; i = 1; str = ""; j = 0; continue;
			}
			break;
		}
		strings = values;
	}

}
