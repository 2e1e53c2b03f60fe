/*
 * Shows a modal settings dialog filled from the AppController singleton and writes the edited
 * values back when OK is pressed. The constructor builds the form, which has an auto checkbox, a
 * depth group, an angle group and a sequence view, and then shows itself. Because the dialog is
 * application-modal, setVisible blocks until the dialog is disposed. A one-second timer and the OK
 * button both call actionPerformed, but settings are applied only for the OK source and only while
 * RuntimeFlags.strictMode is zero. Angles appear in degrees on screen and are stored in radians.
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

public class SettingsDialog extends JDialog implements ActionListener
{
	/**
	 * These initializers read labels, which works because the static initializer at the bottom
	 * runs when the class is initialized, before any instance exists.
	 */
	protected JCheckBox enableCheck = new JCheckBox(labels[9]);
	protected JTextField minDepthField = new JTextField("");
	protected JTextField maxDepthField = new JTextField(labels[7]);
	protected JCheckBox angleCheck = new JCheckBox(labels[8]);
	protected JTextField angleField = new JTextField(labels[10]);
	protected JTextField angleRangeField = new JTextField(labels[13]);
	protected JCheckBox autoCheck = new JCheckBox(labels[12]);

	protected JButton okButton;
	protected SequenceView sequenceView;
	protected Timer refreshTimer = new Timer(1000,this);

	public SettingsDialog()
	{
		try
		{
			final AppController app = AppController.getInstance();

			final LinearLayoutWidget mainLayout = LinearLayoutWidget.vert(5,null);
			getContentPane().setLayout( new BorderLayout());

			// Create sequence view
			final EnsembleWorker_Sequence sequence = AppController.getInstance().getSequence();
			// Clears the listeners of the shared sequence before a new view is built over it.
			sequence.removeAllListeners();

			sequenceView = new SequenceView(sequence);
			sequence.setSelectedIndex(0);

			// Enable checkbox - direct from app
			autoCheck.setSelected(app.isAutoEnabled());
			mainLayout.addComponent(autoCheck, 0);

			final GridLayoutWidget enableGrid = mainLayout.createGridLayoutWidget(0, labels[6], 0);
			enableGrid.addSimple(0, new JLabel(""), enableCheck);
			enableGrid.addSimple(1, new JLabel(labels[4]), minDepthField);
			enableGrid.addSimple(2, new JLabel(labels[3]), maxDepthField);

			enableCheck.setSelected(app.isEnabled());
			minDepthField.setText(Double.toString(app.getMinDepth()));
			maxDepthField.setText(Double.toString(app.getMaxDepth()));

			final GridLayoutWidget angleGrid = mainLayout.createGridLayoutWidget(0,
					labels[14], 0);

			angleGrid.addSimple(0, new JLabel(""), angleCheck);
			angleGrid.addSimple(1, new JLabel(labels[15]), angleField);
			angleGrid.addSimple(2, new JLabel(labels[5]), angleRangeField);

			// LoadAll settings from app.
			angleCheck.setSelected(app.isAngleEnabled());
			// Stored radians are shown in degrees, so PI/2 appears as 90.0.
			angleField.setText(Double.toString(180.0 * app.getAngle() / Math.PI));
			angleRangeField.setText(Double.toString(180.0 * app.getAngleRange() / Math.PI));

			mainLayout.addComponent(sequenceView,10);

			sequenceView.setBorder(BorderFactory.createLineBorder(Color.black));

			getContentPane().add(mainLayout, labels[0]);

			// Button bar
			final LinearLayoutWidget buttonRow = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null);
			buttonRow.addStretch(10);
			okButton = buttonRow.createButton(labels[2],this,0);
			buttonRow.addStretch(10);
			getContentPane().add(buttonRow, labels[1]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			pack();
			// Grows the packed size by 190 wide and 500 tall.
			setSize(getSize().width + 190, getSize().height + 500);

			setTitle(labels[11]);
			setLocationRelativeTo(null);
			// The timer must start before setVisible, since that call does not return until the
			// modal dialog closes.
			refreshTimer.start();
			setVisible(true);
			requestFocus();

		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent arg0)
	{
		try
		{
			final AppController app = AppController.getInstance();

			// Timer ticks have the timer as their source, so they fall through without effect.
			if ((RuntimeFlags.strictMode == 0)&&(arg0.getSource() == okButton))
			{
				// Enable checkbox
				app.setAutoEnabled(autoCheck.isSelected());
				app.commit();
				app.setEnabled(enableCheck.isSelected());

				final double minDepth     = Tools_Widget.extractDouble(minDepthField, 0.0  , 0.0, 30000.0);
				// Both numbers after the field derive from minDepth, so a minDepth of 200 gives
				// 300 for each.
				final double maxDepth     = Tools_Widget.extractDouble(maxDepthField, minDepth + 100.0 , minDepth + 100.0, 30000.0);

				app.setMinDepth(minDepth);
				app.setMaxDepth(maxDepth);

				// Degrees go back to radians, so 180 becomes PI.
				final double angle        = Math.PI * Tools_Widget.extractDouble(angleField, 0.0 ,-360.0, 360.0) / 180.0;
				final double angleRangeDeg= Tools_Widget.extractDouble(angleRangeField, 45.0 , 2.0, 90.0);
				final double angleRange   = Math.PI * angleRangeDeg / 180.0;

				app.setAngleEnabled(angleCheck.isSelected());
				app.setAngle(angle);
				app.setAngleRange(angleRange);

				// Cleanup and self destruct
				dispose();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Filled by the static block below, which turns each entry of encoded into a label.
	 */
	private static final String[] labels;
	static
	{

		final String[] encoded =new String[]
				{
						"",		//0
						"",		//1
						"",		//2
						"",		//3
						"",		//4
						"",		//5
						"",		//6
						"",		//7
						"",		//8
						"",		//9
						"",		//10
						"",		//11
						"",		//12
						"",		//13
						"",		//14
						"",		//15

				};
		final char keys[] =new char[]{106,126,47,108,2};
		final String[] decoded = new String[encoded.length];
		// Each character is XORed with keys, cycling every five positions, and the result is
		// interned.
		for (int n = 0; n < encoded.length; n++)
		{
			final char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char) (chars[k] ^ keys[k % 5]);
			decoded[n] = new String(chars).intern();
		}
		labels = decoded;
	}
}
