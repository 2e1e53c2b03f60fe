/*
 * Builds and shows a modal dialog for settings held in AppContext: a flag check box, a track check
 * box with two numeric values, an angle check box with two angles, and a SequenceView over the
 * shared sequence worker. The constructor copies the current AppContext values into the widgets,
 * lays them out and shows the dialog. Pressing OK makes actionPerformed read the widgets back,
 * convert the angles from degrees to radians, store everything in AppContext and dispose the
 * dialog. Closing the dialog any other way stores nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.Dialog;

import javax.swing.BorderFactory;

public class ParametersDialog extends javax.swing.JDialog implements java.awt.event.ActionListener
{	
	protected SequenceView sequencePanel;

	protected javax.swing.JCheckBox trackCheck = new javax.swing.JCheckBox(decodedText[11]);
	protected javax.swing.JTextField valueField = new javax.swing.JTextField("");
	protected javax.swing.JTextField secondValueField = new javax.swing.JTextField(decodedText[3]);
	protected javax.swing.JCheckBox angleCheck = new javax.swing.JCheckBox(decodedText[1]);
	protected javax.swing.JTextField firstAngleField = new javax.swing.JTextField(decodedText[8]);
	protected javax.swing.JTextField secondAngleField = new javax.swing.JTextField(decodedText[15]);
	protected javax.swing.JCheckBox flagCheck = new javax.swing.JCheckBox(decodedText[0]);
	protected javax.swing.JButton okButton;
	/**
	 * Fires every 1000 ms into actionPerformed, which returns without changing anything on these
	 * ticks.
	 */
	protected javax.swing.Timer refreshTimer = new javax.swing.Timer(1000, this);

	//-----------------------------------------------------------------------------------
	//                         ParametersDialog constructor

	public ParametersDialog()
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			LinearLayoutWidget vert = LinearLayoutWidget.vert(5, null);
			getContentPane().setLayout(new java.awt.BorderLayout());
			EnsembleWorker_Sequence sequenceWorker = AppContext.getInstance().sequenceWorker();
			// Listeners registered earlier are dropped before the new view is built on the same
			// worker.
			sequenceWorker.removeAllListeners();
			sequencePanel = new SequenceView(sequenceWorker);
			sequenceWorker.setSelectedIndex(0);

			flagCheck.setSelected(appContext.isFlagEnabled());
			vert.addComponent(flagCheck, 0);

			GridLayoutWidget grid0 = vert.createGridLayoutWidget(0, decodedText[12], 0);
			grid0.addSimple(0, new javax.swing.JLabel(""), trackCheck);
			grid0.addSimple(1, new javax.swing.JLabel(decodedText[6]), valueField);
			grid0.addSimple(2, new javax.swing.JLabel(decodedText[10]), secondValueField);
			trackCheck.setSelected(appContext.isTrackEnabled());
			// Double.toString gives text such as 1500.0 for a stored 1500.
			valueField.setText(java.lang.Double.toString(appContext.getFirstValue()));
			secondValueField.setText(java.lang.Double.toString(appContext.getSecondValue()));

			GridLayoutWidget grid = vert.createGridLayoutWidget(0, decodedText[9], 0);
			grid.addSimple(0, new javax.swing.JLabel(""), angleCheck);
			grid.addSimple(1, new javax.swing.JLabel(decodedText[7]), firstAngleField);
			grid.addSimple(2, new javax.swing.JLabel(decodedText[2]), secondAngleField);
			angleCheck.setSelected(appContext.isAngleEnabled());
			// angles are stored in radians and shown in degrees;
			firstAngleField.setText(java.lang.Double.toString((180.0 * appContext.getFirstAngle()) / java.lang.Math.PI));
			secondAngleField.setText(java.lang.Double.toString((180.0 * appContext.getSecondAngle()) / java.lang.Math.PI));
			
			vert.addComponent(sequencePanel, 10);
			sequencePanel.setBorder(BorderFactory.createLineBorder(Color.black));
			getContentPane().add(vert, decodedText[5]);

	 		LinearLayoutWidget horiz = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		    horiz.addStretch(10);
		    okButton = horiz.createButton(decodedText[13], this, 0);
		    horiz.addStretch(10);
			getContentPane().add(horiz, decodedText[4]);

			// Modality must be set before setVisible; being application-modal, setVisible blocks
			// until the dialog is disposed, so the constructor returns only after the dialog
			// closes.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			pack();
			// The packed size is enlarged by 190 pixels in width and 500 in height.
			setSize(getSize().width + 190, getSize().height + 500);
			setTitle(decodedText[14]);
			setLocationRelativeTo(null);
			refreshTimer.start();
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			// Any exception while building is reported and the constructor returns normally.
			ExceptionMonitor.add(e);
		}
	}

	//-----------------------------------------------------------------------------------
	//                         actionPerformed

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try
		{
			AppContext appContext = AppContext.getInstance();

			Object source = e.getSource();
			// Upper bound passed for both numeric fields.
			final double MAX_VELOCITY = 30000.0;
			if(source == okButton)
			{
				appContext.setFlagEnabled(flagCheck.isSelected());
				appContext.applyFlagSetting();
				boolean doTrack = trackCheck.isSelected();
				appContext.setTrackEnabled(doTrack);

				double dv = Tools_Widget.extractDouble(valueField, 0.0, 0.0, MAX_VELOCITY);
				// The bounds for the second value are built from dv, so the first field must be
				// read before this one.
				double nextv = Tools_Widget.extractDouble(secondValueField, dv + 100.0, dv + 100.0, MAX_VELOCITY);
				appContext.setFirstValue(dv);
				appContext.setSecondValue(nextv);

				double dr = Tools_Widget.extractDouble(firstAngleField, 0, -360.0, 360.0);
				double nextr = Tools_Widget.extractDouble(secondAngleField, 45, 2.0, 90.0);
				// Converts the degrees typed back into radians, the reverse of the constructor's
				// display; 90 becomes about 1.5708.
				dr = (dr * java.lang.Math.PI) / 180.0;
				nextr = (nextr * java.lang.Math.PI) / 180.0;
				
				boolean doAngles = angleCheck.isSelected();
				appContext.setAngleEnabled(doAngles);
				appContext.setFirstAngle(dr);
				appContext.setSecondAngle(nextr);
				
				// Reached only if every step above succeeded; if one throws, the catch reports it
				// and the dialog stays open.
				dispose();
			}
			if(source == refreshTimer)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			// Errors are reported rather than rethrown, so the event thread keeps running.
			ExceptionMonitor.add(ex);
		}
	}

	// ----------------------------------------------------------------------------------------------
	//                                    decodedText

	private static final String[] decodedText = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")};

	/**
	 * Same position-keyed XOR scheme as in MarkerLayer but with its own five keys: position 7 uses
	 * the case 2 key, and the result is interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 108; break;
				case 1: key = 29; break;
				case 2: key = 50; break;
				case 3: key = 47; break;
				default: key = 22; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
