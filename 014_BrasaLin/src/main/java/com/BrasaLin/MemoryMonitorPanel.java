/*
 * Shows free JVM memory in a horizontal strip of bordered labels, refreshed by a Swing timer every
 * 5000 ms. The constructor adds the labels and then starts the timer. On each tick it requests a
 * garbage collection and reads the free heap in megabytes. It writes the value to the first label
 * only, coloured red under 50 and blue otherwise.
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

	public MemoryMonitorPanel ( int count ) {
		super ( Direction.Horizontal, 0, null );
		int flag = BuildFlags.flag;
		try {
			for ( int index = 0; index < count; ++index ) {
				JLabel label = new JLabel();
				
				label.setBorder ( BorderFactory.createRaisedBevelBorder() );
				addComponent ( label, 8 );
				labels.add ( label );
				if( flag != 0 ) return;
			}

			refreshTimer.start();
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	public void actionPerformed ( ActionEvent event ) {
		int flag = BuildFlags.flag;
		try {
			if( event.getSource() == refreshTimer ) {
				System.currentTimeMillis();
				// Requesting a collection first lets the reading leave out garbage the collector
				// can reclaim.
				System.gc();
				System.currentTimeMillis();
				long freeMemory = Runtime.getRuntime().freeMemory();

				// Integer division gives decimal megabytes, so 73,500,000 bytes becomes 73.
				freeMemory /= 1000000;

				String string = String.format ( memoryFormat, freeMemory );
				
				if( flag != 0 ) labels.get ( 0 ).setForeground ( Color.blue );
				else {
					// If the panel was built with a count of zero, labels.get(0) throws, and the
					// exception is only recorded.
					labels.get ( 0 ).setText ( string );
					if( freeMemory < 50 ) labels.get ( 0 ).setForeground ( Color.red );
					else labels.get ( 0 ).setForeground ( Color.blue );
				}
			}
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	/**
	 * This panel is the timer's listener, which is why actionPerformed checks the event source
	 * against refreshTimer.
	 */
	protected Timer refreshTimer = new Timer ( 5000, this );
	protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
	private static final String memoryFormat;
	static {

		memoryFormat = decode ( "" );
	}

	//  XOR-decodes an obfuscated string literal
	private static String decode ( String encoded ) {
		// Each character is XORed with the mask for its position modulo 5.
		char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; ++index ) {
			int mask;
			switch ( index % 5 ) {
				case 0: mask = 114; break;
				case 1: mask = 36; break;
				case 2: mask = 18; break;
				case 3: mask = 35; break;
				default: mask = 98; break;
			}
			chars[index] = (char) ( chars[index] ^ mask );
		}
		return new String ( chars ).intern();
	}
}
