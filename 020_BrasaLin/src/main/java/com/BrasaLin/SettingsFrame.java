/*
 * Builds a settings window holding three panels, each added to the frame's container under its
 * title, and subscribes the frame to every Editable panel that exposes a listener. The window
 * title and the two text arguments of each entry come from a private string table. A static
 * initializer fills that table once, when the class loads, before any constructor reads it.
 * Failures while building or registering are passed to ExceptionMonitor, so the frame can end up
 * with fewer panels than requested.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Top-level settings frame that displays all other configuration panels as tabbed components.
 */
public class SettingsFrame extends BaseFrame implements GenericObjectListener.Listener, ActionListener {

	// String values.
	protected ArrayList<String> names;

	// Flags.
	public static boolean busy = false;

	public SettingsFrame() {

		// decodedStrings is already complete here because the static initializer finishes before
		// any instance is constructed; 600 and 800 go to BaseFrame.
		super(decodedStrings[6], 600, 800);

		try {

			names = new ArrayList<String>();
			ArrayList<ComponentEntry> panels = new ArrayList<ComponentEntry>(); // Note: individual entries are added to the container in registerPanels() below.
			panels.add(new ComponentEntry(new FirstPanel(this), decodedStrings[5], decodedStrings[3]));
			panels.add(new ComponentEntry(new SecondPanel(this), decodedStrings[4], decodedStrings[2]));
			panels.add(new ComponentEntry(new ThirdPanel(this), decodedStrings[1], decodedStrings[0]));
			registerPanels(panels);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void handleGenericObjectListener(Object subject, Object message) {
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	public void registerPanels(ArrayList<ComponentEntry> panels) {

		try {

			// The given list is stored as this.panels before any of its components are added to
			// the container.
			this.panels = panels;
			for (ComponentEntry panel : panels) {
				container.add(panel.component, panel.title);
				// Only Editable panels with a non-null listener subscribe this frame; other panels
				// are added but never notify it.
				if (panel.component instanceof Editable && ((Editable) panel.component).getListener() != null) {
					((Editable) panel.component).getListener().addListener(this);
				}
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	private static final String[] decodedStrings;
	static {
		// Seven loop passes fill strings[0] to strings[6] in order. previousIndex starts at -1, so
		// the default branch stores index 0, cases 0 to 4 then store indexes 1 to 5, and case 5
		// stores index 6 and publishes the array as decodedStrings.
		String[] strings = new String[7];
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
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so positions 0, 5 and 10 share a key.
				switch (i %5) {
				case 0:
					xorKey = 124;
					break;
					
				case 1:
					xorKey = 121;
					break;
					
				case 2:
					xorKey = 40;
					break;
					
				case 3:
					xorKey = 88;
					break;
					
				default:
					xorKey = 86;
					break;
				}
				charArray[charPosition] = (char) (currentChar ^ (xorKey));
			}

			// intern() makes equal results share one String instance.
			String decodedString = String.valueOf(decodedChars).intern();
			int decodedLength = charCount;
			switch (nextIndex) {
			case 0:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 2;
				encodedString = "";
				previousIndex = 1;
				continue;
				
			case 1:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 3;
				encodedString = "";
				previousIndex = 2;
				continue;
				
			case 2:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 4;
				encodedString = "";
				previousIndex = 3;
				continue;
				
			case 3:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 5;
				encodedString = "";
				previousIndex = 4;
				continue;
				
			case 4:
				currentArray[currentIndex] = decodedString;
				currentArray = strings;
				currentIndex = 6;
				encodedString = "";
				previousIndex = 5;
				continue;
				
			case 5:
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
