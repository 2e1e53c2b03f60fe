/*
 * Rows added with addRow name keys in this parameter's sub-tree. The getters look a key up, take
 * its stored string or the row default, then parse and clamp it. editor() builds its text fields
 * once, in row order, so m_fields stays index-aligned with m_rows. updateParametersFromEditor
 * writes each field's text back by that index, so rows must be added before editor() is first
 * called.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

//----------------------------------------------------------------------------------------------------------------------

/** a parameter made of rows (one value a row, by key), kept in the parameter's own sub-tree and edited in a grid */
public class Parameter_Grid extends ParameterBase
{
	public static class Row
	{
	  public String Key;
	  public String Label;
	  public String Default;
	  
	  protected Row(Parameter_Grid grid) {}
	}

	public static class GridWidget
	  extends GridLayoutWidget
	{
	  public GridWidget(Parameter_Grid grid)
	  {
	    super(0, null);
	  }
	}

	// construction:

	public Parameter_Grid( final ParameterTree tree, final String parameterName, final String tabPageName, final int editorVerticalStretch, final int editorHorizontalStretch )
	{
		super( tree, parameterName, tabPageName, editorVerticalStretch, editorHorizontalStretch );
	}

	/** adds a row; its value starts as the tree's value for the key, else the default */
	public Row addRow( final String key, final String label, final String defaultValue )
	{
		final Row row = new Row( this );
		row.Key = key;
		row.Label = label;
		row.Default = defaultValue;
		m_rows.add( row );
		return( row );
	}

	// methods: parameter handling

	@Override public String getGridString( final String directionName ) throws Exception
	{
		for( final Row row : m_rows )
			if( row.Key.equals( directionName ) ) return( values().string_get( row.Key, row.Default ) );
		// The first row whose key matches wins, so a duplicate key is never reached; an unknown
		// key throws with the key as message.
		throw new Exception( directionName );
	}

	@Override public double getGridDouble( final String directionName, final double scale, final double minimum, final double maximum ) throws Exception
	{
		// The value is scaled, then clamped: "5" with scale 2, minimum 0 and maximum 8 gives 10,
		// which becomes 8. Text that is not a number makes parseDouble throw out of this method.
		return( Math.min( Math.max( Double.parseDouble( getGridString( directionName ).trim() ) * scale, minimum ), maximum ) );
	}

	@Override public int getGridInt( final String directionName, final int scale, final int minimum, final int maximum ) throws Exception
	{
		return( Math.min( Math.max( Integer.parseInt( getGridString( directionName ).trim() ) * scale, minimum ), maximum ) );
	}

	@Override public JComponent editor()
	{
		try
		{
			// The editor is built only on the first call, so a row added later gets no field and
			// is never written back.
			if( m_editor == null )
			{
				m_editor = new GridWidget( this );
				for( int index = 0; index < m_rows.size(); ++index )
				{
					final Row row = m_rows.get( index );
					final JTextField field = new JTextField( values().string_get( row.Key, row.Default ) );
					// A JTextField fires its action on Enter, so edits made without Enter reach
					// the tree only through updateParametersFromEditor.
					field.addActionListener( event -> handleParameterWidgetChanged( field ) );
					m_editor.addSimple( index, new JLabel( row.Label ), field );
					m_fields.add( field );
				}
			}
		}
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
		return( m_editor );
	}

	@Override public void updateParametersFromEditor()
	{
		try
		{
			// This runs over the fields, not the rows, and pairs them by index with the row keys.
			for( int index = 0; index < m_fields.size(); ++index )
				values().string_put( m_rows.get( index ).Key, m_fields.get( index ).getText() );
		}
		catch( Exception exception ) { ExceptionMonitor.add( exception ); }
	}

	/**
	 * The sub-tree is looked up by parameter name on every call, not cached.
	 */
	protected ParameterTree values() { return( m_parameterTree.ParameterTree_get( m_parameterName ) ); }

	// protected data

	protected ArrayList<Row> m_rows = new ArrayList<>();
	protected ArrayList<JTextField> m_fields = new ArrayList<>();
	protected GridWidget m_editor;
}

//----------------------------------------------------------------------------------------------------------------------
