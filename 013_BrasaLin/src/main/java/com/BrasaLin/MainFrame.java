/*
 * Main application window with a BorderLayout content pane holding one ExitDialog panel, placed
 * with constraint strings[0], in an 1100 by 950 frame centred on screen.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MainFrame extends JFrame
{
	protected ExitDialog mainPanel;


	public MainFrame() 
	{
		try
		{
			mainPanel = new ExitDialog();

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(mainPanel, strings[0]);

			setSize(1100, 950);
			setLocationRelativeTo(null);
			setTitle(strings[1]);
			// Closing this window ends the whole JVM, not just the frame.
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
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
				int key;
				// The key repeats every five characters, as in the other decode tables of this
				// package, and each result is interned.
				switch (k % 5)
				{
					case 0:
						key = 82;
						break;
					case 1:
						key = 72;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 69;
						break;
					default:
						key = 90;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
