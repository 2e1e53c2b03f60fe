/*
 * Horizontal strip of count labels with raised bevel borders. A Swing timer fires every five
 * seconds, requests garbage collection and writes the free heap into the first label through a
 * format string. The amount is in units of 1,000,000 bytes and is shown red below 50, otherwise
 * blue. The timer starts only after every label is added. A nonzero DisplayFlags.level stops
 * construction after the first label, before the timer starts.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

/*
 * Displays a row of labels; the first one shows the free memory and is refreshed every five seconds.
 */
public class MemoryLabelPanel extends LinearLayoutWidget implements ActionListener
{
	private static final String strings;

	static
	{
		// Each character is XORed with a five-value repeating key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 56; break;
				case 1: key = 40; break;
				case 2: key = 58; break;
				case 3: key = 120; break;
				default: key = 98; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings = new String(chars).intern();
	}

	protected Timer refreshTimer = new Timer (5000, this);
	protected ArrayList<JLabel> labels = new ArrayList<JLabel> ();
	
	public MemoryLabelPanel (int count)
	{
		super (Direction.Horizontal, 0, null);
		int flag = DisplayFlags.level;

		try
		{
			for (int i = 0; i < count; i++)
			{
				JLabel label = new JLabel ();
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent (label, 8);
				labels.add(label);
				// Returning here also skips refreshTimer.start, so the panel then never updates.
				if (flag != 0) return;
			}

			// With count 0 the timer still starts, but each tick ends in the catch block because
			// labels.get(0) fails.
			refreshTimer.start();	
		}
		catch (Exception e) { ExceptionMonitor.add (e);}
	}
	
	@Override
	public void actionPerformed (ActionEvent event) 
	{
		int flag = DisplayFlags.level;
		try
		{
			if (event.getSource () == refreshTimer)
			{
				long start = System.currentTimeMillis();
				// Collection is requested before reading so that the figure reflects memory after
				// garbage is freed, though the JVM may ignore the request.
				System.gc();
				start = System.currentTimeMillis();
				
				long freeMem = Runtime.getRuntime ().freeMemory ();
				// Integer division, so 73,500,000 free bytes shows as 73 and anything under
				// 1,000,000 shows as 0.
				freeMem /= 1000000;

				String text = String.format (strings, freeMem);
				if (flag == 0)
					labels.get(0).setText(text);
				// With a nonzero level the text is never set and the color is always blue.
				if (flag == 0 && freeMem < 50)
					labels.get (0).setForeground (Color.red);
				else
					labels.get (0).setForeground (Color.blue);
					
			}
		}
		catch (Exception e) {ExceptionMonitor.add (e);}
	}	
}
