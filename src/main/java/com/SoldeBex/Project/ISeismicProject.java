/*
 * Describes a seismic project by its path, name, shot and receiver tables, and one of five types.
 */
package com.SoldeBex.Project;

import com.SoldeBex.Data.Table_Abstract;

public interface ISeismicProject
{
	String projectPath();
	String projectName();
	Table_Abstract shotTable();
	Table_Abstract receiverTable();
	ProjectType projectType();

	enum ProjectType { Statics, AVO, Velocity, Geometry, Residual }
}
