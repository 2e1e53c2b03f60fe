/*
 * Delivers application-wide notices. Listeners register once with the shared instance, which holds
 * them by weak references, and broadcast sends a message with two free-form payloads to each
 * listener still reachable. Broadcast copies the live listeners under the instance lock and drops
 * cleared references, then calls the listeners outside the lock. A handler's exception is logged
 * and does not stop delivery to the rest.
 */
package com.SoldeBex.Shared;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//-----------------------------------------------------//
// Application-wide notices (picks changed, table reloaded, ...) to the listeners that asked for them.
public class Messenger
//-----------------------------------------------------//
{
	public enum Message { PicksChanged, PickColumnAdded, TraceTableReloaded, MoveoutTrendModified, HvaComputed, ProfileSemblanceRecomputed }

	//-----------------------------------------------------//
	public interface Listener
	//-----------------------------------------------------//
	{ public void handleMessenger( Messenger.Message Message , Object Variant , Object WhatChanged ); } // Listener

	private static final Messenger s_singleton=new Messenger();

	// listeners are held weakly, so closed windows drop out
	protected ArrayList<WeakReference<Listener>> m_listeners=new ArrayList<WeakReference<Listener>>();

	public static Messenger singleton() { return s_singleton; }

	public synchronized void addListener( Listener l )
	{ if( l==null ) return;
	  // Compares by identity, so registering the same listener twice keeps one entry.
	  for( WeakReference<Listener> wr : m_listeners ) if( wr.get()==l ) return;
	  m_listeners.add( new WeakReference<Listener>( l ) ); }

	/** Sends the message to every listener still alive. */
	public static void broadcast( Message message , Object variant , Object whatChanged )
	{ ArrayList<Listener> live=new ArrayList<Listener>();
	  synchronized( s_singleton )
	  { for( int i=s_singleton.m_listeners.size()-1;i>=0;i-- )
	    { Listener l=s_singleton.m_listeners.get(i).get();
	      // Walking backwards lets cleared entries be removed in place; inserting at index 0 keeps
	      // delivery in registration order.
	      if( l==null ) s_singleton.m_listeners.remove( i ); else live.add( 0 , l ); } }
	  for( Listener l : live )
	  { try { l.handleMessenger( message , variant , whatChanged ); }
	    catch( Exception e ) { ExceptionMonitor.add( e ); } } }
} // Messenger
