package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * Validated input field.
 */
public class ValidatedInputField2 extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable, DocumentListener {

	protected LayerModel model;
	
	protected JTextField inputField = new JTextField(ValidatedInputField2.strings[1]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(ValidatedInputField2.strings[0]);
	private static final String[] strings;

	// Strings are stored XOR-masked and decoded at class load.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0: mask = 84;
						break;
					case 1: mask = 116;
						break;
					case 2: mask = 103;
						break;
					case 3: mask = 57;
						break;
					default: mask = 109;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

	protected Color okColor = new Color(150,150,0);



	/** Parameterized constructor. Presents a text field where the user will type a name,
	 * a status label and a confirm checkbox.
	 * @param model LayerModel receiving the validated name.
	 */
	public ValidatedInputField2(LayerModel model) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try {
			this.model = model;

			inputField = addTextField(strings[2], strings[1], null);
			inputField.getDocument().addDocumentListener(this);
			addComponent(statusLabel, 0);
			
			addComponent(confirmBox, 0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			
			addStretch(10);
			validateInput();
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	
	@Override
	public void reset() {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/** Responds to confirm checkbox
	 * @param e the activity
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Maintain state of confirm checkbox
			if (e.getSource() == confirmBox) {
				validateInput();
			}
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}


	/** Required by ItemListener
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {	}
	
	
	
	/** There is no state to bind.
	 */
	@Override
	public GenericObjectListener getListener() {
		return null;
	}
	
	
	
	/** Validates the current input.
	 * @return boolean TRUE for an accepted name
	 */
	@Override
	public boolean isRunning() {	
		return validateInput();
	}


	
	/** Sets the request kind to its default.
	 */
	@Override
	public void start() {
		try {
			// Set default
			model.filterMode = AnisotropyMode.Normal;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/** Does nothing.
	 */
	@Override
	public void stop() {}
	
	


	/** Tests the input string and reports the result on the status label.
	 * If the name is accepted it is stored, prefixed, in the model.
	 * A name that is already taken is accepted only after the confirm checkbox is selected.
	 * @return	boolean is qualified
	 */
	public boolean validateInput() {
		boolean ok = false;
		
		try {
			model.layerColumn = "";	// disqualify name

			String name = inputField.getText();

			statusLabel.setText("");
			int nameSize = name.length();
			if (nameSize < 3) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[8]);
			} else {
				// Tests whether the name conforms to naming rules.
				boolean noSlash = false;
				if (!Tools_Strings.isValidName(name, true, noSlash)) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[5]);
				} else {
					name = strings[4] + name;
					ok = true;
					// The confirm checkbox is shown only when the name is already taken.
					boolean taken = CodeValidator.check(name, true, true);
					confirmBox.setVisible(taken);
					if (!taken) {
						model.layerColumn = name;	// qualify name
						statusLabel.setForeground(Color.blue);
						statusLabel.setText(String.format(strings[3], name));
					} else {
						// Wants acknowledgement
						if (confirmBox.isSelected()) {
							model.layerColumn = name;	// qualify name
							statusLabel.setForeground(okColor);
							statusLabel.setText(String.format(strings[7], name));


						} else {
							statusLabel.setForeground(Color.red);
							statusLabel.setText(String.format(strings[6], name));
							ok = false;
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			ok = false;
		}
		return ok;
	}





	/**
	 * Responds every change in state of the input field 
	 */
	@Override
	public void insertUpdate(DocumentEvent arg0) {		
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Responds every change in state of the input field 
	 */
	@Override
	public void removeUpdate(DocumentEvent arg0) {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Responds every change in state of the input field
	 */
	@Override
	public void changedUpdate(DocumentEvent arg0) {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

}
