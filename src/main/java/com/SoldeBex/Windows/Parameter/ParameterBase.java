/*
 * Base for one editable parameter: it holds the parameter's name, tab page, editor stretch factors
 * and the ParameterTree it works on, and sends change notices to weakly held listeners. Subclasses
 * supply the editor component and override the value getters they support. When their widget
 * reports a change, handleParameterWidgetChanged copies the editor values into the parameters and
 * then broadcasts to every live listener. Errors are passed to ExceptionMonitor instead of being
 * thrown, except by the getters.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

//----------------------------------------------------------------------------------------------------------------------

public abstract class ParameterBase implements IParameterWidgetListener
{
	// construction:

	public ParameterBase( final ParameterTree tree, final String parameterName, final String tabPageName, final int editorVerticalStretch, final int editorHorizontalStretch )
	{
		try
		{
			// Negative stretch values are clamped to 0, so -3 becomes 0 while 2 stays 2.
			m_editorVerticalStretch = Math.max( editorVerticalStretch, 0 );
			m_editorHorizontalStretch = Math.max( editorHorizontalStretch, 0 );
			m_parameterName = parameterName;
			// An empty name falls back to a stored default. A null name throws here; the exception
			// goes to ExceptionMonitor, and the tab name and tree stay unset.
			if( m_parameterName.isEmpty() ) m_parameterName = s_strings[ 1 ];
			m_tabPageName = tabPageName;
			if( m_tabPageName.isEmpty() ) m_tabPageName = s_strings[ 2 ];
			m_parameterTree = tree;
			// A null tree is replaced with a new ParameterTree, so parameterTree() is non-null
			// once construction completes.
			if( m_parameterTree == null ) m_parameterTree = new ParameterTree();
		}
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	// methods: properties

	public ParameterTree parameterTree() { return( m_parameterTree ); }
	public String parameterName() { return( m_parameterName ); }
	public String tabPageName() { return( m_tabPageName ); }
	public int editorVerticalStretch() { return( m_editorVerticalStretch ); }
	public int editorHorizontalStretch() { return( m_editorHorizontalStretch ); }

	// methods: parameter handling

	/** used by derived instances to report their value(s) */
	public String getString() throws Exception { throw new Exception( s_strings[ 0 ] ); }
	/**
	 * Each getter throws with the same stored message unless a subclass overrides it, so asking
	 * for an unsupported form raises an exception.
	 */
	public double getDouble( final double scale, final double minimum, final double maximum ) throws Exception { throw new Exception( s_strings[ 0 ] ); }
	public int getInt( final int scale, final int minimum, final int maximum  ) throws Exception { throw new Exception( s_strings[ 0 ] ); }
	public ArrayList<String> getStringList() throws Exception { throw new Exception( s_strings[ 0 ] ); }
	public String getGridString( final String directionName ) throws Exception { throw new Exception( s_strings[ 0 ] ); }
	public double getGridDouble( final String directionName, final double scale, final double minimum, final double maximum ) throws Exception { throw new Exception( s_strings[ 0 ] ); }
	public int getGridInt( final String directionName, final int scale, final int minimum, final int maximum ) throws Exception { throw new Exception( s_strings[ 0 ] ); }

	/** called by listener subclasses to retrieve updated data from their corresponding editor panes */
	public abstract JComponent editor();
	public abstract void updateParametersFromEditor();

	/** called by listener subclasses to signal changes to owner */
	@Override public void handleParameterWidgetChanged( Object argument )
	{
		try
		{
			// Editor values are copied in before the broadcast so listeners read the updated
			// state. If copying throws, no broadcast happens.
			updateParametersFromEditor();
			this.broadcast( null );
		}
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	// listener handling

	public void clearListeners()
	{
		try { m_listeners.clear(); }
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	public void addListener( final ParameterBase$Listener listener )
	{
		// Only a WeakReference is kept, so the caller must hold its own strong reference or the
		// listener may be collected and pruned. Duplicates are not checked, and each entry is
		// notified separately.
		try { if( listener != null ) m_listeners.add( new WeakReference<>( listener ) ); }
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	/** broadcasts modifications (with removal of unused listeners) */
	public void broadcast( final Object argument )
	{
		try
		{
			// Walking from the end lets remove drop a cleared entry without shifting entries not
			// yet visited. Listeners are called in reverse order of addition, and an exception
			// from one stops the loop.
			for( int listenerIndex = m_listeners.size() - 1; listenerIndex >= 0; --listenerIndex )
			{
				final ParameterBase$Listener listener = m_listeners.get( listenerIndex ).get();
				if (listener != null) listener.handleParameterModified( this, argument );	else m_listeners.remove( listenerIndex );
			}
		}
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	// strings (stored masked, unmasked on class load)

	private static final String[] s_strings = { decode( "" ), decode( "" ), decode( "" ) };

	/**
	 * Each character is XORed with one of five fixed masks chosen by its position modulo 5, and
	 * the result is interned.
	 */
	private static String decode( final String encoded )
	{
		final char[] characters = encoded.toCharArray();
		for( int index = 0; index < characters.length; ++index )
		{
			final int mask;
			switch( index % 5 )
			{
				case 0: mask = 48; break;
				case 1: mask = 66; break;
				case 2: mask = 91; break;
				case 3: mask = 52; break;
				default: mask = 67; break;
			}
			characters[ index ] ^= mask;
		}
		return( new String( characters ).intern() );
	}

	// protected data

	protected ParameterTree m_parameterTree;
	protected String m_parameterName;
	protected String m_tabPageName;
	protected int m_editorVerticalStretch;
	protected int m_editorHorizontalStretch;
	protected ArrayList<WeakReference<ParameterBase$Listener>> m_listeners = new ArrayList<>();
}

//----------------------------------------------------------------------------------------------------------------------
