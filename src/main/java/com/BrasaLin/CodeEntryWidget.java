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

public class CodeEntryWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener
	{
	protected LayerModel codeHolder;
	protected JTextField codeField;
	protected JLabel statusLabel;
	protected JCheckBox confirmBox;
	protected Color highlightColor;

	public CodeEntryWidget(LayerModel codeHolder)
		{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		codeField = new JTextField(lookupStrings[8]);
		statusLabel = new JLabel("");
		confirmBox = new JCheckBox(lookupStrings[7]);
		highlightColor = new Color(150, 150, 0);
		try
			{
			this.codeHolder = codeHolder;

			codeField = createSubTextField(lookupStrings[6], lookupStrings[8], null);
			codeField.getDocument().addDocumentListener(this);

			addComponent(statusLabel, 0);

			addComponent(confirmBox, 0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);
			addStretch(10);

			validateInput();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void refresh()
		{
		try
			{
			validateInput();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void actionPerformed(ActionEvent ae)
		{
		try
			{
			if (ae.getSource() == confirmBox)
				{
				validateInput();
				}
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void itemStateChanged(ItemEvent ie)
		{
		}
	@Override
	public GenericObjectListener getListener()
		{
		return null;
		}
	public boolean isInputValid()
		{
		return validateInput();
		}
	@Override
	public void reset()
		{
		try
			{
			codeHolder.filterMode = AnisotropyMode.Normal;
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void writeEntries()
		{
		}
	public boolean validateInput()
		{
		int flag = ExceptionMonitor.a;
		try
			{
			codeHolder.layerColumn = "";
			String value = codeField.getText();
			statusLabel.setText("");
			int length = value.length();
			if (flag == 0)
				{
				if (length < 3)
					{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(lookupStrings[4]);
					return false;
					}
				length = Tools_Strings.isAlphaNumeric(value, true, false) ? 1 : 0;
				}
			if (length == 0)
				{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(lookupStrings[5]);
				return false;
				}
			value = lookupStrings[1]+value;
			boolean wasValid = CodeValidator.check(value, true, true);
			confirmBox.setVisible(wasValid);
			if (flag != 0)
				{
				return wasValid;
				}
			if (wasValid)
				{
				boolean confirmed = confirmBox.isSelected();
				if (confirmed)
					{
					codeHolder.layerColumn = value;
					statusLabel.setForeground(highlightColor);
					statusLabel.setText(String.format(lookupStrings[0], value));
					return true;
					}
				statusLabel.setForeground(Color.red);
				statusLabel.setText(String.format(lookupStrings[3], value));
				return false;
				}
			codeHolder.layerColumn = value;
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(String.format(lookupStrings[2], value));
			return true;
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			return false;
			}
		}

	@Override
	public void insertUpdate(DocumentEvent de)
		{
		try
			{
			validateInput();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void removeUpdate(DocumentEvent de)
		{
		try
			{
			validateInput();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}
	@Override
	public void changedUpdate(DocumentEvent de)
		{
		try
			{
			validateInput();
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		}

	// XOR-decodes the embedded strings
	private static final String[] lookupStrings;
	static
		{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
				{
				int key;
				switch (i % 5)
					{
					case 0: key = 57; break;
					case 1: key = 10; break;
					case 2: key = 32; break;
					case 3: key = 23; break;
					default: key = 51; break;
					}
				chars[i] = (char) (chars[i] ^ key);
				}
			decoded[n] = new String(chars).intern();
			}
		lookupStrings = decoded;
		}
	}
