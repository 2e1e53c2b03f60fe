package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

public class Tools_Ensemble {

	/**
	 * Computes source-receiver offset and azimuth (radians, atan2(dy, dx)) of each trace from the
	 * shot and receiver coordinate headers into the trace offset and azimuth headers.
	 * @return false when the ensemble lacks the coordinate headers
	 */
	public static boolean computeAzimuthAndOffset(Ensemble ensemble) {
		try {
			EnsembleHeaderDictionary d = ensemble.dictionary();
			int shotX = d.getEntryIndex_ReturnInvalid(strings[0], strings[3]);
			int shotY = d.getEntryIndex_ReturnInvalid(strings[0], strings[4]);
			int recX = d.getEntryIndex_ReturnInvalid(strings[1], strings[3]);
			int recY = d.getEntryIndex_ReturnInvalid(strings[1], strings[4]);
			if (shotX < 0 || shotY < 0 || recX < 0 || recY < 0)
				return false;
			int offset = d.addEntry(strings[2], strings[5], DataType.Double);
			int azimuth = d.addEntry(strings[2], strings[6], DataType.Double);
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				double dx = trace.header().getDouble(recX) - trace.header().getDouble(shotX);
				double dy = trace.header().getDouble(recY) - trace.header().getDouble(shotY);
				trace.header().putDouble(offset, Math.sqrt(dx * dx + dy * dy));
				trace.header().putDouble(azimuth, Math.atan2(dy, dx));
			}
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * New ensemble holding copies of traces first .. first+count-1 of the parent
	 */
	public static Ensemble createChildEnsemble(Ensemble parent, int first, int count) throws Exception {
		try {
			Ensemble child = new Ensemble();
			child.m_dictionary = parent.dictionary().createExactCopy();
			int last = Math.min(parent.traceCount(), first + count);
			for (int i = Math.max(0, first); i < last; i++)
				parent.trace(i).copyTo(child.addTrace());
			return child;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * New ensemble holding copies of the parent's traces whose integer header (table, column)
	 * equals value
	 */
	public static Ensemble createChildEnsemble(Ensemble parent, String table, String column, int value) throws Exception {
		try {
			Ensemble child = new Ensemble();
			child.m_dictionary = parent.dictionary().createExactCopy();
			int index = parent.dictionary().getEntryIndex(table, column);
			for (int i = 0; i < parent.traceCount(); i++) {
				EnsembleTrace trace = parent.trace(i);
				if (trace.header().getInt(index) == value)
					trace.copyTo(child.addTrace());
			}
			return child;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * The distinct values of an integer header over the ensemble, ascending
	 */
	public static ArrayList<Integer> getUniqueHeaderArray(Ensemble ensemble, String table, String column) throws Exception {
		try {
			TreeSet<Integer> values = new TreeSet<Integer>();
			int index = ensemble.dictionary().getEntryIndex_ReturnInvalid(table, column);
			if (index >= 0)
				for (int i = 0; i < ensemble.traceCount(); i++)
					values.add(ensemble.trace(i).header().getInt(index));
			return new ArrayList<Integer>(values);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Stores the mean absolute sample of each trace in the trace header named column
	 */
	public static void computeAverageAmplitude(Ensemble ensemble, String column) {
		computeAmplitude(ensemble, column, false);
	}

	/**
	 * Stores the largest absolute sample of each trace in the trace header named column
	 */
	public static void computeMaximumAmplitude(Ensemble ensemble, String column) {
		computeAmplitude(ensemble, column, true);
	}

	protected static void computeAmplitude(Ensemble ensemble, String column, boolean maximum) {
		try {
			int index = ensemble.dictionary().addEntry(strings[2], column, DataType.Float);
			float[] samples = new float[0];
			for (int i = 0; i < ensemble.traceCount(); i++) {
				EnsembleTrace trace = ensemble.trace(i);
				int n = trace.data().length();
				if (samples.length < n)
					samples = new float[n];
				trace.data().copyToArray(samples);
				double value = 0;
				for (int s = 0; s < n; s++)
					value = maximum ? Math.max(value, Math.abs(samples[s])) : value + Math.abs(samples[s]);
				if (!maximum && n > 0)
					value /= n;
				trace.header().putFloat(index, (float) value);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings = { "", "", "", "", "", "", "" };
}
