/*
 * Builds the controls of an options section: two check boxes whose labels come from a static
 * string table and a combo list wrapper. Both check boxes report to the same action listener, and
 * changes in the combo go to the object listener passed in. The two view fields are left null by
 * the constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel2
	{
	public JCheckBox enableBox;
	public JCheckBox disableBox;
	public ComboStringListWrapper sourceCombo;
	protected ViewPanel primaryView;
	protected ViewPanel secondaryView;
	final QueryPanel owner;
	private static final String[] lookupStrings;


	//------------------------------------------------------------------------------
	//
	//   Name:     OptionsPanel2
	//
	//   Function: Class constructor
	//

	public OptionsPanel2(final QueryPanel nodule, final ActionListener blocker, final GenericObjectListener.Listener course)
		{
		int flag;

		flag = ConflictTabbedPane.abortFlag;

		owner = nodule;
		enableBox = new JCheckBox(OptionsPanel2.lookupStrings[0]);
		disableBox = new JCheckBox(OptionsPanel2.lookupStrings[1]);
		sourceCombo = new ComboStringListWrapper();

		enableBox.addActionListener(blocker);
		disableBox.addActionListener(blocker);

		sourceCombo.listener().addListener(course);

		// While ConflictTabbedPane.abortFlag is nonzero, each construction flips the shared
		// AppContext.enabled flag.
		if (flag != 0)
			{
			AppContext.enabled = !AppContext.enabled;
			}

		return;
		}

	static
		{
		String[] strings;
		char c;
		int index;
		int next;
		int pos;
		int step;
		int length;
		String s;
		char[] chars;
		int key;
		strings = new String[2];
		index = 0;
		// The first pass, with step -1, decodes into slot 0 and moves to slot 1; the pass with
		// step 0 fills slot 1 and ends the loop.
		for (s = "", next = -1; ;)
			{
			step = next;
			chars = s.toCharArray();
			length = chars.length;
			for (pos = 0; length > pos; ++pos)
				{
				c = chars[pos];
				switch (pos % 5)
					{
					case 0: key = 79; break;
					case 1: key = 80; break;
					case 2: key = 46; break;
					case 3: key = 127; break;
					default: key = 114; break;
					}
				// Each character is XORed with one of five keys chosen by its position modulo 5.
				chars[pos] = (char)(c ^ key);
				}
			s = new String(chars).intern();
			switch (step)
				{
				case 0:
					strings[index] = s;

					break;
				default:
					strings[index] = s;
					index = 1;
					s = "";
					next = 0;

					continue;
				}
			break;
			}
		lookupStrings = strings;
		}
	}
