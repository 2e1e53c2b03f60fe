/*
 * Builds a vertical panel of three checkboxes whose enabled state follows whether the application
 * session is active, and callers read each box's selection through the three getters. The
 * constructor adds the boxes in order and then calls refreshState once. refreshState can be called
 * again later to bring the enabled state and the status label text back in line with the session.
 * All texts come from a static table that is filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

	public class CheckOptionsWidget extends LinearLayoutWidget
	{
		/**
		 * These field initializers read strings, which the static block fills at class load, so
		 * the table is ready before any instance is built.
		 */
		protected JLabel statusLabel = new JLabel(strings[3]);
		protected JCheckBox firstOption = new JCheckBox(strings[1]); 
		protected JCheckBox secondOption = new JCheckBox(strings[4]);
		protected JCheckBox thirdOption = new JCheckBox(strings[0]);

		public CheckOptionsWidget()
		{
			super(Direction.Vertical, 0, strings[2]);
			
			try
			{
				addComponent(firstOption, 0);
				addComponent(secondOption, 0);
				addComponent(thirdOption, 0);
				
				refreshState();
			}
			catch (Exception ex){ ExceptionMonitor.add(ex); }
		}
		
		public boolean isThirdOptionSelected() 
		{
			return thirdOption.isSelected();
		}
		
		public boolean isSecondOptionSelected() 
		{
			return secondOption.isSelected();
		}
		
		public boolean isFirstOptionSelected() 
		{
			return firstOption.isSelected();
		}
		
		public void refreshState()
		{
			// ModeSettings.mode is read once, so every check in this call sees the same value. The
			// third box is touched only when mode is 0; under other modes it keeps whatever
			// enabled state it had.
			int mode = ModeSettings.mode;
			try
			{
				boolean state = Application.getInstance().getSession().isActive();
				if (true)
					firstOption.setEnabled(state);
				if (true)
					secondOption.setEnabled(state);
				if (mode == 0)
					thirdOption.setEnabled(state);
				if (true)
				{
					// The label shows strings[5] only when the session is active and mode is 0.
					// Every other combination shows strings[6].
					if (state && mode == 0)
					{
						statusLabel.setText(strings[5]);
					}
					else
					{
						statusLabel.setText(strings[6]);
					}
				}
				
			}
			catch (Exception ex){ ExceptionMonitor.add(ex); }
		}
		
		private static final String[] strings;
		
		static
		{
			String[] encoded = {"", "", "", "", "", "", ""};
			strings = new String[encoded.length];
			// Each entry goes through decode, which XORs every char with one of five values chosen
			// by position modulo 5 and interns the result.
			for (int index = 0; index < encoded.length; index++)
			{
				strings[index] = decode(encoded[index]);
			}
		}
		
		// Undoes the XOR masking of the string table
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch (pos % 5)
				{
					case 0: mask = 103; break;
					case 1: mask = 78; break;
					case 2: mask = 107; break;
					case 3: mask = 23; break;
					default: mask = 8; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			return new String(chars).intern();
		}
	}
