package com.SoldeBex.Shared;

import java.io.FileWriter;
import java.io.PrintWriter;

//-----------------------------------------------------//
public class ExceptionMonitor
//-----------------------------------------------------//
{	/** Non-zero while the monitor counts its own faults. */
	public static int a = 0;

	private static ExceptionMonitor m_instance = new ExceptionMonitor();
	private String m_path = "";

	public static ExceptionMonitor instance() { return m_instance; }

	/** Exceptions are also appended to this file once it is set. */
	public void setPath( String path ) { m_path = path; }

	public static void add( Throwable e )
	{	e.printStackTrace();
		if( m_instance.m_path.length() > 0 )
		{	try ( PrintWriter pw = new PrintWriter( new FileWriter( m_instance.m_path, true ) ) ) { e.printStackTrace( pw ); }
			catch( Exception ignored ) { }
		}
	}

} // ExceptionMonitor
