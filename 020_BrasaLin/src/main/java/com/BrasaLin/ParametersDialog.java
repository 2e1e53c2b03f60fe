/*
 * Builds an application-modal dialog with a SequenceView over the shared sequence plus option
 * checkboxes and number fields, fills them from the AppContext singleton, and writes them back
 * when OK is pressed. The constructor builds and shows the window, so it blocks until the dialog
 * closes. actionPerformed copies the fields into AppContext, converting angles from degrees in the
 * fields to radians, then disposes the window. Labels and two layout constraints come from the
 * static strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Implements a dialog window for tuning the plot display parameters.
 */

public class ParametersDialog extends JDialog implements ActionListener
{
	protected SequenceView sequenceView;
	/**
	 * These initializers read strings, which is static and so is already filled by the static
	 * block before any instance is built.
	 */
	protected JCheckBox autoScaleCheck = new JCheckBox(strings[4]), angleCheck =
			new JCheckBox(strings[5]), flagCheck =
					new JCheckBox(strings[1]);
	protected JTextField lowerLimitField = new JTextField(""),
			upperLimitField = new JTextField(strings[9]), startAngleField =
					new JTextField(strings[10]), stepAngleField =
							new JTextField(strings[7]);
	protected JButton okButton;

	/**
	 * Once started at the end of the constructor, this timer ticks every 1000 ms with this dialog
	 * as listener, and actionPerformed returns without action for it.
	 */
	protected Timer repaintTimer = new Timer(1000, this);

	public ParametersDialog()
	{
		try
		{
			AppContext c = AppContext.getInstance();
			LinearLayoutWidget vertical = LinearLayoutWidget.vert(5, null);
			getContentPane().setLayout(new BorderLayout());

			// ------------------------------- sequence view
			EnsembleWorker_Sequence sb = AppContext.getInstance().getSequence();
			// Listeners already on the shared sequence are dropped before this dialog's view is
			// built on it, and the selection is reset to index 0 only after the view exists.
			sb.removeAllListeners();
			sequenceView = new SequenceView(sb);
			sb.setSelectedIndex(0);

			// -------------------------------- options
			flagCheck.setSelected(c.isFlagEnabled());
			vertical.addComponent(flagCheck, 0);

			GridLayoutWidget horizontal;
			horizontal = vertical.createGridLayoutWidget(0, strings[0], 0);
			horizontal.addSimple(0, new JLabel(""), autoScaleCheck);
			horizontal.addSimple(1, new JLabel(strings[11]), lowerLimitField);
			horizontal.addSimple(2, new JLabel(strings[15]), upperLimitField);
			autoScaleCheck.setSelected(c.isAutoScale());
			lowerLimitField.setText(Double.toString(c.getLowerLimit()));
			upperLimitField.setText(Double.toString(c.getUpperLimit()));
			horizontal = vertical.createGridLayoutWidget(0, strings[14], 0);
			horizontal.addSimple(0, new JLabel(""), angleCheck);
			horizontal.addSimple(1, new JLabel(strings[8]), startAngleField);
			horizontal.addSimple(2, new JLabel(strings[3]), stepAngleField);
			angleCheck.setSelected(c.isAngleEnabled());
			// AppContext holds radians and the field shows degrees, so a stored step of 0.785 rad
			// appears as about 45.0.
			startAngleField.setText(Double.toString(c.getStartAngle() * 180 / Math.PI));
			stepAngleField.setText(Double.toString(c.getStepAngle() * 180 / Math.PI));

			// ---------------------------- add to main panel
			vertical.addComponent(sequenceView, 10);
			sequenceView.setBorder(
					BorderFactory.createLineBorder(Color.black));
			getContentPane().add(vertical, strings[6]);

			// ------------------------------ standard buttons
			LinearLayoutWidget horizontalButtons =
					new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
			horizontalButtons.addStretch(10);
			okButton = horizontalButtons.createButton(strings[12], this, 0);
			horizontalButtons.addStretch(10);
			getContentPane().add(horizontalButtons, strings[13]);

			// -------------------------- finish the window
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// Grows the packed size by 190 px in width and 500 px in height.
			setSize(getSize().width + 190, getSize().height + 500);
			setTitle(strings[2]);
			setLocationRelativeTo(null);
			repaintTimer.start();
			// On a modal dialog this call blocks until the window is hidden or disposed, so the
			// constructor returns only after the user closes it.
			setVisible(true);
			requestFocus();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// ---------------------------------- perform
			AppContext c = AppContext.getInstance();
			boolean asc;
			double ll, ul, startAngle, stepAngle;
			// Only the OK button applies values, and all of them reach AppContext before dispose
			// closes the window and releases the blocked constructor.
			if (!ControlFlags.bypass && e.getSource() == okButton)
			{
				c.setFlagEnabled(flagCheck.isSelected());
				c.applyFlag();
				asc = autoScaleCheck.isSelected();
				c.setAutoScale(asc);
				ll = Tools_Widget.extractDouble(lowerLimitField, 0, 0, 30000);
				// The lower limit must be read first, since the upper limit's remaining arguments
				// are derived from it.
				ul = Tools_Widget.extractDouble(upperLimitField, ll + 100,
						ll + 100, 30000);
				c.setLowerLimit(ll);
				c.setUpperLimit(ul);
				// Degrees from the field become radians: for example, 90 becomes π/2, about 1.571.
				startAngle = Math.PI *
						Tools_Widget.extractDouble(startAngleField, 0, -360, 360) / 180;
				stepAngle = Math.PI *
						Tools_Widget.extractDouble(stepAngleField, 45, 2, 90) / 180;
				c.setAngleEnabled(angleCheck.isSelected());
				c.setStartAngle(startAngle);
				c.setStepAngle(stepAngle);
				dispose();
			}
			else if (e.getSource() == repaintTimer)
			{
				return;
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings = new String[16];
	static
	{
		String[] o = strings;
		int j = 0;
		String s = "", v;
		int i = -1;
		char[] ca;
		int len, x, k;
		char ch;

		while (true) {
			ca = s.toCharArray();
			len = ca.length;
			// Each character is XORed with one of five fixed keys picked by its position modulo 5,
			// and the result is interned.
			for (x = 0; (len=len)>x; x++)
			{
				ch = ca[x];
				switch (x % 5)
				{
					case 0:
						k = 115;
						break;
					case 1:
						k = 70;
						break;
					case 2:
						k = 39;
						break;
					case 3:
						k = 34;
						break;
					default:
						k = 3;
						break;
				}
				ca[x] = (char) (ch ^ k);
			}
			v = new String(ca).intern();
			o[j++] = v;
			// i starts at -1 and the loop continues while ++i stays below 15, so it runs 16 times
			// and fills strings[0] to strings[15] once each.
			if (++i < 15)
			{
				s = "";
				continue;
			}
			break;
		}
	}
}
