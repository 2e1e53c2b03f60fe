/*
 * Shows a modal dialog with one button per given title and reports which button was pressed.
 * showDialog resets selectedIndex to 0 and blocks in setVisible until actionPerformed matches the
 * clicked button, stores its position and disposes the dialog. The caller then reads
 * selectedIndex. Closing the window instead leaves it at 0, the same as pressing the first button.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class ButtonDialog extends JDialog implements ActionListener
{
	protected LinearLayoutWidget buttonPanel;

	protected ArrayList<JButton> buttons = new ArrayList<JButton>();

	public int selectedIndex = 0;

	public ButtonDialog(LinearLayoutWidget.Direction orientation, Frame parentFrame, String title, String... buttonTitles)
	{
		// The true flag makes the dialog modal, which is why setVisible in showDialog does not
		// return until the dialog is disposed.
		super(parentFrame, title, true);

		try {
			getContentPane().setLayout(new BorderLayout());

			buttonPanel = new LinearLayoutWidget(orientation, 3, null);

			for (String buttonTitle : buttonTitles) {
				JButton button = new JButton(buttonTitle);
				button.addActionListener(this);
				buttons.add(button);
				buttonPanel.addComponent(button, 0);
			}

			// panelConstraint gives the BorderLayout region for the button row; the static block
			// fills it before any instance exists.
			getContentPane().add(buttonPanel, panelConstraint);

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			pack();

			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void showDialog()
	{
		try {
			selectedIndex = 0;

			setVisible(true);

			this.requestFocus();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			for (int index = 0; index < buttons.size(); index++) {
				try {
					// Buttons are matched by identity, so the index follows the order of
					// buttonTitles.
					if (e.getSource() == buttons.get(index)) {
						selectedIndex = index;
						dispose();
						return;
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	private static final String	panelConstraint;

	// decodes the layout constraint of the button panel
	static
	{
		{
		char chars1[] = "".toCharArray();
		for (int i = 0, j = chars1.length; j > i; i++) {
			char c0 = chars1[i];
			switch (i % 5) {
			default:
				c0 ^= 0x4c;
				break;
			case 0:
				c0 ^= 4;
				break;
			case 1:
				c0 ^= 6;
				break;
			case 2:
				c0 ^= 0x54;
				break;
			case 3:
				c0 ^= 9;
				break;
			}
			chars1[i] = c0;

		}

		panelConstraint = new String(chars1).intern();
    }
   }

}
