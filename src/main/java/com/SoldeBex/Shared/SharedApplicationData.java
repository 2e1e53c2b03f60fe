package com.SoldeBex.Shared;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.io.File;

import javax.swing.JFrame;

//-----------------------------------------------------//
/** Data the whole program shares: the main window, its component manager, the user's folders. */
public class SharedApplicationData
//-----------------------------------------------------//
{	public static boolean ExpertMode = false;

	public String SharedString = "";

	private static final String SETTINGS_FILE = ".seismic-settings";
	private static final SharedApplicationData m_singleton = new SharedApplicationData();
	private JFrame m_appFrame;
	private IComponentManager m_componentManager;
	private String m_echosUser = "";
	private ParameterTree m_parameterTree;

	public static SharedApplicationData singleton() { return m_singleton; }

	/** Set by the start once the main window exists. */
	public void setAppFrame( JFrame frame, IComponentManager componentManager ) { m_appFrame = frame; m_componentManager = componentManager; }

	public JFrame appFrame() { return m_appFrame; }

	public IComponentManager getComponentManager() { return m_componentManager; }

	public String getEchosUser() { return m_echosUser; }

	public void setEchosUser( String user ) { m_echosUser = user; }

	/** The user's settings, read from homeDirectory the first time they are asked for. */
	public synchronized ParameterTree getParameterTree()
	{	if( m_parameterTree == null )
		{	m_parameterTree = new ParameterTree();
			File file = new File( homeDirectory(), SETTINGS_FILE );
			try { if( file.exists() ) { m_parameterTree.read( file.getPath() ); } }
			catch( Exception e ) { ExceptionMonitor.add( e ); }
		}
		return m_parameterTree;
	}

	public void saveParameterTree()
	{	try { getParameterTree().write( new File( homeDirectory(), SETTINGS_FILE ).getPath() ); }
		catch( Exception e ) { ExceptionMonitor.add( e ); }
	}

	/** The user's folder for the program's files: the setting seismic.home, else the user's home. */
	public String homeDirectory() { return System.getProperty( "seismic.home", System.getProperty( "user.home" ) ); }

	/** A folder under homeDirectory, made when missing. */
	public String homeSubDirectory( String name )
	{	File dir = new File( homeDirectory(), name );
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String geometryProjectPath() { return m_singleton.homeSubDirectory( "Geometry" ); }

	public static String staticsProjectPath() { return m_singleton.homeSubDirectory( "Statics" ); }

	public static String velocityProjectPath() { return m_singleton.homeSubDirectory( "Velocity" ); }

	public static String residualProjectPath() { return m_singleton.homeSubDirectory( "Residual" ); }

	public static String avoProjectPath() { return m_singleton.homeSubDirectory( "AVO" ); }
} // SharedApplicationData
