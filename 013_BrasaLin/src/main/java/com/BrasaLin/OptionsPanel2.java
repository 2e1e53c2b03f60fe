/*
 * Panel showing three checkboxes stacked in a vertical BasePanel, which fills the BorderLayout
 * region named by strings[1]. Only the first box gets a label, from strings[0]; the other two have
 * empty text. A failure while building is logged, leaving any later controls unset.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;

public class OptionsPanel2 extends JPanel implements ItemListener
{
	BasePanel controls;
	JCheckBox firstCheck;
	JCheckBox secondCheck;
	JCheckBox thirdCheck;


	public OptionsPanel2()
	{
		super();

		try 
		{
			setLayout(new BorderLayout());
			controls = new BasePanel(Orientation.Vertical, 3, null);
			add(controls, strings[1]);
			firstCheck = controls.addCheckBox(strings[0], 5, null);
			secondCheck = controls.addCheckBox("", 5, null);
			thirdCheck = controls.addCheckBox("", 5, null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Empty handler, so item events reaching this panel change nothing.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
	}


	private static final String[] strings = decode(
			"", "");


	// strings are stored XOR-encoded with a five character key
	private static String[] decode(String... encoded)
	{
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; k++)
			{
				// Position k of each string is XORed with the key picked by k % 5, and the result
				// is then interned.
				int key;
				switch (k % 5)
				{
					case 0:
						key = 126;
						break;
					case 1:
						key = 119;
						break;
					case 2:
						key = 106;
						break;
					case 3:
						key = 80;
						break;
					default:
						key = 37;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
