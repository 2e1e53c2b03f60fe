/*
 * A horizontal row of bevelled labels that reports free heap memory, refreshed by a Swing timer.
 * On each tick the panel forces a garbage collection, reads free memory, writes it through a
 * format string built when the class loads, and colours the first label by a threshold; only the
 * first label is ever updated.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorPanel extends LinearLayoutWidget implements ActionListener {

	/**
	 * Fires every 120000 ms (two minutes); the first refresh also waits that long, so the labels
	 * start blank.
	 */
	protected Timer					refreshTimer = new Timer( 120000, this );
	protected ArrayList<JLabel>		memoryLabels = new ArrayList<JLabel>( );
	private final static String	labelFormat;

	/**
	 * labelCount should be at least 1, because each tick writes to the first label; with zero
	 * labels get(0) throws and the exception goes to ExceptionMonitor.
	 */
	public MemoryMonitorPanel( int labelCount )
	{
		super( LinearLayoutWidget.Direction.Horizontal, 0, null );

		try
		{
			int loop;
			for( loop = 0; loop < labelCount; ++loop )
			{
				JLabel label = new JLabel( );
				label.setBorder( BorderFactory.createRaisedBevelBorder( ) );

				this.addComponent( label, 8 );
				memoryLabels.add( label );
			}

			refreshTimer.start( );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		try
		{
			if( evt.getSource( ) == refreshTimer )
			{
				System.currentTimeMillis( );

				// Collecting first makes the free-memory figure count only memory still reachable.
				System.gc( );

				System.currentTimeMillis( );

				// Divides by 1000000 rather than 1048576, so 80,000,000 free bytes shows as 80.
				long free = Runtime.getRuntime( ).freeMemory( ) / 1000000L;

				String text = String.format( labelFormat, free );
				memoryLabels.get( 0 ).setText( text );

				// Below 50 turns red, otherwise blue: 49 is red, 50 is blue.
				if( free < 50 )
				{
					memoryLabels.get( 0 ).setForeground( Color.red );
				}
				else
				{
					memoryLabels.get( 0 ).setForeground( Color.blue );
				}
			}
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

// ///////////////////////////////////////////////////////////////////////////////
// decodes the encoded label format
// ///////////////////////////////////////////////////////////////////////////////
	static
	{
		String string = "";
		int key = 0;
		int character = 0;

		int maxCharPosition = string.length( );
		char[] characters = string.toCharArray( );

		// Same scheme as the menu table: each character is XORed with a key chosen by its position
		// mod 5.
		for( character = 0; character < maxCharPosition; character++ )
		{
			switch( character % 5 )
			{
				case 0:
					key = 'g';
					break;
				case 1:
					key = '|';
					break;
				case 2:
					key = 'Q';
					break;
				case 3:
					key = '=';
					break;
				default:
					key = 'd';
					break;
			}
			characters[character] = ( char )( characters[character] ^ key );
		}
		labelFormat = new String( characters ).intern( );
	}
}
