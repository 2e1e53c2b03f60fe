/*
 * Modal settings dialog for the shared AppContext. The constructor fills an enable check box, a
 * range group and an angle group from the current settings. It places a SequenceView of the shared
 * sequence above a centered OK button and then shows itself. actionPerformed receives both OK
 * clicks and timer ticks. Only the OK path reads the fields back, converts angles to radians,
 * stores them and disposes the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ConfigDialog extends JDialog implements ActionListener {

	protected JCheckBox autoCheck = new JCheckBox(strings[9]);
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(strings[2]);
	
	protected JCheckBox angleCheck = new JCheckBox(strings[10]);
	protected JTextField angleMinField = new JTextField(strings[6]);
	protected JTextField angleMaxField = new JTextField(strings[7]);

	protected JCheckBox enableCheck = new JCheckBox(strings[5]);
	
	protected SequenceView ensembleView;
	
	protected JButton okButton;

	/**
	 * Ticks every 1000 ms into actionPerformed with the timer as source, so the okButton branch
	 * there is skipped for them.
	 */
	protected Timer refreshTimer = new Timer(1000, this);
	
	public ConfigDialog() {
		try {
			AppContext app = AppContext.getInstance();

			LinearLayoutWidget top = LinearLayoutWidget.vert(5, null);
			getContentPane().setLayout(new BorderLayout());
			
			EnsembleWorker_Sequence ens = AppContext.getInstance().getSequence();
			// Listeners already on the shared sequence are cleared before the new view is built on
			// it, and index 0 is selected after that.
			ens.removeAllListeners();
			ensembleView = new SequenceView(ens);
			ens.setSelectedIndex(0);

			{	
				enableCheck.setSelected(app.isCalculationEnabled());
				top.addComponent(enableCheck, 0);
			}

			{
				GridLayoutWidget group = top.createGridLayoutWidget(0, strings[3], 0);
				group.addSimple(0, new JLabel(""), autoCheck);
				group.addSimple(1, new JLabel(strings[12]), minField);
				group.addSimple(2, new JLabel(strings[11]), maxField);
				autoCheck.setSelected(app.isAutoRange());
				minField.setText(Double.toString(app.getRangeMin()));
				maxField.setText(Double.toString(app.getRangeMax()));
			}

			{
				GridLayoutWidget group = top.createGridLayoutWidget(0, strings[13], 0);
				group.addSimple(0, new JLabel(""), angleCheck);
				group.addSimple(1, new JLabel(strings[4]), angleMinField);
				group.addSimple(2, new JLabel(strings[15]), angleMaxField);
				angleCheck.setSelected(app.isAngleFilterEnabled());
				// AppContext keeps angles in radians while the fields show degrees; for example,
				// 0.785398 shows as about 45.0.
				angleMinField.setText(Double.toString(app.getAngleMin() * 180/Math.PI));
				angleMaxField.setText(Double.toString(app.getAngleMax() * 180/Math.PI));
			}

			top.addComponent(ensembleView, 10);
			ensembleView.setBorder(BorderFactory.createLineBorder(Color.black));
			
			getContentPane().add(top, strings[0]);
			
			{
				LinearLayoutWidget bottom = new LinearLayoutWidget(Direction.Horizontal, 3, null);
				bottom.addStretch(10);
				okButton = bottom.createButton(strings[8], this, 0);
				bottom.addStretch(10);
				getContentPane().add(bottom, strings[14]);
			}
			
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			// pack computes the preferred size first, then the dialog grows by 190 pixels in width
			// and 500 in height.
			setSize(getSize().width+190, getSize().height+500);
			setTitle(strings[1]);
			setLocationRelativeTo(null);
			refreshTimer.start();
			// The dialog is application-modal, so this call blocks until dispose, and requestFocus
			// runs only after that.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			AppContext app = AppContext.getInstance();
			// Only an okButton click applies the settings, and only while BuildFlags.count is 0.
			if (BuildFlags.count == 0 && ae.getSource() == okButton) {
				boolean newEnable = enableCheck.isSelected();
				app.setCalculationEnabled(newEnable);
				// updateCalculation runs before the range and angle values below are stored, so it
				// works with the previous ones.
				app.updateCalculation();
				
				{
					app.setAutoRange(autoCheck.isSelected());
					double newDTMin = 
						Tools_Widget.extractDouble(minField, 0, 0, 30000);
					// The arguments depend on the new minimum: a minimum of 500 passes 600 for the
					// maximum field.
					double newDTMax = 
						Tools_Widget.extractDouble(maxField, newDTMin + 100, newDTMin + 100, 30000);
					app.setRangeMin(newDTMin);
					app.setRangeMax(newDTMax);
				}

				{
					double newAngMin = 
						Math.PI * Tools_Widget.extractDouble(angleMinField, 0, -360, 360) / 180;
					// Entered degrees become radians; for example, 90 in the maximum field gives
					// π/2, about 1.5708.
					double newAngMax = 
						Math.PI * Tools_Widget.extractDouble(angleMaxField, 45, 2, 90) / 180;
					app.setAngleFilterEnabled(angleCheck.isSelected());
					app.setAngleMin(newAngMin);
					app.setAngleMax(newAngMax);
				}
				
				dispose();
			}
		}
		
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Filled once when the class loads, before any instance field initializer reads it; entries
	 * serve as label texts, the title and the BorderLayout positions.
	 */
	private static final String[] strings; static {
		String[] values = new String[16];
		int i = 0;
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		values[i++] = decode("");
		strings = values;
	}
	
	/** Reverses the XOR masking of the stored strings, using a repeating five-value key. */
	private static String decode(String a_text) {
		char[] chars = a_text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			// Character i uses the (i mod 5)th key value, so the sixth reuses the first; applying
			// the same XOR again restores the input.
			switch (i % 5) {
				case 0: key = 97; break;
				case 1: key = 58; break;
				case 2: key = 72; break;
				case 3: key = 34; break;
				default: key = 18; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
