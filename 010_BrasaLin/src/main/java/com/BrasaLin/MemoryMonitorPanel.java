/*
 * Horizontal strip of bevelled labels with a live free-memory readout. A Swing timer fires every 5
 * seconds and calls actionPerformed. That method runs garbage collection, reads free heap in units
 * of one million bytes, formats it with the static format string, and shows it in the first label.
 * The text is red below 50 and blue otherwise. The format string is built once at class load by
 * XOR-ing each character with a five-value key that cycles by position.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

//=========================================================================================
  public class MemoryMonitorPanel extends LinearLayoutWidget implements ActionListener
//=========================================================================================
 {
	protected Timer refreshTimer;
	protected ArrayList<JLabel> memoryLabels;

	private static final String format;


	public MemoryMonitorPanel(int count)
	{
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);

		// When ExceptionMonitor.a is nonzero, the constructor returns after the first label and
		// never starts the timer.
		boolean bypass = ExceptionMonitor.a != 0;
		int index;

		// The timer period is 5000 ms, and this panel is its listener. It only starts once all
		// labels are added.
		refreshTimer = new Timer(5000, this);
		memoryLabels = new ArrayList<JLabel>();

		try
		{
			for (index = 0; index < count; index++)
			{
				JLabel label = new JLabel();
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				// Each label gets weight 8 in the horizontal layout.
				addComponent(label, 8);
				memoryLabels.add(label);
				if (bypass) return;
			} // FOR
			refreshTimer.start();

		} // try
		catch (Exception ex)
			{ ExceptionMonitor.add(ex); }

	} // MemoryMonitorPanel


	public void actionPerformed(ActionEvent e)
	{
		boolean bypass = ExceptionMonitor.a != 0;
		long freeMemory;
		String freeString;

		try
		{
			// Only ticks from this panel's own timer update the readout.
			if (e.getSource() == refreshTimer)
			{
				System.currentTimeMillis();
				// Collecting first makes the free-memory figure exclude garbage that can already
				// be reclaimed.
				System.gc();
				System.currentTimeMillis();
				freeMemory = Runtime.getRuntime().freeMemory();
				// Integer division into millions of bytes. For example, 73,400,000 free bytes
				// gives 73.
				freeMemory = freeMemory / 1000000;
				freeString = String.format(format, freeMemory);

				if (!bypass)
				{
					// Only the first label shows memory. With count 0 this get throws on each
					// tick, and the exception is caught below.
					memoryLabels.get(0).setText(freeString);

					// low memory is shown in red
					if (freeMemory < 50)
					{
						memoryLabels.get(0).setForeground(Color.red);
						return;
					} // IF
				}
				// Reached when at least 50 units are free, or when bypass skipped the text update.
				memoryLabels.get(0).setForeground(Color.blue);

			} // IF e

		} // try
		catch (Exception ex)    { ExceptionMonitor.add(ex); }

	} // actionPerformed


	/**
	 * Builds the format string once, before any instance exists.
	 */
	static
	{
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 58;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		format = new String(chars).intern();
	}

} // MemoryMonitorPanel
