/*
 * Collects a name in a text field and re-validates it on every edit, checkbox click, reset and
 * isRunning call, passing the accepted value to the shared LayerModel. validateInput clears
 * model.layerColumn, checks length and alphanumeric content, and adds the stringTable[0] prefix.
 * It then asks CodeValidator whether the prefixed name needs confirmation, which shows the
 * checkbox and makes acceptance depend on it being ticked. start only sets the model's filter
 * mode.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class AlphanumericInputPanel extends LinearLayoutWidget
		implements ItemListener, ActionListener, Controllable, DocumentListener {
	protected LayerModel model;

	/**
	 * Replaced in the constructor by the field createSubTextField returns, and only that one gets
	 * the document listener.
	 */
	protected JTextField inputField = new JTextField(stringTable[8]);
	protected JLabel messageLabel = new JLabel("");
	protected JCheckBox confirmBox = new JCheckBox(stringTable[6]);
	protected Color highlightColor = new Color(150, 150, 0);


	public AlphanumericInputPanel(LayerModel model) {
		super(Direction.Vertical, 3, null);
		try {
			this.model = model;

			//add components to panel
			this.inputField = this.createSubTextField(stringTable[7], stringTable[8], null);
			// Every insert or removal re-runs validateInput, so the message and model follow the
			// typing.
			this.inputField.getDocument().addDocumentListener(this);
			this.addComponent(this.messageLabel, 0);
			this.addComponent(this.confirmBox, 0);
			// Starting unticked means a name needing confirmation is rejected until the user ticks
			// the box.
			this.confirmBox.setSelected(false);
			this.confirmBox.addActionListener(this);
			this.addStretch(10);

			//validate
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void reset() {
		try {
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			if (evt.getSource() == this.confirmBox)
				this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		//do nothing
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean isRunning() {
		// Readiness comes from re-validating, so this call also refreshes the message and may
		// clear or set model.layerColumn.
		return this.validateInput();
	}

	@Override
	public void start() {
		try {
			//set data model state (no validation here)
			this.model.filterMode = AnisotropyMode.Normal;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void stop() {
		//nothing to do
	}

	public boolean validateInput() {
		// When nonzero, the length and alphanumeric checks give way to a plain non-empty test, and
		// the result is CodeValidator's answer without reading the checkbox or setting
		// layerColumn.
		int flag = ExceptionMonitor.a;
		try {
			int nSize;
			boolean b3;
			// Cleared first so a rejection below leaves no stale name in the model.
			this.model.layerColumn = "";

			//(1) validate minimum length
			String name = this.inputField.getText();

			this.messageLabel.setText("");
			nSize = name.length();

			// e.g. "ab" (length 2) stops here, while "abc" goes on to the content check.
			if (flag == 0 && nSize < 3) {
				this.messageLabel.setForeground(Color.red);
				this.messageLabel.setText(stringTable[5]);
				return false;
			}

			//(2) validate alphanumeric content
			b3 = nSize != 0;
			if (flag == 0) {
			b3 = Tools_Strings.isAlphaNumeric(name, true, false);
			}

			if (b3 == false) {
				this.messageLabel.setForeground(Color.red);
				this.messageLabel.setText(stringTable[1]);
				return false;
			}
			else {
				// The prefix is added after both checks, so they apply only to the typed part.
				name = stringTable[0] + name;
			}

			//(3) ask for confirmation where required
			boolean b4 = CodeValidator.check(name, true, true);
			// Hidden whenever no confirmation is needed, even if left ticked.
			this.confirmBox.setVisible(b4);
			if (flag != 0)
				return b4;

			if (b4) {
				b3 = this.confirmBox.isSelected();
				if (b3) {
					this.model.layerColumn = name;
					this.messageLabel.setForeground(highlightColor);
					this.messageLabel.setText(String.format(stringTable[4], name));
					return true;
				}
				else {
					this.messageLabel.setForeground(Color.red);
					this.messageLabel.setText(String.format(stringTable[3], name));
					return false;
				}
			}
			else {
				this.model.layerColumn = name;
				this.messageLabel.setForeground(Color.blue);
				this.messageLabel.setText(String.format(stringTable[2], name));
				return true;
			}

		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent evt) {
		try {
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent evt) {
		try {
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent evt) {
		try {
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Fills all nine slots through a state machine: i1 starts at -1 so the default branch stores
	 * slot 0, cases 0 to 6 each store the next slot, and case 7 stores slot 8 and breaks out. Each
	 * entry is XOR-ed with a five-key cycle by index mod 5.
	 */
	private static final String[] stringTable = new String[9];  static { String[] table = stringTable;
	int i1 = -1, i2 = 0; String encoded; do { encoded = ""; char[] data = encoded.toCharArray();
	char[] chars = data; for (int ix = 0, len = data.length; len > ix; ix++) {
	char c = chars[ix]; switch(ix%5) { case 0: c ^= '+'; break;case 1: c ^= '\u001c'; break;
	case 2: c ^= '\u0010'; break;case 3: c ^= 'F'; break;
	default: c ^= '\u001d';}	chars[ix] = c;}
	encoded = new String(chars); encoded = encoded.intern(); switch( i1 ) {
	case 0: table[i2] = encoded; table = stringTable; i2 = 2; encoded = ""; i1 = 1; continue;
	case 1: table[i2] = encoded; table = stringTable; i2 = 3; encoded = ""; i1 = 2; continue;
	case 2: table[i2] = encoded; table = stringTable; i2 = 4; encoded = ""; i1 = 3; continue;
	case 3: table[i2] = encoded; table = stringTable; i2 = 5; encoded = ""; i1 = 4; continue;
	case 4: table[i2] = encoded; table = stringTable; i2 = 6; encoded = ""; i1 = 5; continue;
	case 5: table[i2] = encoded; table = stringTable; i2 = 7; encoded = ""; i1 = 6; continue;
	case 6: table[i2] = encoded; table = stringTable; i2 = 8; encoded = ""; i1 = 7; continue;
	case 7: table[i2] = encoded; break;
	default: table[i2] = encoded; table = stringTable; i2 = 1; encoded = ""; i1 = 0; continue;
	}
	break; } while(true); }
}
