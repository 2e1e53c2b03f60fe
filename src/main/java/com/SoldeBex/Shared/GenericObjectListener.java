/*
 * Keeps listeners through weak references and hands them pairs of objects. broadcast walks the
 * list from the end, calls each live listener and drops entries whose listener was collected. The
 * static abort flag is shared by every instance, and Range_Double_List also reads it; while it is
 * set, loops stop early. An exception from a listener ends the broadcast and goes to
 * ExceptionMonitor.add instead of reaching the caller.
 */
package com.SoldeBex.Shared;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//-----------------------------------------------------//
public class GenericObjectListener
//-----------------------------------------------------//
{
	/**
	 * Public and static, so setting it affects every instance and any other class that checks it.
	 */
	public static boolean abort=false;

	//-----------------------------------------------------//
	public interface Listener
	//-----------------------------------------------------//
	{ public void handleGenericObjectListener( Object o1 , Object o2 ); } // Listener

	/**
	 * Weak references let listeners be collected without an explicit remove; stale entries are
	 * pruned only during broadcast.
	 */
	protected ArrayList<WeakReference<Listener>> m_listeners=new ArrayList<WeakReference<Listener>>();

	/** Default constructor */
	public GenericObjectListener()
	{ }

	/** Notify listeners; listeners that have been collected are removed */
	public void broadcast( Object o1 , Object o2 )
	{ try
	  { Listener l;
	    // Going from the last index down means remove(i) shifts only entries already visited, so
	    // none is skipped.
	    for( int i=m_listeners.size()-1;i>=0 && abort==false;i-- )
	    {	if( abort==false && (l=m_listeners.get(i).get())!=null )
	      	try { l.handleGenericObjectListener( o1 , o2 ); } catch( Exception e ) { throw e; }
	      else if( abort==false )
			try { m_listeners.remove( i ); } catch( Exception e ) { throw e; }
		} }
	  catch( Exception e ) { ExceptionMonitor.add( e ); } }

	/** Add a listener */
	public void addListener( Listener l )
	{ try
	  { if( l==null ) return;
	    // The duplicate check calls equals on each live referent; a collected entry gives null,
	    // and by the equals contract that compares false.
	    for( WeakReference<Listener> wr : m_listeners )
	    {	try{ if( l.equals( wr.get() )==true ) return; } catch( Exception e ) { throw e; }		// check for "before adding"
		  // When abort is set, the duplicate scan stops early and the listener is then added.
		  if( abort==true ) break; } // for
	    m_listeners.add( new WeakReference<Listener>( l ) ); }
	  catch( Exception e ) { ExceptionMonitor.add( e ); } }

	public void removeAllListeners()
	{ m_listeners.clear(); }
} // GenericObjectListener
