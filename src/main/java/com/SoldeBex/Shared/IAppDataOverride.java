/*
 * Declares what an application supplies to the shared code. It covers four boolean queries,
 * getters and setters for project and dataset paths and the project name, and a setter for a line
 * path. It also covers lookups of a name, path and type for a Swing tree node, construction of a
 * data-tree wrapper, and entry points for an import job, external project data and residual
 * export.
 */
package com.SoldeBex.Shared;

import com.SoldeBex.Data.IDataTreeWrapper;
import com.SoldeBex.Data.IExternalProjectData;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

//-----------------------------------------------------//
public interface IAppDataOverride
//-----------------------------------------------------//
{	public boolean SeisSpace();
	public boolean Echos();
	public boolean Refraction();
	public boolean Residual();

	public String overrideProjectsPath();

	public String projectPath();
	public void setProjectPath( String Path );

	public String datasetPath();
	public void setDatasetPath( String NewPath );

	public String projectName();
	public void setProjectName( String projectName );
	public void setLinePath( String NewLinePath );

	public String getProjectType();

	public String getTreeNameSelection( DefaultMutableTreeNode dtmNode );
	public String getTreePathSelection( DefaultMutableTreeNode dtmNode );
	public String getTreeSelectionType( DefaultMutableTreeNode dtmNode );

	public IDataTreeWrapper prepareTree();

	/**
	 * Declared to throw Exception, so callers must catch or propagate a failed import.
	 */
	public void runImportJob( JFrame NewJFrame , String Type ) throws Exception;
	public IExternalProjectData initExternalProjectData( String FullProjectPath , String FullDatasetPath );
	 public void exportResiduals( String FullExportPath );
} // IAppDataOverride
