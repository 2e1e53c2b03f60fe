/*
 * Declares the contract a refraction statics project fulfils: its path and subdirectories, shot,
 * receiver and trace tables, moveout trend data, units flag, branch assignments, geometry column
 * names and iteration over shot ensembles.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Data.ResetableIterator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import java.util.ArrayList;

public interface IRefractionStaticsProject {
	IMoveoutTrendData getMoveoutTrendData();

	String projectPath();
	
	Table_Abstract getShotTable();

	Table_Abstract getRecTable();

	ITraceTable getTraceTable();

	boolean units_feet();
	ArrayList<BranchAssignmentLocation> getBranchAssignment();

	/**
	 * Has no return value, so any result can reach the caller only through the mutable ensemble or
	 * longIndices arguments.
	 */
	void ensemble_Indices(Ensemble ensemble, long[] longIndices, int indexCount, boolean secondary);
	
	ResetableIterator<Ensemble> getShotEnsembleIterator(boolean bFiltered, EnsembleWorker_Sequence worker, String filters);
	String getProjectSubDirectory(String dirName);
	ArrayList<String> getListOfGeomDBColumnNames(String tableType);

}
