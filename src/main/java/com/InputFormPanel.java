/*
 * A Swing form that collects a company name, a contact surname, an email, a phone number, a
 * three-part serial and a consent checkbox. Every caption and pattern comes from the static
 * strings table, which is filled when the class loads and so exists before initComponents reads
 * it. Clicking save runs validateInput, which colours failing fields pink and decides the result
 * from those colours. When Environment.a is false and the input passes, saveSettings copies the
 * fields into the InfoCookie given to the constructor, and the enclosing window is then hidden.
 * Exit ends the process, help opens a bundled document, and any exception goes to
 * ExceptionMonitor.
 */
package com;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Application.InfoCookie;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class InputFormPanel extends JPanel {
	
	/**
	 * The record that saveSettings writes into; it is read only when save is clicked.
	 */
	private InfoCookie settings = null;
	/**
	 * validateInput compares backgrounds to this with ==, so markField must assign this same
	 * instance. Color.pink is a shared constant, which makes that identity hold.
	 */
	private final Color errorColor = Color.pink;
	
	/**
	 * Widgets are built before the record is stored, which is harmless because settings is read
	 * only on save.
	 */
	public InputFormPanel(InfoCookie report) {
		initComponents();
		this.settings = report;
	}
	
	private void initComponents() {
		saveButton = new JButton();
		exitButton = new JButton();
		surnameLabel = new JLabel();
		surnameField = new JTextField();
		emailLabel = new JLabel();
		emailField = new JTextField();
		phoneLabel = new JLabel();
		phoneField = new JTextField();
		nameLabel = new JLabel();
		nameField = new JTextField();
		serialField1 = new JTextField();
		serialLabel = new JLabel();
		serialField2 = new JTextField();
		serialField3 = new JTextField();
		consentLabel = new JLabel();
		consentCheckBox = new JCheckBox();
		scrollPane = new JScrollPane();
		textPane = new JTextPane();
		messageLabel = new JLabel();
		helpButton = new JButton();

		// Texts are fetched by fixed index, and the table has 17 entries, so any index used
		// anywhere in the class must be from 0 to 16.
		exitButton.setText(strings[7]);
		// mouseClicked fires only for mouse clicks, so pressing a focused button with the keyboard
		// does not trigger these handlers.
		exitButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				onExit(event);
			}
		});

		saveButton.setText(strings[5]);
		saveButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				onSave(event);
			}
		});

		surnameLabel.setText(strings[0]);

		emailLabel.setText(strings[2]);

		phoneLabel.setText(strings[11]);

		nameLabel.setText(strings[6]);

		serialLabel.setText(strings[1]);

		consentLabel.setText(strings[10]);

		consentCheckBox.setText(strings[3]);

		textPane.setText(strings[4]);
		scrollPane.setViewportView(textPane);

		messageLabel.setForeground(new Color(250, 25, 14));
		messageLabel.setText(strings[9]);

		helpButton.setText(strings[8]);
		helpButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				onHelp(event);
			}
		});

		// Horizontally, the scroll pane, message label and each serial field span the full width,
		// while the surname/email column sits beside the name/phone column.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(serialLabel)
							.addComponent(consentLabel)
							.addComponent(consentCheckBox))
						.addGap(0, 0, Short.MAX_VALUE))
					.addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(helpButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(saveButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(exitButton))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(surnameField, GroupLayout.Alignment.LEADING)
								.addComponent(emailLabel, GroupLayout.Alignment.LEADING)
								.addComponent(emailField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
							.addComponent(surnameLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(phoneLabel)
									.addComponent(nameLabel))
								.addGap(134, 134, 134))
							.addComponent(nameField)
							.addComponent(phoneField, GroupLayout.Alignment.TRAILING)))
					.addComponent(serialField1)
					.addComponent(serialField2)
					.addComponent(serialField3, GroupLayout.Alignment.TRAILING))
				.addContainerGap())
		);
		// Vertically, the text pane is fixed at 72 pixels and the message label may stretch to
		// take extra height. The three buttons share a baseline.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(surnameLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(surnameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(nameLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(emailLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(phoneLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(serialLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(serialField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(serialField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(serialField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(consentLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(consentCheckBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(exitButton)
					.addComponent(saveButton)
					.addComponent(helpButton))
				.addContainerGap())
		);
	}

	/**
	 * Status 2 ends the whole JVM at once, and nothing from the form is stored.
	 */
	void onExit(MouseEvent event) {
		System.exit(2);
	}

	/**
	 * validateInput always runs first, even when the result is ignored. If the panel has no window
	 * ancestor, the null return leads to an exception, which is caught below like any failure from
	 * saveSettings.
	 */
	void onSave(MouseEvent event) {
		try {
			boolean valid = validateInput();
			// outside the normal mode the panel is closed without storing anything
			if( !Environment.a ) {
				// An invalid form keeps the window open so the user can correct the pink fields.
				if( !valid ) return;
				saveSettings();
			}
			
			// The window is hidden, not disposed, so it can be shown again.
			SwingUtilities.getWindowAncestor(this).setVisible(false);
		}
		catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	void onHelp(MouseEvent event) {
		// Without desktop support the click does nothing. Otherwise the resource named by
		// strings[15] is copied to a temporary file so the system's default application can open
		// it, and a null file means nothing is opened.
		if( !Desktop.isDesktopSupported() ) return;
		try {
			File f = Tools_FileSystem.createTempFileFromResource(strings[15]);
			if( f != null ) {
				Desktop.getDesktop().open(f);
			}
		}
		catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * The three serial parts are joined with the separator strings[16]. For example, parts "AB",
	 * "CD" and "EF" with separator s give "AB" + s + "CD" + s + "EF". Only onSave calls this, and
	 * only after validation has passed.
	 */
	private void saveSettings() throws Exception {
		String[] serialParts = new String[3];
		serialParts[0] = serialField1.getText();
		serialParts[1] = serialField2.getText();
		serialParts[2] = serialField3.getText();
		settings.Address = serialParts[0] + strings[16] + serialParts[1] + strings[16] + serialParts[2];
		settings.CompanyName = nameField.getText();
		settings.ContactName = surnameField.getText();
		settings.EmailAddress = emailField.getText();
		settings.Phone = phoneField.getText();
		settings.UseFlatirons = consentCheckBox.isSelected();
	}
	
	/**
	 * In mode 0 each check paints its field white on success or errorColor on failure, and the
	 * verdict is read back from the painted colours. In mode 1 every field is marked as passing.
	 */
	private Boolean validateInput() {
		int mode = Environment.a ? 1 : 0;
		
		// The name needs at least two characters: "Al" passes, and "A" or "" fails.
		if(mode == 0 && !nameField.getText().isEmpty() && nameField.getText().length() >= 2) {
			markField(nameField, true);
		} else {
			markField(nameField, false);
			// In mode 1 both calls run, but markField ignores every call while Environment.a is
			// true, so no colour changes.
			if(mode != 0) markField(nameField, true);
		}
		
		if(mode == 0 && !surnameField.getText().isEmpty() && surnameField.getText().length() >= 2) {
			markField(surnameField, true);
		} else {
			markField(surnameField, false);
			if(mode != 0) markField(surnameField, true);
		}
		
		// The email needs at least five characters.
		if(mode == 0 && !emailField.getText().isEmpty() && emailField.getText().length() >= 5
				&& emailField.getText().contains("") && emailField.getText().contains("")) {
			markField(emailField, true);
		} else {
			markField(emailField, false);
			if(mode != 0) markField(emailField, true);
		}
		
		// Characters matching strings[13] are removed first. The six-character minimum and the
		// strings[12] pattern therefore apply only to what remains.
		String tel = phoneField.getText().replaceAll(strings[13], "");
		if(mode == 0) {
			if(!tel.isEmpty() && tel.length() >= 6 && tel.matches(strings[12])) {
				markField(phoneField, true);
			} else {
				markField(phoneField, false);
			}
		}
		if(mode != 0) markField(phoneField, true);
		
		// The three parts are checked as one string of at least 16 characters that must match
		// strings[14]. All three fields are coloured together, so one bad part marks every part.
		String realSerial = serialField1.getText() + serialField2.getText() + serialField3.getText();
		if(mode == 0) {
			if(!realSerial.isEmpty() && realSerial.length() >= 16 && realSerial.matches(strings[14])) {
				markField(serialField1, true);
				markField(serialField2, true);
				markField(serialField3, true);
			} else {
				markField(serialField1, false);
				markField(serialField2, false);
				markField(serialField3, false);
			}
		}
		if(mode != 0) {
			markField(serialField1, true);
			markField(serialField2, true);
			markField(serialField3, true);
		}
		
		// In mode 0 any field left at errorColor fails the form, and serialField1 stands for all
		// three serial fields because they share a colour. In mode 1 the answer comes from
		// whatever background nameField already has.
		Color background = nameField.getBackground();
		if(mode == 0) {
			if(background == errorColor) return false;
			if(surnameField.getBackground() == errorColor) return false;
			if(emailField.getBackground() == errorColor) return false;
			if(phoneField.getBackground() == errorColor) return false;
			background = serialField1.getBackground();
		}
		
		return background != errorColor;
	}
	
	/**
	 * A null field is ignored. Fields are painted only while Environment.a is false: white for a
	 * pass and errorColor for a failure.
	 */
	private void markField(JTextField field, Boolean value) {
		if(field == null) return;
		Color color = Color.WHITE;
		if( !Environment.a) {
			if(!value) color = errorColor;
			field.setBackground(color);
		}
	}

	/**
	 * Each widget below is created in initComponents, so none is null once the constructor
	 * returns.
	 */
	private JLabel messageLabel;
	private JLabel surnameLabel;
	private JLabel emailLabel;
	private JLabel phoneLabel;
	private JLabel nameLabel;
	private JLabel serialLabel;
	private JLabel consentLabel;
	private JScrollPane scrollPane;
	private JTextPane textPane;
	private JButton exitButton;
	private JButton helpButton;
	private JButton saveButton;
	private JCheckBox consentCheckBox;
	private JTextField serialField1;
	private JTextField serialField2;
	private JTextField serialField3;
	private JTextField nameField;
	private JTextField surnameField;
	private JTextField emailField;
	private JTextField phoneField;
	
	// = = = String load procedure = = =
	
	private static final String[] strings;
	static {
		// The table is built during class initialisation, before any constructor runs, which is
		// why initComponents can read it.
		String[] table = new String[17];
		for(int index = 0; index < table.length; index++) {
			String encoded = "";
			// each character is XOR-ed with a five-value rolling key
			char[] chars = encoded.toCharArray(); for(int length = chars.length, pos = 0; length > pos; pos++) { char ch = chars[pos]; ch ^= (pos%5) == 0 ? 91 : (pos%5) == 1 ? 1 : (pos%5) == 2 ? 70 : (pos%5) == 3 ? 58 : 127; chars[pos] = ch; }
			// Interning lets entries with equal text share one instance.
			table[index] = new String(chars).intern();
		}
		
		// The final field is assigned only once the table is complete, so no reader sees a partly
		// filled table.
		strings = table;
	}
	
}
