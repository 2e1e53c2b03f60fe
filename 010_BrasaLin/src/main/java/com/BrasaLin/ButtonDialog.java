/*
 * Shows a modal dialog with one button per given name, laid out in a line, and records which
 * button was clicked in selectedIndex before closing. Because the dialog is modal, open blocks in
 * setVisible until a button click or the window's close control disposes it, so callers read
 * selectedIndex after open returns.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ButtonDialog extends JDialog implements ActionListener {
	protected LinearLayoutWidget buttonPanel;
	protected ArrayList<JButton> buttons;
	/**
	 * Zero-based index of the clicked button. It stays 0 when the window is closed without a
	 * click, which looks the same as picking the first button.
	 */
	public int selectedIndex;
	private static final String encodedStrings;

	static {char[] ca=("").toCharArray();for(int i=0,len=ca.length;i<len;i++){ ca[i] = (char)(ca[i] ^ ((i % 5 == 0) ? 54 : ((i % 5 == 1) ? 124 : ((i % 5 == 2) ? 77 : ((i % 5 == 3) ? 124 : 53)))));}encodedStrings=new String(ca).intern();}


	public ButtonDialog(LinearLayoutWidget.Direction orientation, Frame owner,
			String title, String... buttonNames) {
		super(owner, title, true);
		boolean flag;
		flag = ExceptionMonitor.a != 0;
		this.buttons = new ArrayList<JButton>();
		this.selectedIndex = 0;
	
		try {

			this.getContentPane().setLayout(new BorderLayout());
	
			this.buttonPanel = new LinearLayoutWidget(orientation, 3, null);

			for (String bn: buttonNames) {
				JButton aButton = new JButton(bn);
				// The dialog itself listens to every button, and actionPerformed tells them apart
				// by identity.
				aButton.addActionListener(this);
				this.buttons.add(aButton);
				this.buttonPanel.addComponent(aButton, 0);
				if (flag) return;
			}
	
			this.getContentPane().add(this.buttonPanel, encodedStrings);
			
			
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			// Pack must come first so the dialog has its final size before
			// setLocationRelativeTo(null) centres it on the screen.
			this.pack();
			this.setLocationRelativeTo(null);
			
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
	public void open() {
		try {
			// Reset so that a choice from an earlier showing does not carry over when the same
			// dialog is reopened.
			this.selectedIndex = 0;
			this.setVisible(true);
			this.requestFocus();
			
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		boolean flag;
		flag = ExceptionMonitor.a != 0;
		try {
			for (int i = 0; i < this.buttons.size(); i++) {
				if (flag) break;

				// Compared by reference against the stored list. For example, with buttons "Yes",
				// "No" and "Cancel", clicking "Cancel" matches at i = 2, so selectedIndex becomes
				// 2.
				if (e.getSource() == this.buttons.get(i)) {	
					this.selectedIndex = i;
					this.dispose();
					break;
				}	
			}

		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
		
	}
}
