/*
 * Holds two name-entry widgets. AlphanumericFieldWidget checks its text on each edit and refresh,
 * requiring at least three characters that pass Tools_Strings.isAlphaNumeric, and reports through
 * a coloured status label; it keeps no model. AlphaNumericFieldWidget adds a confirmation box and
 * a LayerModel: its validateInput prefixes the text with strings[0], asks CodeValidator.check
 * about it, and sets the model's layerColumn only when the name is accepted, with a shorter path
 * when ExceptionMonitor.a is nonzero. Both classes build their text tables in static blocks,
 * before any instance exists.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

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

public class AlphanumericFieldWidget extends LinearLayoutWidget implements ItemListener, ActionListener, EditorWidget, DocumentListener {

    protected Color neutralColor;
    protected JLabel statusLabel;
    protected JTextField inputField;

    public AlphanumericFieldWidget() {

        super(Direction.Vertical, 3, null);

        try {

            statusLabel = new JLabel("");
            neutralColor = new Color(150, 150, 0);
            inputField = new JTextField(AlphanumericFieldWidget.strings[0]);

            // The field createSubTextField returns replaces the one made just above, and it is the
            // one listened to and validated.
            inputField = createSubTextField(strings[1], strings[2], null);

            inputField.getDocument().addDocumentListener(this);

            this.addStretch(10);

            // Checking once here sets the status for the initial text.
            this.validateText();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void refresh() {
        try {

            validateText();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // Re-runs validateText, so asking also rewrites the status label.
        return validateText();
    }

    @Override
    public void apply() {
    }

    @Override
    public void reload() {
    }

    /**
     * Returns true only for text of three or more characters that
     * Tools_Strings.isAlphaNumeric(text, true, false) accepts. Example: ab fails the length test
     * and is shown in red with strings[3]; a long enough text that fails the alphanumeric test
     * gets strings[4].
     */
    public boolean validateText() {

        try {

            String inputString = inputField.getText();
            boolean inputIsValid = false;
            int stringLength = 0;

            this.statusLabel.setText("");

            stringLength = inputString.length();

            if (stringLength < 3) {

                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(strings[3]);

                return false;
            }

            inputIsValid = Tools_Strings.isAlphaNumeric(inputString, true, false);

            if (!inputIsValid) {

                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(strings[4]);

                return false;
            }

            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(String.format(strings[5]));

            inputIsValid = true;

            return inputIsValid;

        } catch (Exception e) {
            // Any exception is reported and counts as invalid, falling through to the final false.
            ExceptionMonitor.add(e);
        }

        return false;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {

        try {
            // Each edit of the field revalidates, so the status follows every keystroke.
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {

        try {
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {

        try {
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Filled by the static block below when the class loads; six entries, indexes 0 to 5.
     */
    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {

        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];

        // Each char is XORed with the key for its position modulo 5, so position 7 takes the key
        // of case 2; each result is interned.
        for (int i = 0; i < encoded.length; ++i) {

            final char[] s = encoded[i].toCharArray();

            for (int j = 0; j < s.length; ++j) {

                int key;

                switch (j % 5) {
                    case 0:
                        key = 36;
                        break;

                    case 1:
                        key = 37;
                        break;

                    case 2:
                        key = 105;
                        break;

                    case 3:
                        key = 7;
                        break;

                    default:
                        key = 10;
                        break;
                }

                s[j] = (char) (s[j] ^ key);
            }

            strings[i] = new String(s).intern();
        }
    }
}

// ---- merged from AlphaNumericFieldWidget.2.java: the same widget with a confirmation box ----
class AlphaNumericFieldWidget extends LinearLayoutWidget implements ItemListener,
		ActionListener, EditorWidget, DocumentListener {
	// -- var --
	protected LayerModel state;
	/**
	 * Field initialisers can use strings because the static block has run before any instance is
	 * made; the constructor replaces this field.
	 */
	protected JTextField nameField = new JTextField(strings[8]);
	protected JLabel statusLabel = new JLabel("");
	/**
	 * Visible only while CodeValidator accepts the prefixed name; such a name also needs the box
	 * ticked.
	 */
	protected JCheckBox confirmBox = new JCheckBox(strings[7]);
	protected Color okColor = new Color(150, 150, 0);
	private static final String[] strings;
	static {
		// each entry is XOR-encoded with a five-character repeating key
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// Position 6 takes the key of case 1, since 6 % 5 is 1; strings is set only after all nine
		// entries are built.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 56;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	// -- init --
	public AlphaNumericFieldWidget(LayerModel state) {
		super(Direction.Vertical, 3, null);
		try {
			this.state = state;
			// The field createSubTextField returns, built from strings[6] and strings[8], is the
			// one listened to and validated.
			nameField = createSubTextField(strings[6], strings[8], null);

			// listen to happenings in the field
			nameField.getDocument().addDocumentListener(this);

			// status text, shown in yellow, red or blue
			addComponent(statusLabel, 0);

			// only visible if the name is valid
			addComponent(confirmBox, 0);
			confirmBox.setSelected(false);
			// Ticking or clearing the box revalidates through actionPerformed.
			confirmBox.addActionListener(this);

			addStretch(10);
			// Validating here sets the message, the box's visibility and layerColumn for the
			// initial text.
			validateInput();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	@Override
	public void refresh() {
		try {
			validateInput();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	// -- response --
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == confirmBox) {
				validateInput();
			}
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	public void itemStateChanged(ItemEvent arg0) {
	}

	// not broadcaster
	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		// Each call also rewrites layerColumn, the status and the box's visibility.
		return validateInput();
	}

	@Override
	public void apply() {
		try {
			// always automatically set to normal
			state.filterMode = AnisotropyMode.Normal;
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	@Override
	public void reload() {
	}

	public boolean validateInput() {
		// Read once, so one run uses one mode throughout: zero gives the full checks and the
		// confirmation step, nonzero only refuses empty text and returns the check's answer
		// without setting layerColumn.
		int x = ExceptionMonitor.a;
		try {
			boolean result;
			// Cleared first so every early return, and the nonzero mode, leave no earlier name
			// behind.
			state.layerColumn = "";
			String s = nameField.getText();
			statusLabel.setText("");
			// has to be a valid name
			if (x == 0) {
				if (s.length() < 3) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[5]);
					return false;
				} else if (Tools_Strings.isAlphaNumeric(s, true, false) == false) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[2]);
					return false;
				}
			} else if (s.length() == 0) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[2]);
				return false;
			}
			// Example: text abc becomes strings[0] followed by abc, and that prefixed name is what
			// is checked and stored.
			s = strings[0] + s;
			// has to be a valid name
			boolean okay = CodeValidator.check(s, true, true);
			{
				confirmBox.setVisible(okay);
				result = okay;
				// With a zero flag: the check passes and the box is ticked, so the name is stored
				// and shown in okColor; it passes with the box clear, so it is refused in red; it
				// fails, so the name is stored and accepted in blue.
				if (x == 0) {
					if (okay) {
						boolean verified = confirmBox.isSelected();
						if (verified == false) {
							statusLabel.setForeground(Color.red);
							statusLabel.setText(String.format(strings[4], s));
							result = false;
						} else {
							state.layerColumn = s;
							statusLabel.setForeground(okColor);
							statusLabel.setText(String.format(strings[3], s));
							result = true;
						}
					} else {
						state.layerColumn = s;
						statusLabel.setForeground(Color.blue);
						statusLabel.setText(String.format(strings[1], s));
						result = true;
					}
				}
			}
			return result;
		} catch (Exception err) {
			// An exception, including one from a null state, is reported and counts as invalid.
			ExceptionMonitor.add(err);
			return false;
		}

	}

	public void insertUpdate(DocumentEvent arg0) {
		try {
			// Each edit revalidates, so layerColumn follows the text as it is typed.
			validateInput();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	public void removeUpdate(DocumentEvent arg0) {
		try {
			validateInput();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	public void changedUpdate(DocumentEvent arg0) {
		try {
			validateInput();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}
}
