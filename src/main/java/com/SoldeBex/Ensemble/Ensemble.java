/*
 * Keeps a list of trace objects in which only the first m_traceCount are live; the rest are spare
 * objects that addTrace resets and hands out again, so clearing and refilling allocates nothing
 * new. Header values are read by dictionary index. The sort methods turn table and column names
 * into indices and sort only the live range. prepDelayTimeAnalysisIndices fills per-layer index
 * arrays, and copyToOtherEnsemble copies them together with the dictionary, so the indices stay
 * valid for the copy.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A gather of traces sharing one header dictionary. Each trace header holds one value per
 * dictionary entry. Cleared traces are kept and handed out again by addTrace().
 */
public class Ensemble {

	/**
	 * Plain holder whose fields keep their defaults until a caller sets them; Valid starts false.
	 */
	public static class PredictedCoordinates {
		public double CurrentX;
		public double ShiftX;
		public double CurrentY;
		public double ShiftY;
		public int ElementID = -9999;
		public boolean Valid = false;
	}

	public static class TraceSorter_Double implements Comparator<EnsembleTrace> {
		public int HeaderIndex = 0;
		
		/**
		 * Orders traces by ascending value of one double header entry. A failed read is reported
		 * and the pair counts as equal, so a sort goes on rather than aborting.
		 */
		@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
			try {
				double v1 = e1.header().getDouble(HeaderIndex);
				double v2 = e2.header().getDouble(HeaderIndex);
				if (v1 > v2) {
					return 1;
				} else if (v1 < v2) {
					return -1;
				} else {
					return 0;
				}		
			} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return 0;}
		}
	}

	public static class TraceSorter_Int implements Comparator<EnsembleTrace> {
		public int HeaderIndex1 = 0;
		public int HeaderIndex2 = 0;
		
		/**
		 * Compares the primary entry first and returns at once when the values differ. On a tie,
		 * key11 is reused to hold e1's secondary value, and that value is compared with e2's
		 * secondary. Example: (3,7) against (3,5) ties on 3, then 7 > 5 gives 1.
		 */
		@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
			try {
				int key11 = e1.header().getInt(HeaderIndex1);
				int key12 = e2.header().getInt(HeaderIndex1);
				if (key11 > key12) {
					return 1;
				} else if (key11 < key12) {
					return -1;
				} else {
					key11 = e1.header().getInt(HeaderIndex2);
				}
				
				int key21 = key11;
				int key22 = e2.header().getInt(HeaderIndex2);
				
				if (key21 > key22) {
					return 1;
				} else if (key21 < key22) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return 0;}
		}
	}

	public static class TraceSorter_Long implements Comparator<EnsembleTrace> {
		public int HeaderIndex1 = 0;
		public int HeaderIndex2 = 0;
		
		/**
		 * Same two-key order as TraceSorter_Int, reading long values.
		 */
		@Override public int compare(EnsembleTrace e1, EnsembleTrace e2) {
			try {
				long key11 = e1.header().getLong(HeaderIndex1);
				long key12 = e2.header().getLong(HeaderIndex1);
				if (key11 > key12) {
					return 1;
				} else if (key11 < key12) {
					return -1;
				} else {
					key11 = e1.header().getLong(HeaderIndex2);
				}
				
				long key21 = key11;
				long key22 = e2.header().getLong(HeaderIndex2);
				
				if (key21 > key22) {
					return 1;
				} else if (key21 < key22) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return 0;}
		}
	}

	/** Number of refractor layers the delay-time header indices are kept for (index = layer) */
	public static final int LayerCount = 10;

	/**
	 * Each array holds one dictionary index per layer and is filled by
	 * prepDelayTimeAnalysisIndices; entries stay 0 until then.
	 */
	public int[] HeaderIndex_ShotDT = new int[LayerCount];
	public int[] HeaderIndex_RecDT = new int[LayerCount];
	public int[] HeaderIndex_ShotDTAnisAz = new int[LayerCount];
	public int[] HeaderIndex_ShotDTAnisMag = new int[LayerCount];
	public int[] HeaderIndex_RecDTAnisAz = new int[LayerCount];
	public int[] HeaderIndex_RecDTAnisMag = new int[LayerCount];
	public int[] HeaderIndex_TravelTime = new int[LayerCount];
	public int[] HeaderIndex_ShotVel = new int[LayerCount];
	public int[] HeaderIndex_RecVel = new int[LayerCount];

	protected EnsembleHeaderDictionary m_dictionary = new EnsembleHeaderDictionary();
	protected ArrayList<EnsembleTrace> m_traces = new ArrayList<EnsembleTrace>();
	/**
	 * The live count; m_traces.size() may be larger when cleared traces are kept for reuse.
	 */
	protected int m_traceCount = 0;

	public EnsembleHeaderDictionary dictionary() {
		return m_dictionary;
	}

	public int traceCount() {
		return m_traceCount;
	}

	public EnsembleTrace trace(int index) {
		// Only the upper bound is checked here, because spare traces past m_traceCount must not be
		// reachable; a negative index is rejected by ArrayList.get.
		if (index >= m_traceCount)
			throw new IndexOutOfBoundsException(Integer.toString(index));
		return m_traces.get(index);
	}

	/**
	 * Appends an empty trace (a cleared one when there is one to reuse) and returns it
	 */
	public EnsembleTrace addTrace() {
		EnsembleTrace trace;
		// A slot past the live count already holds a trace object, so it is reset instead of
		// allocated.
		if (m_traceCount < m_traces.size()) {
			trace = m_traces.get(m_traceCount);
			trace.reset();
		} else {
			trace = new EnsembleTrace();
			m_traces.add(trace);
		}
		m_traceCount++;
		return trace;
	}

	/**
	 * Removes all traces; the dictionary stays. With freeMemory false the trace objects are
	 * kept for reuse by addTrace()
	 */
	public void clearTraces(boolean freeMemory) {
		// Dropping the count alone keeps every trace object in m_traces, ready for addTrace.
		m_traceCount = 0;
		if (freeMemory)
			m_traces.clear();
	}

	/**
	 * Number of traces that are not removed
	 */
	public int traceCount_Okay() {
		int count = 0;
		for (int i = 0; i < m_traceCount; i++)
			if (m_traces.get(i).traceOkay())
				count++;
		return count;
	}

	/**
	 * Sorts the traces from firstTrace on by the value of one header entry
	 */
	public void sortDouble(int firstTrace, String table, String column) throws Exception {
		try {
			TraceSorter_Double sorter = new TraceSorter_Double();
			// The name is resolved to an index once, before sorting, so each comparison reads by
			// index only.
			sorter.HeaderIndex = m_dictionary.getEntryIndex(table, column);
			sortTraces(firstTrace, sorter);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Sorts the traces from firstTrace on by two integer header entries (primary, then secondary)
	 */
	public void sortInt(int firstTrace, String table1, String column1, String table2, String column2) throws Exception {
		try {
			TraceSorter_Int sorter = new TraceSorter_Int();
			sorter.HeaderIndex1 = m_dictionary.getEntryIndex(table1, column1);
			sorter.HeaderIndex2 = m_dictionary.getEntryIndex(table2, column2);
			sortTraces(firstTrace, sorter);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	protected void sortTraces(int firstTrace, Comparator<EnsembleTrace> sorter) {
		// A negative start is clamped to 0, and an empty range returns. Example: with 5 live
		// traces and firstTrace 3, only traces 3 and 4 are sorted.
		firstTrace = Math.max(0, firstTrace);
		if (firstTrace >= m_traceCount)
			return;
		// subList is a view, so the sort reorders m_traces in place and leaves the spare traces
		// past m_traceCount untouched.
		Collections.sort(m_traces.subList(firstTrace, m_traceCount), sorter);
	}

	/**
	 * Adds (when missing) the per-layer delay-time, travel-time and velocity header entries and
	 * stores their indices in the HeaderIndex_ arrays, indexed by layer
	 */
	public void prepDelayTimeAnalysisIndices() {
		// Runs for layers 0 to 9. Each layer gets nine entries whose column names end in the layer
		// number, such as a name ending in "2" for layer 2.
		for (int layer = 0; layer < LayerCount; layer++) {
			String n = Integer.toString(layer);
			HeaderIndex_ShotDT[layer] = m_dictionary.addEntry(strings[0], strings[3] + n, DataType.Float);
			HeaderIndex_RecDT[layer] = m_dictionary.addEntry(strings[1], strings[3] + n, DataType.Float);
			HeaderIndex_ShotDTAnisAz[layer] = m_dictionary.addEntry(strings[0], strings[4] + n, DataType.Float);
			HeaderIndex_ShotDTAnisMag[layer] = m_dictionary.addEntry(strings[0], strings[5] + n, DataType.Float);
			HeaderIndex_RecDTAnisAz[layer] = m_dictionary.addEntry(strings[1], strings[4] + n, DataType.Float);
			HeaderIndex_RecDTAnisMag[layer] = m_dictionary.addEntry(strings[1], strings[5] + n, DataType.Float);
			HeaderIndex_TravelTime[layer] = m_dictionary.addEntry(strings[2], strings[6] + n, DataType.Float);
			HeaderIndex_ShotVel[layer] = m_dictionary.addEntry(strings[0], strings[7] + n, DataType.Float);
			HeaderIndex_RecVel[layer] = m_dictionary.addEntry(strings[1], strings[7] + n, DataType.Float);
		}
	}

	/**
	 * Replaces the dictionary and traces of the other ensemble by copies of this one's
	 */
	public void copyToOtherEnsemble(Ensemble other) throws Exception {
		try {
			// Clearing with false lets other.addTrace below reuse the other ensemble's existing
			// trace objects.
			other.clearTraces(false);
			other.m_dictionary = m_dictionary.createExactCopy();
			// The arrays are cloned, so a later prepDelayTimeAnalysisIndices on either ensemble
			// does not write into the other's indices.
			other.HeaderIndex_ShotDT = HeaderIndex_ShotDT.clone();
			other.HeaderIndex_RecDT = HeaderIndex_RecDT.clone();
			other.HeaderIndex_ShotDTAnisAz = HeaderIndex_ShotDTAnisAz.clone();
			other.HeaderIndex_ShotDTAnisMag = HeaderIndex_ShotDTAnisMag.clone();
			other.HeaderIndex_RecDTAnisAz = HeaderIndex_RecDTAnisAz.clone();
			other.HeaderIndex_RecDTAnisMag = HeaderIndex_RecDTAnisMag.clone();
			other.HeaderIndex_TravelTime = HeaderIndex_TravelTime.clone();
			other.HeaderIndex_ShotVel = HeaderIndex_ShotVel.clone();
			other.HeaderIndex_RecVel = HeaderIndex_RecVel.clone();
			// Only the live traces are copied; spare ones are left out.
			for (int i = 0; i < m_traceCount; i++)
				m_traces.get(i).copyTo(other.addTrace());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public Ensemble clone() {
		// A failed copy is reported, not thrown, and the copy is returned however far it got.
		Ensemble copy = new Ensemble();
		try {
			copyToOtherEnsemble(copy);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return copy;
	}

	private static final String[] strings = { "", "", "", "", "", "", "", "" };
}
