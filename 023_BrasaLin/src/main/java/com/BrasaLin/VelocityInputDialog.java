/*
 * Modal dialog with one row per velocity model column, each row holding a label, a text field and
 * an Apply button, plus a Close button. rowButtons and rowFields are parallel lists, and list
 * index i maps to velocity column i + 1. Pressing a row's Apply reads that field as a double and
 * runs two formatted commands naming that column and value. It then refreshes the views and writes
 * a timestamped note to the history. The constructor shows the dialog itself, and because the
 * dialog is application modal, construction blocks until the dialog is closed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class VelocityInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener {
	public VelocityInputDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());

			AppContext app = AppContext.getInstance();
			// The column count sets the number of rows. With zero columns, only the Close button
			// appears.
			int rowCount = app.getProject().getVelocityModel().getColumnCount();

			// Create layout widget
			GridLayoutWidget layout = new GridLayoutWidget(3);

			// Fill the layout with rows
			int row = 0;
			// The label number i starts at 1 while the grid row starts at 0, so with three
			// columns, labels formatted with 1, 2 and 3 go into rows 0, 1 and 2.
			for (int i = 1; i <= rowCount; i++, row++) {
				String label = String.format(strings[XS_ROW_LABEL], i);
				JTextField field = new JTextField(strings[XS_FIELD_TEXT]);
				JButton button = new JButton(strings[XS_APPLY]);
				button.addActionListener(this);

				// Adding the button and field in the same iteration keeps the two lists aligned by
				// index, which actionPerformed depends on.
				rowButtons.add(button);
				rowFields.add(field);

				layout.addComponent(new JLabel(label), row, 0, 1, 0.0);
				// The field gets weight 2.0 while the label and button get 0.0.
				layout.addComponent(field, row, 1, 1, 2.0);
				layout.addComponent(button, row, 2, 1, 0.0);
			}

			// Create closing layout.
			LinearLayoutWidget closeLayout = new LinearLayoutWidget(Direction.Horizontal, 3, null);
			// Equal stretches on both sides of the Close button place it between them.
			closeLayout.addStretch(10);
			closeLayout.addComponent(closeButton, 0);
			closeLayout.addStretch(10);
			closeButton.addActionListener(this);

			// Fill the dialog with the rows
			getContentPane().add(layout, strings[XS_ROWS_CONSTRAINT]);
			getContentPane().add(closeLayout, strings[XS_BUTTONS_CONSTRAINT]);

			// Set up dialog
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setModalityType(ModalityType.APPLICATION_MODAL);

			pack();
			// After pack computes the preferred size, the width is increased by 100 pixels and the
			// height is kept.
			setSize(getSize().width + 100, getSize().height);
			setTitle(strings[XS_TITLE]);
			setLocationRelativeTo(null);
			// For an application-modal dialog, this call does not return until the dialog is
			// disposed.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			AppContext app = AppContext.getInstance();

			// Check for the row apply buttons
			for (int i = 0; i < rowButtons.size(); i++) {
				// Buttons are matched by identity, and the position of the match selects the field
				// and the column.
				if (e.getSource() == rowButtons.get(i)) {
					// Set velocity from field text if available
					JTextField field = rowFields.get(i);
					// The field text is converted by Tools_Widget.extractDouble, which also
					// receives the constants 2000.0, 10.0 and 50000.0.
					double value = Tools_Widget.extractDouble(field, 2000.0, 10.0, 50000.0);
					// The list index is zero-based and column numbers start at 1, so the first
					// row's button (index 0) targets column 1.
					String colName = Pecos.getColNameVel(i + 1);
					String command = String.format(strings[XS_FIRST_COMMAND], colName, value);
					app.getCommandProcessor().execute(command);
					// Both commands use the same column name and value, and the first is executed
					// before the second is built.
					command = String.format(strings[XS_SECOND_COMMAND], colName, value);
					app.getCommandProcessor().execute(command);
					// Views are refreshed only after both commands have run.
					app.refreshViews();

					// Output notice to history
					History h = app.getHistoryManager().getHistory();
					h.addWithTime(strings[XS_HISTORY_TITLE]);
					h.add(colName + strings[XS_HISTORY_SEPARATOR] + Double.toString(value));
				}
			}

			// Dialog close button
			if (e.getSource() == closeButton)
				dispose();
			return;
		} catch (Exception excep) {
			ExceptionMonitor.add(excep);
			return;
		}
	}

	public void handleGenericObjectListener(Object start, Object end) {
	}

	// /////////////////////////////////////////////////////////////////////////
	// Data
	protected JButton closeButton = new JButton(strings[XS_CLOSE]);
	protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();

	// /////////////////////////////////////////////////////////////////////////
	// Strings
	//
	private static final int XS_TITLE = 0;
	private static final int XS_BUTTONS_CONSTRAINT = 1;
	private static final int XS_CLOSE = 2;
	private static final int XS_APPLY = 3;
	private static final int XS_ROWS_CONSTRAINT = 4;
	private static final int XS_FIELD_TEXT = 5;
	private static final int XS_ROW_LABEL = 6;
	private static final int XS_SECOND_COMMAND = 7;
	private static final int XS_HISTORY_TITLE = 8;
	private static final int XS_HISTORY_SEPARATOR = 9;
	private static final int XS_FIRST_COMMAND = 10;

	private static String[] strings;
	static {
		// Eleven slots, matching the indexes 0 through 10 defined above.
		strings = new String[11];
		strings[XS_TITLE] = XS("");
		strings[XS_BUTTONS_CONSTRAINT] = XS("");
		strings[XS_CLOSE] = XS("");
		strings[XS_APPLY] = XS("");
		strings[XS_ROWS_CONSTRAINT] = XS("");
		strings[XS_FIELD_TEXT] = XS("");
		strings[XS_ROW_LABEL] = XS("");
		strings[XS_SECOND_COMMAND] = XS("");
		strings[XS_HISTORY_TITLE] = XS("");
		strings[XS_HISTORY_SEPARATOR] = XS("");
		strings[XS_FIRST_COMMAND] = XS("");
	}

	// Decodes a stored string by XOR with a five-character key
	private static String XS(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
