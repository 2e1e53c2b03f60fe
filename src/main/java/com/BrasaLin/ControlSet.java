/*
 * Creates five input controls for an action panel and shows or hides them together: a button,
 * three combo wrappers and a text field. The button text and the argument of the first combo come
 * from a two-entry string table. A static initializer builds that table once, when the class
 * loads, so it is ready before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlSet {

	final ActionPanel owner;
	
	public JButton actionButton;
	public ComboStringListWrapper primaryCombo;
	public ComboStringListWrapper secondaryCombo;
	public JTextField inputField;
	public ComboStringListWrapper tertiaryCombo;

	protected ControlSet(ActionPanel owner) {

		this.owner = owner;

		// Index 0 of the table gives the button text and index 1 gives the first combo's argument;
		// the other combos start with no argument and the field starts empty.
		actionButton = new JButton(decodedStrings[0]);
		primaryCombo = new ComboStringListWrapper(decodedStrings[1]);
		secondaryCombo = new ComboStringListWrapper();
		inputField = new JTextField("");
		tertiaryCombo = new ComboStringListWrapper();

	}

	/**
	 * Applies the same visibility to all five controls at once; ControlSet itself keeps no
	 * visibility state.
	 */
	public void setControlsVisible(boolean visible) {

		this.actionButton.setVisible(visible);
		this.primaryCombo.setVisible(visible);
		this.secondaryCombo.setVisible(visible);
		this.inputField.setVisible(visible);
		this.tertiaryCombo.setVisible(visible);

	}
	private static final String[] decodedStrings;
	static {
		// The table is filled in two passes. previousIndex starts at -1, so the first pass goes
		// through the default branch and stores strings[0]. The second goes through case 0, which
		// stores strings[1] and publishes the array.
		String[] strings = new String[2];
		String[] currentArray = strings;
		int currentIndex = 0;
		String encodedString = "";
		int previousIndex = -1;
		while (true) {
			int nextIndex = previousIndex;
			char[] encodedChars = encodedString.toCharArray();
			int charCount = encodedChars.length;
			char[] decodedChars = encodedChars;
			for (int i = 0; (charCount = charCount) > i; i++) {
				char[] charArray = decodedChars;
				int charPosition = i;
				char currentChar = charArray[charPosition];
				int xorKey;
				// The keys repeat every five characters and are chosen by position modulo 5.
				switch (i %5) {
				case 0:
					xorKey = 122;
					break;
					
				case 1:
					xorKey = 48;
					break;
					
				case 2:
					xorKey = 62;
					break;
					
				case 3:
					xorKey = 80;
					break;
					
				default:
					xorKey = 66;
					break;
				}
				charArray[charPosition] = (char) (currentChar ^ (xorKey));
			}

			String decodedString = String.valueOf(decodedChars).intern();
			int decodedLength = charCount;
			switch (nextIndex) {
			case 0:
				currentArray[currentIndex] = decodedString;
				decodedStrings = strings;
				break;
				
			default:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 1;
				encodedString = "";
				previousIndex = 0;
				continue;
			}
			break;
		}
	}
}
