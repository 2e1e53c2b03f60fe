/*
 * Sets a dataset path and then fills ensembles, either for a CDP location or for a frame range;
 * both fill calls may throw.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Project.ISeismicProject;

public interface IExternalProjectData {
	void setDatasetPath(String datasetPath);
	
	void ensembleCDP(Ensemble ens, double cdpX, double cdpY, int ensID, ISeismicProject project) throws Exception;
	
	void populateEnsemble(Ensemble ensemble, int startFrame, int endFrame, int offsetID, int tracesPerGather, ISeismicProject project) throws Exception;
}
