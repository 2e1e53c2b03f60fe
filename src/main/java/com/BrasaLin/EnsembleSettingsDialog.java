/*
 * Shows a modal dialog for ensemble settings: the constructor loads current values from the
 * AppContext singleton into check boxes and text fields, wraps the sequence worker in a
 * SequenceView, and blocks in setVisible until closed. Pressing OK makes actionPerformed write the
 * fields back to AppContext with range-limited parsing, converting degree inputs to radians, and
 * dispose the dialog. A one-second timer also calls actionPerformed, where its ticks are ignored.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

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
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class EnsembleSettingsDialog  extends JDialog implements ActionListener
{
protected SequenceView sequencePanel;

protected JCheckBox optionBox = new JCheckBox(strings[5]);

protected JTextField minField = new JTextField("");
protected JTextField maxField = new JTextField(strings[0]);

protected JCheckBox angleBox = new JCheckBox(strings[13]);
protected JTextField angleField = new JTextField(strings[9]);
protected JTextField elevationField = new JTextField(strings[6]);

protected JCheckBox flagBox = new JCheckBox(strings[7]);

protected JButton okButton;

/**
 * Fires every 1000 ms with this dialog as listener; actionPerformed tells its events from the OK
 * button by source.
 */
protected Timer timer = new Timer(1000, this);

public EnsembleSettingsDialog()
	{
	try
		{
		AppContext context = AppContext.getInstance();
		LinearLayoutWidget vbox = LinearLayoutWidget.vert(5, null);
		getContentPane().setLayout(new BorderLayout());

		EnsembleWorker_Sequence worker = AppContext.getInstance().getSequenceWorker();
		// The worker is shared through AppContext, so listeners added by earlier users are dropped
		// before this view is built on it.
		worker.removeAllListeners();

		sequencePanel = new SequenceView(worker);
		worker.setSelectedIndex(0);

		flagBox.setSelected(context.isFlagEnabled());
		vbox.addComponent(flagBox, 0);

		GridLayoutWidget hbox1 = vbox.createGridLayoutWidget(0, strings[8], 0);

		hbox1.addSimple(0, new JLabel(""), optionBox);
		hbox1.addSimple(1, new JLabel(strings[2]), minField);
		hbox1.addSimple(2, new JLabel(strings[10]), maxField);

		optionBox.setSelected(context.isAutoScale());
		minField.setText(Double.toString(context.getMinValue()));
		maxField.setText(Double.toString(context.getMaxValue()));

		GridLayoutWidget hbox2 = vbox.createGridLayoutWidget(0, strings[12], 0);
		hbox2.addSimple(0, new JLabel(""), angleBox);
		hbox2.addSimple(1, new JLabel(strings[1]), angleField);
		hbox2.addSimple(2, new JLabel(strings[3]), elevationField);

		angleBox.setSelected(context.isAngleEnabled());
		// AppContext holds these angles in radians and the fields show degrees, so a stored PI/4
		// appears as 45.0.
		angleField.setText(Double.toString(180*context.getMinAngle()/Math.PI));
		elevationField.setText(Double.toString(180*context.getMaxAngle()/Math.PI));

		vbox.addComponent(sequencePanel, 10);

		sequencePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		getContentPane().add(vbox, strings[11]);

		LinearLayoutWidget hbox4 = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		hbox4.addStretch(10);
		okButton = hbox4.createButton(strings[14], this, 0);
		hbox4.addStretch(10);
		getContentPane().add(hbox4, strings[15]);

		// With application modality, setVisible(true) below blocks until the dialog is disposed,
		// so the timer is started before it and requestFocus runs only after the dialog closes.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();

		setSize(getSize().width + 190, getSize().height + 500);
		setTitle(strings[4]);
		setLocationRelativeTo(null);

		timer.start();
		setVisible(true);
		requestFocus();
		}
	catch(Exception e)
		{
		ExceptionMonitor.add(e);		
		}
	}


@Override
public void actionPerformed(ActionEvent e)
	{
	try
		{
		Object bbbb = e.getSource(); 
		AppContext context = AppContext.getInstance();
		// Settings are saved only when the source is the OK button and ExceptionMonitor.a is zero;
		// any other source, such as a timer tick, changes nothing.
		if      (ExceptionMonitor.a == 0 && bbbb == okButton)
			{   
			context.setFlagEnabled(flagBox.isSelected());
			context.updateSequence();

			context.setAutoScale(optionBox.isSelected());
			
			double min = Tools_Widget.extractDouble(minField, 0.0, 0.0, 30000.0);
			// Both lower arguments are min + 100, so the maximum depends on the minimum parsed
			// just above; with min 500 they become 600.
			double max = Tools_Widget.extractDouble(maxField, min + 100, min + 100, 30000.0);
			
			context.setMinValue(min);
			context.setMaxValue(max);
			
			// Degrees become radians as PI * degrees / 180, so 90 in the field is stored as PI/2.
			double azi = Math.PI * Tools_Widget.extractDouble(angleField, 0.0, -360.0, 360.0)/(180);
			double ele = Math.PI * Tools_Widget.extractDouble(elevationField, 45.0, 2.0, 90.0)/(180);

			context.setAngleEnabled(angleBox.isSelected());
			context.setMinAngle(azi);
			context.setMaxAngle(ele);

			dispose();
			}
		else if (bbbb == timer)
			{
			// timer ticks need no handling
			}
		}
	catch(Exception err)
		{
		ExceptionMonitor.add(err);		
		}
	}

/**
 * Sixteen captions, indexed 0 to 15 by the fields and constructor above; being static, they exist
 * before any instance field reads them.
 */
private static final String[] strings = new String[]
	{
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
	decode(""),
	};

// XOR-decodes an obfuscated string literal
private static String decode(String text)
	{
	char[] chars = text.toCharArray();
	// Each character is XORed with one of five keys chosen by its index modulo 5, and the
	// resulting string is interned.
	for (int n = 0; n < chars.length; n++)
		{
		int key;
		switch (n % 5)
			{
			case 0:
				key = 94;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 109;
				break;
			}
		chars[n] = (char) (chars[n] ^ key);
		}
	return new String(chars).intern();
	}
}
