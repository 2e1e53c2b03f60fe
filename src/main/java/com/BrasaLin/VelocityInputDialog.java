/*
 * Modal dialog with one row for each column the application's column source reports; each row has
 * a numbered label, a text field and a button. Pressing a row's button reads that row's field,
 * formats two statements from the column's velocity name and the value, runs both against the
 * current database, refreshes the views and writes two history entries. The close button disposes
 * the dialog. When ControlFlags.state is nonzero, the constructor returns as soon as the first row
 * is added, and actionPerformed handles only index 0, whatever the event source.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
	protected JButton closeButton = new JButton(strings[9]);
	/**
	 * The two lists share indices, so entry i in each belongs to column i + 1.
	 */
	protected ArrayList<JButton> actionButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField> valueFields = new ArrayList<JTextField>();

	public VelocityInputDialog()
	{
		int modeFlag = ControlFlags.state;
		
		try
		{
			getContentPane().setLayout(new BorderLayout());
			
			AppContext.getInstance();
			// The column count is read only once, so rows are built for the columns that exist
			// when the dialog opens.
			final int channels = AppContext.getInstance().getColumnSource().getColumnCount();
	
			GridLayoutWidget gridpanel = new GridLayoutWidget(3);
			int row = 0;
	
			for (int ch = 1; ch <= channels; ch++)
			{
				// Channels are numbered from 1, matching the i + 1 passed to getColNameVel in
				// actionPerformed.
				String label = String.format(strings[5], ch);
				JTextField veluvalfield = new JTextField(strings[6]);
				JButton velubutton = new JButton(strings[7]);
				velubutton.addActionListener(this);

				actionButtons.add(velubutton);
				valueFields.add(veluvalfield);
	
				gridpanel.addComponent(new JLabel(label), row, 0, 1.0, 0.0);
				gridpanel.addComponent(veluvalfield, row, 1, 1.0, 2.0);
				gridpanel.addComponent(velubutton, row, 2, 1.0, 0.0);
				row++;
	
				// A nonzero flag returns here, which skips the close button, the layout and
				// setVisible, so the dialog is never shown.
				if (modeFlag != 0)
				{
					return;
				}
			}
	
			LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			buttonPanel.addStretch(10);
			buttonPanel.addComponent(closeButton, 0);
			buttonPanel.addStretch(10);
			closeButton.addActionListener(this);
	
			// The grid and the button panel go into the BorderLayout regions named by entries 10
			// and 8 of the string table.
			getContentPane().add(gridpanel, strings[10]);
			getContentPane().add(buttonPanel, strings[8]);
	
			// Because the dialog is application-modal, setVisible(true) below blocks this
			// constructor until the dialog closes.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// Widens the packed size by 100 pixels and keeps the packed height.
			setSize(getSize().width + 100, getSize().height);
	
			setTitle(strings[4]);
			setLocationRelativeTo(null);
			setVisible(true);
	
			requestFocus();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object eventArg)
	{
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		int modeFlag = ControlFlags.state;
		try
		{
			AppContext appcontext = AppContext.getInstance();

			for (int i = 0; i < actionButtons.size(); i++)
			{
				// Each row's button is compared with the event source; the loop keeps scanning
				// after a match, but no other button can be the same source.
				if (modeFlag != 0 || actionevent.getSource() == actionButtons.get(i))
				{
					String valueField = strings[2];
					String dialogTitlePrefixString = null;
					String tabTitlePostfixString = null;
					String velocityString = null;
					String logEntryString = strings[3];
					
					// With the mode flag set, the event source itself is read as the value field.
					JTextField textField = (JTextField) (modeFlag != 0 ? actionevent.getSource() : valueFields.get(i));
					// The field is passed to Tools_Widget with the constants 2000, 10 and 50000,
					// and the resulting double feeds both statements and the history line.
					double value = Tools_Widget.extractDouble(textField, 2000.0D, 10D, 50000D);
					
					// Column numbers are 1-based here, so row 0 uses column 1.
					velocityString = Pecos.getColNameVel(i + 1);
					dialogTitlePrefixString = String.format(strings[0], velocityString, value);
					tabTitlePostfixString = String.format(strings[1], velocityString, value);
					// Each statement opens its own RuntimeConfig on the current database name
					// before it runs, and the views are refreshed only after both have run.
					RuntimeConfig.open(false, appcontext.getDatabaseName()).execute(dialogTitlePrefixString);
					RuntimeConfig.open(false, appcontext.getDatabaseName()).execute(tabTitlePostfixString);
					appcontext.refreshViews();
					
					// History gets a timestamped header entry and then one line joining the column
					// name, a separator string and the value; a value of 2000 is written as
					// 2000.0.
					History history = ProjectHistory.get();
					history.addWithTime(logEntryString);
					history.add(velocityString + valueField + Double.toString(value));
				}

				if (modeFlag != 0)
				{
					break;
				}
			}

			// This check comes after the row loop, so a close click first runs through the loop
			// without matching any row button.
			if (actionevent.getSource() == closeButton)
			{
				dispose();
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static
	{
		String[] decodedStrings = new String[11];
		int index = 0;
		String encodedString = "";
		// Starts at -1 and then steps through 0 to 9, storing eleven strings; case 9 exits with
		// the array full.
		int byteIndex = -1;
		decode:
		do
		{
			String decodedString = "";
			char encodedChars[] = encodedString.toCharArray();
			char decodedChars[] = encodedChars;
			for (int i = 0; decodedChars.length > i; i++)
			{
				char encodedChar = decodedChars[i];
				int keyByte;
				// Same position-modulo-5 XOR scheme, with this class's own five key values.
				switch (i % 5)
				{
					case 0:
						keyByte = 49;
						break;
	
					case 1:
						keyByte = 5;
						break;
	
					case 2:
						keyByte = 62;
						break;
	
					case 3:
						keyByte = 120;
						break;
	
					default:
						keyByte = 82;
						break;
				}
	
				char decodedChar = (char)(encodedChar ^ keyByte);
				decodedChars[i] = decodedChar;
			}
	
			decodedString = new String(decodedChars).intern();
			switch (byteIndex)
			{
			default:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 0;
				break;

			case 0:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 1;
				break;

			case 1:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 2;
				break;

			case 2:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 3;
				break;

			case 3:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 4;
				break;

			case 4:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 5;
				break;

			case 5:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 6;
				break;

			case 6:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 7;
				break;

			case 7:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 8;
				break;

			case 8:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 9;
				break;

			case 9:
				decodedStrings[index++] = decodedString;
				break decode;
			}
		} while (true);
		strings = decodedStrings;
	}
}
