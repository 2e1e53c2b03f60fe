/*
 * Builds a panel that holds a vertical LinearLayoutWidget with three check boxes, added to a
 * BorderLayout under a constraint taken from the static strings table. Only the first box gets a
 * label from the table; the other two are created with no text.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener
{
	LinearLayoutWidget	layoutWidget;
	JCheckBox			firstCheckBox;
	JCheckBox			secondCheckBox;
	JCheckBox			thirdCheckBox;

	public CheckBoxPanel()
	{
		// Any failure during building is recorded with ExceptionMonitor, so the panel can be left
		// partly built instead of the constructor throwing.
		try													
		{
			setLayout( new BorderLayout() );
			
			layoutWidget = new LinearLayoutWidget( Direction.Vertical, 3, null );
			add( layoutWidget, strings[ 1  ]);
			
			firstCheckBox = layoutWidget.createCheckBox( strings[ 0  ], 5, null );
			secondCheckBox = layoutWidget.createCheckBox( "", 5, null );
			thirdCheckBox = layoutWidget.createCheckBox( "", 5, null );
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	@Override public void itemStateChanged( ItemEvent event )
	{
	}
	
// class strings	
	
	private static final String[] strings;
	
	/**
	 * Fills the two-slot table. The initial state -1 writes slot 0 and moves to state 0, which
	 * writes slot 1 and publishes the array. Each character is XORed with one of five keys that
	 * cycle by position modulo 5.
	 */
	static
	{
		String[] decoded = new String[2];
		String[] current = decoded;
		int index = 0;
		String input = "";
		int state = -1;
		while (true) {
			final int mode = state;
			final char[] chars = input.toCharArray();
			final int len = chars.length;
			for (int pos = 0; len > pos; pos++) {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 34;
					break;
				}
				chars[pos] ^= key;
			}
			final String decodedStr = new String(chars).intern();
			switch (mode) {
			case 0:
				current[index] = decodedStr;
				strings = decoded;
				break;
			default:
				current[index] = decodedStr;
				current = decoded;
				index = 1;
				input = "";
				state = 0;
				continue;
			}
			break;
		}
	}
}
