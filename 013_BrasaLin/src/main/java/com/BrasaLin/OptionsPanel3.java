/*
 * Vertical panel with three check boxes and a status label whose enabled state follows the
 * application settings. The constructor adds the boxes, then calls updateEnabledState once so the
 * initial state matches the settings. Callers read the user's choices through the three is...
 * accessors. Captions, title and status texts come from a static table built by decode, which XORs
 * each character with a key repeating every five positions.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;

public class OptionsPanel3 extends BasePanel {

	protected JLabel statusLabel;
	protected JCheckBox optionACheck;
	protected JCheckBox optionBCheck;
	protected JCheckBox enableCheck;

    public OptionsPanel3() {

		// The panel is vertical and takes its title from table entry 3.
		super(Orientation.Vertical, 0, decodedStrings[3]);

		this.statusLabel = new JLabel(decodedStrings[5]);
		this.optionACheck = new JCheckBox(decodedStrings[4]);
		this.optionBCheck = new JCheckBox(decodedStrings[2]);
		this.enableCheck = new JCheckBox(decodedStrings[6]);

		try
		{

			this.addControl(  this.optionACheck, 0);
			this.addControl(  this.optionBCheck, 0);
			this.addControl(  this.enableCheck, 0);
			// The check boxes are created above the try, so they exist before their enabled state
			// is set here.
			this.updateEnabledState();
		}
		catch(Exception error)
		{
			ExceptionMonitor.add(error);
		}
    }
    
    public boolean isEnableChecked() {
    	return this.enableCheck.isSelected();
    }

    public boolean isOptionBSelected() {
    	return this.optionBCheck.isSelected();
    }
    
    public boolean isOptionASelected() {
    	return this.optionACheck.isSelected();	
    }
    
    /**
     * Reads the enabled setting from the current AppContext on each call, so call it again
     * whenever that setting changes.
     */
    public void updateEnabledState()
    {

		int x = ChoiceBox.mode;

		try {

			boolean enableFlag = AppContext.current().settings().isEnabled();

			this.optionACheck.setEnabled( enableFlag);
			this.optionBCheck.setEnabled( enableFlag);

			// When ChoiceBox.mode is zero, the enable box also follows the setting. An enabled
			// setting then shows status entry 1 and returns early; every other path shows entry 0.
			if( x == 0) {
				this.enableCheck.setEnabled( enableFlag);

				if(enableFlag) {
					this.statusLabel.setText(decodedStrings[1]);
					return;
				}
			}
			this.statusLabel.setText(decodedStrings[0]);

		}
		catch(Exception error) {
			// An exception leaves the controls changed only up to the failing step.
			ExceptionMonitor.add(error);
		}
	}
	private static final String[] decodedStrings = decode( new String[] { 
		"",
		"",
		"",
		"",
		"",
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
				case 0: z0 = 70; break;
				case 1: z0 = 52; break;
				case 2: z0 = 45; break;
				case 3: z0 = 21; break;
				case 4: z0 = 60; break;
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
