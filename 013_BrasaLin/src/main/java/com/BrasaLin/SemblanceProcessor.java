package com.BrasaLin;

import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventBus;

/**
 * Sweeps all loaded profiles through a semblance grid, optionally picking
 * and storing the semblance rows, and publishes the results.
 */
public class SemblanceProcessor extends PersistentRecord {
	public CurveSet accumulator = new CurveSet();
	
	@Override
	protected void onReset() {}
	
	/**
	 * Performs the full sweep over every profile and reports progress.
	 * Returns false if the sweep failed.
	 */
	@Override
	public boolean isApplicable(StatusListener progress) {
		boolean debug = SemblanceProcessor.debug;
		
		try {
			AppContext eventBus = AppContext.getInstance();
			Dataset traces = new Dataset();
			
			semblanceGrid.allocate(profiles.size(), profiles.getPickSet());
			
			//  With the debug flag set the sweep starts at the index given by
			//  useProfile and no semblance cube is allocated.
			int first = useProfile ? 1 : 0;
			if (!debug) {
				if (useProfile) {
					semblance = new float[profiles.size()][semblanceGrid.getSampleCount()];
				}
				first = 0;
			}
			
			for (int i = first; i < profiles.size(); i++) {
				traces.reset(false);
				profiles.loadProfile(i, traces);
				
				eventBus.prepare(traces, true, true);
				eventBus.register(traces);
				
				Dataset source = mapper.lookup(traces.getKey());
				
				accumulator.setData(source, true);
				
				semblanceGrid.setWindow(80, 8);
				
				if (debug) {
					return recompute;
				}
				
				if (recompute) {
					semblanceGrid.pick(i, profiles.getPickSet());
				}
				
				if (useProfile) {
					semblanceGrid.fill(times[i], semblance[i]);
				}
				
				progress.setProgress(100.0 * (double) i / (double) profiles.size());
			}
			
			if (debug) {
				return recompute;
			}
			
			if (recompute) {
				profiles.getPickSet().clear();
			}
			
			if (recompute) {
				EventBus.post(com.EventType.ProfileSemblanceRecomputed, null, null);
			}
			
			//  Store the semblance results in the profiles and announce them.
			if (useProfile) {
				profiles.semblance = this.semblance;
				profiles.picks = semblanceGrid.getPicks();
				profiles.axis = semblanceGrid.getAxis();
				EventBus.post(com.EventType.HvaComputed, this, null);
			}
			
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			description = ex.getMessage();
			visible = true;
			return false;
		}
	}
	
	/**
	 * Returns the semblance cube, or null if it was not computed.
	 */
	public float[][] getSemblance() {
		return semblance;
	}
	
	protected float[][] semblance;
	public ProfileSet profiles;
	public com.Session mapper;
	public SemblanceGrid semblanceGrid = new SemblanceGrid(accumulator);
	public boolean recompute = true;
	public boolean useProfile = false;
	public double times[];
	public static boolean debug = false;
	
	private static final String defaultName = "";
	
	public SemblanceProcessor() {
		boolean debug = SemblanceProcessor.debug;
		name = defaultName;
		locked = true;
		maxLength = 512;
		hiddenFlag = false;
		
		if (debug) {
			AppContext.debugToggle = !AppContext.debugToggle;
		}
	}
}
