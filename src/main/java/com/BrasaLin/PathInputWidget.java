package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathInputWidget extends GridLayoutWidget implements DocumentListener {
	protected GenericObjectListener listener;
	protected JTextField inputField;
	protected JLabel statusLabel;
	protected JLabel pathLabel;
	public static int branchMode;
	private static final String[] strings;
	
	public PathInputWidget(final int n) {
		super(n, PathInputWidget.strings[1]);
		this.listener = new GenericObjectListener();
		this.inputField = new JTextField("");
		this.statusLabel = new JLabel("", 2);
		this.pathLabel = new JLabel("", 2);
		try {
			this.inputField.getDocument().addDocumentListener(this);
			final int n2 = 0;
			this.addComponent(new JLabel(PathInputWidget.strings[3]), n2, 0, 0.0, 0.0);
			this.addComponent(this.inputField, n2, 1, 0.0, 10.0);
			int n3 = n2 + 1;
			this.addComponent(new JLabel(PathInputWidget.strings[0]), n3, 0);
			this.addComponent(this.statusLabel, n3, 1, 1.0, 10.0);
			n3 += 1;
			this.addComponent(new JLabel(PathInputWidget.strings[2]), n3, 0, 0.0, 0.0);
			this.addComponent(this.pathLabel, n3, 1, 1.0, 10.0);
			Tools_FontChanger.changeSizeOfFont(this.pathLabel, -2);
			final int n4 = n3 + 1;
			this.validateInput();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public GenericObjectListener getListener() {
		return this.listener;
	}
	
	public String getInputText() {
		return this.inputField.getText();
	}
	
	public boolean validateInput() {
		final int branchMode = PathInputWidget.branchMode;
		try {
			final String text = this.inputField.getText();
			this.statusLabel.setText("");
			int n = text.length();
			if (branchMode == 0) {
				if (n < 3) {
					this.statusLabel.setForeground(Color.red);
					this.statusLabel.setText(PathInputWidget.strings[4]);
					return false;
				}
				n = (Tools_Strings.isAlphaNumeric(text, true, false) ? 1 : 0);
			}
			String a;
			if (branchMode == 0) {
				if (n == 0) {
					this.statusLabel.setForeground(Color.red);
					this.statusLabel.setText(PathInputWidget.strings[8]);
					return false;
				}
				a = text;
				n = (Tools_Strings.startsWithNumber(a) ? 1 : 0);
			}
			if (n != 0) {
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(PathInputWidget.strings[6]);
				return false;
			}
			a = AppContext.getInstance().getRepositoryPath();
			final String string = String.valueOf(a) + "" + text;
			this.pathLabel.setText(string);
			final boolean exists_path = Tools_FileSystem.exists_path(string);
			if (branchMode != 0) {
				return exists_path;
			}
			if (exists_path) {
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(PathInputWidget.strings[9]);
				return false;
			}
			this.statusLabel.setForeground(Color.blue);
			this.statusLabel.setText(PathInputWidget.strings[7]);
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			this.statusLabel.setText(PathInputWidget.strings[5]);
			if (branchMode != 0) {
				AppContext.toggleFlag = !AppContext.toggleFlag;
			}
			return false;
		}
	}
	
	@Override
	public void insertUpdate(final DocumentEvent documentEvent) {
		try {
			this.validateInput();
			this.listener.broadcast(this, null);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void removeUpdate(final DocumentEvent documentEvent) {
		try {
			this.validateInput();
			this.listener.broadcast(this, null);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void changedUpdate(final DocumentEvent documentEvent) {
		try {
			this.validateInput();
			this.listener.broadcast(this, null);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	// Decodes the obfuscated UI strings.
	static {
		final String[] decoded = new String[10];
		char[] chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[2] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[3] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[4] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[5] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[6] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[7] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[8] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "Bw\u0005\u0007<".charAt(n % "Bw\u0005\u0007<".length())) {}
		decoded[9] = new String(chars).intern();
		strings = decoded;
	}
}
