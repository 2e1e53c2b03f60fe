package com.SoldeBex.Shared;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/** The program's change log: releases read from changelog.txt beside this class, newest first. */
public class ChangeLog_Flatirons implements IChangeLog
{
//-----------------------------------------------------//
public static class ChangeLogRelease
//-----------------------------------------------------//
{ public String Date="";public String Version="";
  public ArrayList<String> Changes=new ArrayList<String>(); // array of messages
  public ChangeLogRelease( String NewDate , String NewVersion ) { Date=NewDate; Version=NewVersion; }
} // ChangeLog_Flatirons$ChangeLogRelease

	private static ChangeLog_Flatirons m_singleton;
	private final ArrayList<ChangeLogRelease> m_releases = new ArrayList<ChangeLogRelease>();

	public static synchronized ChangeLog_Flatirons singleton()
	{	if( m_singleton == null ) { m_singleton = new ChangeLog_Flatirons(); }
		return m_singleton;
	}

	/** Lines "date<TAB>version" open a release; lines starting with a TAB add a change to it. */
	ChangeLog_Flatirons()
	{	try ( InputStream in = ChangeLog_Flatirons.class.getResourceAsStream( "changelog.txt" ) )
		{	if( in == null ) { return; }
			BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF-8" ) );
			String line;
			while( ( line = reader.readLine() ) != null )
			{	if( line.trim().isEmpty() ) { continue; }
				if( line.startsWith( "\t" ) && !m_releases.isEmpty() ) { m_releases.get( m_releases.size() - 1 ).Changes.add( line.trim() ); }
				else { String[] parts = line.split( "\t" ); m_releases.add( new ChangeLogRelease( parts[0], parts.length > 1 ? parts[1] : "" ) ); }
			}
		}
		catch( Exception e ) { ExceptionMonitor.add( e ); }
	}

	public String currentVersion() { return m_releases.isEmpty() ? "" : m_releases.get( 0 ).Version; }

	public String currentDate() { return m_releases.isEmpty() ? "" : m_releases.get( 0 ).Date; }

	/** One row for each release, followed by one row for each of its changes. */
	public ListModel<String> getListModel()
	{	DefaultListModel<String> model = new DefaultListModel<String>();
		for( ChangeLogRelease release : m_releases )
		{	model.addElement( release.Version + " (" + release.Date + ")" );
			for( String change : release.Changes ) { model.addElement( "    " + change ); }
		}
		return model;
	}
} // ChangeLog_Flatirons
