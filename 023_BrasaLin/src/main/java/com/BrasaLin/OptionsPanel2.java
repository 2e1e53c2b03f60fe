/*
 * Builds a panel that holds a vertical linear layout with three check boxes. The layout is added
 * in a BorderLayout region named by the first entry of a static string table. Only the first box
 * takes its label from that table. If any step of construction throws, the exception goes to
 * ExceptionMonitor and any field not yet assigned stays null.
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

public class OptionsPanel2 extends JPanel implements ItemListener
	{
	public OptionsPanel2()
		{
		try
			{
			this.setLayout(new BorderLayout());
			// The layout must exist before the check boxes, because all three are created through
			// it, in top-to-bottom call order.
			layout = new LinearLayoutWidget(Direction.Vertical, 3,null);
			this.add(layout,strings[0]);
			
			firstCheck = layout.createCheckBox(strings[1], 5, null);
			secondCheck = layout.createCheckBox("", 5, null);
			thirdCheck = layout.createCheckBox("", 5, null);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	public void itemStateChanged(ItemEvent e)
		{
		}
	
	LinearLayoutWidget layout;
	JCheckBox firstCheck;
	JCheckBox secondCheck;
	JCheckBox thirdCheck;
	
	static
		{
		String[] strings = new String[2];
		int i = 0;

		strings[i++] = decode("");	// 0
		strings[i++] = decode("");	// 1

		OptionsPanel2.strings = strings;
		}
	private static String[] strings;
	
	/* XOR-decodes a string table entry */
	private static String decode(String iText)
		{
		// Keys cycle by character position modulo 5, so characters 0, 5 and 10 use the same key.
		// The interned result makes equal entries share one instance.
		char[] chars = iText.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 48; break;
				case 1: key = 89; break;
				case 2: key = 33; break;
				case 3: key = 114; break;
				default: key = 121; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	}
