/*
 * Shows the JVM's free heap in a row of bevelled labels. A Swing timer calls actionPerformed here
 * every five seconds. Each call forces a collection, reads free memory and writes it, coloured by
 * a 50 MB threshold, into the first label. When ControlFlags.controlFlag is set, the constructor
 * builds one label and never starts the timer.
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

public class MemoryMonitorPanel extends LinearLayoutWidget implements ActionListener {
	/**
	 * Once started, fires on the Swing event thread every 5000 ms.
	 */
	protected Timer refreshTimer = new Timer(5000, this);
	protected ArrayList<JLabel> memoryLabels = new ArrayList<JLabel>();
	
	
	public MemoryMonitorPanel(int labelCount) {
		super(Direction.Horizontal, 0, null);
		boolean b = ControlFlags.controlFlag;
		
		try {
			//create labels
			for(int ix=0;ix<labelCount;ix++) {
				JLabel label = new JLabel();
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				this.addComponent(label, 8);
				this.memoryLabels.add(label);
				if (b)
					break;
			}
			
			if (!b) {
			//start refresh timer
			this.refreshTimer.start();
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		long freeMB;
		boolean b = ControlFlags.controlFlag;

		try {
			if (evt.getSource() == this.refreshTimer) {
				System.currentTimeMillis();
				System.gc();
				System.currentTimeMillis();
				
				// Integer division by 10^6 gives decimal megabytes rounded down, e.g. 52,428,800
				// bytes becomes 52 (blue) while 49,999,999 becomes 49 (red).
				freeMB = Runtime.getRuntime().freeMemory() / 1000000L;
				String memoryText = String.format(memoryFormat, freeMB);
				
				if (!b) {
				// With no labels created, get(0) throws and the exception goes to
				// ExceptionMonitor.
				this.memoryLabels.get(0).setText(memoryText);
				
				if (freeMB < 50L)
					this.memoryLabels.get(0).setForeground(Color.red);
				else
					this.memoryLabels.get(0).setForeground(Color.blue);
				}
				else
					this.memoryLabels.get(0).setForeground(Color.blue);
			}
		}

		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String memoryFormat;
	static { 
	char[] chars = "".toCharArray(); 
	// Each char is XOR-ed with one of five keys picked by index mod 5, and the interned result
	// formats the megabyte count.
	char[] data = chars; for (int ix = 0, len = data.length; len > ix; ix++) {
	char c = data[ix]; switch(ix%5) { case 0: c ^= 'T'; break;case 1: c ^= 'N'; break;
	case 2: c ^= 'B'; break; case 3: c ^= 31; break;
	default: c ^= 'G';}	data[ix] = c;}
	chars = data; memoryFormat = new String(chars).intern(); }
}
