/*
 * Describes one seismic file that fills Ensemble objects with headers and trace samples, reports
 * its sample layout and trace count, and keeps a list of ImportLimit entries.
 */
package com.SoldeBex.Seismic;

import com.SoldeBex.Ensemble.Ensemble;

public interface ISeismicFile
{
	/**
	 * The two-argument overload takes only the ensemble number; the four-argument one adds flags
	 * to load headers and traces separately.
	 */
	public abstract void populateEnsembleWithData(Ensemble ens, int ensembleIndex) throws Exception;
	public abstract void populateEnsembleWithData(Ensemble ens, int ensembleIndex, boolean loadHeaders, boolean loadTraces) throws Exception;
	/**
	 * Takes an array of header indexes with a separate count instead of an ensemble number.
	 */
	public abstract void populateEnsemble(Ensemble ens, long[] headerIndex, int indexCount, boolean loadHeaders, boolean loadTraces) throws Exception;
	public abstract int samplesPerTrace();
	public abstract float sampleInterval();
	public abstract long traceCount();
	public abstract boolean isFileOK();
	public abstract void openPecosRAF();
	public abstract void closePecosRAF();
	public abstract String getName();
	public abstract String getDirectory();
	public abstract void setDictionary(Object dictionary);
	public abstract SeismicFileType getFileType();
	public abstract void addImportLimit(ImportLimit limit);
	public abstract void clearImportLimitList();
}
