/*
 * Pairs two captioned check boxes with a ControlFlags3 option set for a ReportPanel. Both boxes
 * send clicks to the single ActionListener passed in, so a handler that must tell them apart
 * compares the event source. Option selections go instead to the separate listener registered on
 * the option set's notifier. Captions come from a static table built by decode, which XORs each
 * character with a key that repeats every five positions.
 */
package com.BrasaLin;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

public class CheckBoxPair {

	public JCheckBox firstCheck;
	public JCheckBox secondCheck;
	public ControlFlags3 options;
	/**
	 * The constructor leaves firstModel and secondModel null.
	 */
	protected QueryOverlay firstModel;
	protected QueryOverlay secondModel;
	final ReportPanel owner;

	public CheckBoxPair(ReportPanel parent, ActionListener actionHandler, GenericObjectListener.Listener optionSelectHandler)
	{

		int x = ExceptionMonitor.a;

		this.owner = parent;

		this.firstCheck = new JCheckBox(decodedStrings[0]);
		this.secondCheck = new JCheckBox(decodedStrings[1]);
		this.options = new ControlFlags3();

		this.firstCheck.addActionListener(actionHandler);
		this.secondCheck.addActionListener(actionHandler);
		// The option listener is registered on the notifier of this instance's own ControlFlags3.
		this.options.getNotifier().addListener( optionSelectHandler);

		if( x != 0) {
			AppContext.debugToggle = !AppContext.debugToggle;
		}
	}
	private static final String[] decodedStrings = decode( new String[] { 
		"", 
		"" 
	});
	private static final String[] decode(String[] s0) {
		String[] s1 = new String[s0.length];
		for( int i0 = 0; i0 < s1.length; i0++) {
			String s0i0 = s0[i0];
			char[] x0i0 = s0i0.toCharArray();
			int c = x0i0.length;
			for(int j0 = 0; j0 < c; j0++) {
				char y0i0j0 = x0i0[j0];
				char z0 = 0;
				switch( j0 % 5) {
				case 0: z0 = 115; break;
				case 1: z0 = 48; break;
				case 2: z0 = 104; break;
				case 3: z0 = 2; break;
				case 4: z0 = 83; break;
				}
				x0i0[j0] = (char) (y0i0j0 ^ z0);
			}
			s0i0 = new String(x0i0);
			s0i0 = s0i0.intern();
			s1[i0] = s0i0;
		}
		return s1;
	} /* decode */

}
