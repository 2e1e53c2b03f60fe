/*
 * Declares what an import plugin must provide: checking candidate files and counting their traces,
 * opening and closing datasets, reading data into Ensemble objects, and exposing an
 * EnsembleHeaderDictionary for their headers. Implementations also return an ISeismicFile for a
 * given path and a list of ensemble workers.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Seismic.ISeismicFile;

import java.util.ArrayList;

public interface IPlugin 
{
	/**
	 * Neither method takes arguments, so each implementation answers from its own state.
	 */
	public abstract boolean importFBP();
	public abstract boolean allTracesRead(); 
	public abstract boolean populateDictionary(boolean shortHeader);
	public abstract void openDataset(String datasetPath);
	public abstract void closeDataset(String datasetPath);
	public abstract long readEnsemble(Ensemble ensemble);
	public abstract void prepareForImport(ArrayList<String> als_datasets);
	public abstract boolean checkFile(String filePath);
	public abstract boolean quickCheckFile(String filePath);
	public abstract long getFileTraceCount(String filePath);
	public abstract String getImportFileType();
	public abstract String getFileParentPath(String filePath);
	public abstract EnsembleHeaderDictionary getDictionary();
    public abstract void printTest();
    public abstract ISeismicFile getSeismicFile(String filePath);
    public abstract ArrayList<EnsembleWorker_Base> getEnsembleWorkerList();
    public abstract void addFBPTraceHeaderValues(Ensemble ens);
}
