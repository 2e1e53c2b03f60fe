/*
 * Modal dialog that shows one button per given name in a row or column and records which one was
 * pressed. The caller builds it, calls showDialog, which blocks while the modal dialog is open,
 * and then reads selectedIndex. Pressing a button stores its position in the name list and
 * disposes the dialog; closing the window any other way leaves index 0.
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

public class ChoiceDialog extends JDialog implements ActionListener
{
	public ChoiceDialog(final LinearLayoutWidget.Direction orientation, final Frame frame,final String title,final String... namelist)
	{
		super(frame, title, true);
		try{
			getContentPane().setLayout(new BorderLayout());
			buttonPanel = new LinearLayoutWidget(orientation, 3, null);
			String[] arrayOfBL = namelist;
			int strLen = arrayOfBL.length;
			int str = 0;
			while(str<strLen)
			{
				String strName = arrayOfBL[str];
				JButton button = new JButton(strName);
				button.addActionListener(this);
				buttons.add(button);
				buttonPanel.addComponent(button, 0);
				str++;
			}
			getContentPane().add(buttonPanel, layoutConstraint);
			// Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing from the title bar also ends
			// the modal wait.
			setDefaultCloseOperation(2);
			pack();
			setLocationRelativeTo(null);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public void showDialog()
	{
		try{
			// The index is reset before showing so that a dialog closed without a choice reports
			// the first entry, not an earlier choice.
			selectedIndex = 0;
			setVisible(true);
			requestFocus();
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try{
			int btnLen = buttons.size();
			for(int i=0;i<btnLen;i++)
			{
				// Buttons are matched by identity, and the list was filled in namelist order, so i
				// is the index of the pressed name.
				if(e.getSource()==buttons.get(i)){
					selectedIndex = i;
					dispose();
					break;
				}
			}
		}catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}
	public int	selectedIndex = 0;
	protected ArrayList<JButton> buttons = new ArrayList<JButton>();
	protected LinearLayoutWidget buttonPanel;
	private static final String layoutConstraint;

	// the constraint is stored scrambled, each character XORed with a repeating five-value key
	static {
		char[] chars = "".toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i %5){
				case 0:
					key = 82;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^key);
		}
		layoutConstraint = new String(chars).intern();
	}
}
