/*
 * Builds an application-modal dialog with one label, text field and button per row, where the row
 * count comes from ProjectContext, plus a centred OK button. Pressing a row's button reads that
 * row's field through Tools_Widget.extractDouble, formats two strings with the row name from
 * Pecos.getColNameVel, passes each to ctx.pb().e, calls ctx.zb(), then writes a timed entry and a
 * name/value line to the History from ctx.tb().a(). rowButtons and rowFields are filled together,
 * so index i in one matches index i in the other. Exceptions go to ExceptionMonitor instead of
 * propagating.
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

public class VelocityDialog extends JDialog implements ActionListener,
		GenericObjectListener.Listener {

	public VelocityDialog() {
		final int flag = DialogGuard.value;
		try {
			getContentPane().setLayout(new BorderLayout());
			final ProjectContext ctx = ProjectContext.c();
			final int nRows = ctx.sb().m().g();

			final GridLayoutWidget gridLayout = new GridLayoutWidget(3);
			int nCols = 0;
			// Rows are numbered from 1 for the label, so a row count of zero or less adds no rows;
			// nCols advances once per row, so each label, field and button share it and take
			// positions 0, 1 and 2.
			for (int iRow = 1; iRow <= nRows; ++iRow) {
				final String labelText = String.format(strings[6], iRow);
				final JTextField field = new JTextField(strings[5]);
				final JButton button = new JButton(strings[3]);
				// The dialog listens to every row button and tells them apart by identity in
				// actionPerformed.
				button.addActionListener(this);
				// Adding the button and field in the same iteration keeps both lists
				// index-aligned, which actionPerformed relies on.
				this.rowButtons.add(button);
				this.rowFields.add(field);
				gridLayout.addComponent(new JLabel(labelText), nCols, 0, 1.0,
						0.0);
				gridLayout.addComponent(field, nCols, 1, 1.0, 2.0);
				gridLayout.addComponent(button, nCols++, 2, 1.0, 0.0);
				// With DialogGuard.value non-zero, the constructor returns after the first row,
				// before the OK button is added or the dialog is shown.
				if (flag != 0)
					return;
			}

			final LinearLayoutWidget lower2 = new LinearLayoutWidget(
					LinearLayoutWidget.Direction.Horizontal, 3, null);
			lower2.addStretch(10);
			lower2.addComponent(this.okButton, 0);
			lower2.addStretch(10);
			// The OK button shares actionPerformed; it matches no row button, so it only leads to
			// dispose.
			this.okButton.addActionListener(this);


			getContentPane().add(gridLayout, strings[1]);
			getContentPane().add(lower2, strings[4]);

			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog.
			this.setDefaultCloseOperation(2);
			pack();
			// Widens the packed size by 100 pixels, e.g. a packed 300x200 becomes 400x200.
			this.setSize(getSize().width + 100, getSize().height);
			this.setTitle(strings[0]);
			this.setLocationRelativeTo(null);
			// Because the dialog is application-modal, this call blocks until the dialog is
			// closed.
			this.setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void handleGenericObjectListener(final Object from, final Object data) {
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final int flag = DialogGuard.value;
		try {
			final ProjectContext ctx = ProjectContext.c();
			// A click on the third row button matches at i = 2, reads rowFields.get(2) and looks
			// up row name 3, since i + 1 turns the zero-based index into the label's row number.
			for (int i = 0; i < this.rowButtons.size(); ++i) {
				final Object src = e.getSource();
				final JTextField velocityField;
				// With DialogGuard.value non-zero, the event source itself is cast to JTextField
				// and the loop stops after its first pass.
				if (flag != 0)
					velocityField = (JTextField) src;
				else if (src == this.rowButtons.get(i))
					velocityField = this.rowFields.get(i);
				else
					continue;
				final double velocity = Tools_Widget.extractDouble(
						velocityField, 2000.0, 10.0, 50000.0);
				final String rowName = Pecos
						.getColNameVel(i + 1);
				final String field = String.format(strings[8], rowName,
						velocity);
				ctx.pb().e(field);
				final String rack_field = String.format(strings[7],
						rowName, velocity);
				ctx.pb().e(rack_field);
				ctx.zb();
				final History hist = ctx.tb().a();
				hist.addWithTime(strings[10]);
				// Double.toString gives text such as "2000.0" for a value of 2000.
				hist.add(rowName + strings[9] + Double.toString(velocity));
				if (flag != 0)
					break;
			}
			// Checked after the loop, so row buttons apply their value without closing the dialog.
			if (e.getSource() == this.okButton)
				dispose();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Instance initializers run before the constructor body, and the static table is filled at
	 * class initialisation, so these exist when the constructor uses them.
	 */
	protected JButton okButton = new JButton(strings[2]);
	protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		final String[] a = new String[11];
		for (int j = 0; j < a.length; ++j) {
			final char[] chars = "".toCharArray();
			for (int n = 0; n < chars.length; ++n) {
				final int key;
				switch (n % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 58;
					break;
				}
				chars[n] ^= key;
			}
			a[j] = new String(chars).intern();
		}
		strings = a;
	}
}
