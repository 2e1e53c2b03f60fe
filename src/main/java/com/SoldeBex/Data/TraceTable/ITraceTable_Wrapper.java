/*
 * Declares an object that exposes an ITraceTable through traceTable() and repeats its range-based
 * populateEnsemble calls and path(). It adds column export, rebuilding of the receiver index, and
 * calls that prepare an index column for an output range and set int values through prepared
 * indices.
 */
package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;

public interface ITraceTable_Wrapper {
	public ITraceTable traceTable();
	
	public void exportColumn(String name, boolean exportAll);
	
	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax, String yColumnName, int yMin, int yMax) throws Exception;
	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax) throws Exception;

	public void setIntValueUsingPreparedIndices(String columnName, int value) throws Exception;
	public void prepareIndexColumn(String columnName, int min_out, int max_out) throws Exception;
	public void recreateReceiverIndex();
	public String path();
}
