/*
 * Builds a form for naming a new project, with a text field, a status message and a preview of the
 * resulting path laid out on the grid widget. Each edit to the field reaches the document
 * callbacks, which rerun validateInput, cache its result in valid and then broadcast to the change
 * notifier. Validation checks the name's length and characters, picks a base folder by project
 * type, and rejects the name if that folder is missing or the name already exists there. Labels
 * and messages are read from the strings table that the static block fills.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class StaticsModel extends GridLayoutWidget implements DocumentListener
{
	protected GenericObjectListener listeners = new GenericObjectListener();
  protected JTextField textField = new JTextField("");
  protected JLabel messageLabel = new JLabel("", SwingConstants.LEFT);
  protected JLabel previewLabel = new JLabel("", SwingConstants.LEFT);
  protected boolean valid;
  public ProjectType type;

	// decodes the XOR-encoded message strings
	static
	{
		// Each pass XORs every character with a key chosen by its position mod 5, interns the
		// result and stores it in the next slot of p. Cases -1 to 11 advance the slot, and case 12
		// fills slot 13 and leaves the loop, so all 14 slots are set in order.
		String[] p = new String[14];
		String s="";
		int n=0;
		int i=-1;
		decode:
		while (true)
		{
			char[] chars = s.toCharArray();
			int length = chars.length;
			for (int pos=0; pos<length; pos++)
			{
				switch(pos%5)
				{
					case 0:
						chars[pos] = (char)(((int)chars[pos])^48);
						break;
					case 1:
						chars[pos] = (char)(((int)chars[pos])^51);
						break;
					case 2:
						chars[pos] = (char)(((int)chars[pos])^105);
						break;
					case 3:
						chars[pos] = (char)(((int)chars[pos])^118);
						break;
					default:
						chars[pos] = (char)(((int)chars[pos])^16);
						break;
				}
			}
			String decoded = new String(chars).intern();
			switch(i)
			{
				case -1:
					s="";
					p[0]=decoded;
					n=1;
					i=0;
					break;
				case 0:
					s="";
					p[n]=decoded;
					n=2;
					i=1;
					break;
				case 1:
					s="";
					p[n]=decoded;
					n=3;
					i=2;
					break;
				case 2:
					s="";
					p[n]=decoded;
					n=4;
					i=3;
					break;
				case 3:
					s="";
					p[n]=decoded;
					n=5;
					i=4;
					break;
				case 4:
					s="";
					p[n]=decoded;
					n=6;
					i=5;
					break;
				case 5:
					s="";
					p[n]=decoded;
					n=7;
					i=6;
					break;
				case 6:
					s="";
					p[n]=decoded;
					n=8;
					i=7;
					break;
				case 7:
					s="";
					p[n]=decoded;
					n=9;
					i=8;
					break;
				case 8:
					s="";
					p[n]=decoded;
					n=10;
					i=9;
					break;
				case 9:
					s="";
					p[n]=decoded;
					n=11;
					i=10;
					break;
				case 10:
					s="";
					p[n]=decoded;
					n=12;
					i=11;
					break;
				case 11:
					s="";
					p[n]=decoded;
					n=13;
					i=12;
					break;
				case 12:
					p[n]=decoded;
					break decode;
			}
		}
		strings = p;
	}

	public StaticsModel(int numChars, ProjectType stype)
	{
		// The title comes from slot 13, which class initialization fills before any instance is
		// built.
		super(numChars, strings[13]);
		try
		{
			this.type = stype;
			// Registering here keeps valid current after every later text change, and the
			// constructor also validates once at its end.
			this.textField.getDocument().addDocumentListener(this);
			// r counts grid rows. Row 0 holds a lone label in column 1, then rows 1 to 3 pair a
			// label in column 0 with the text field, the message label and the preview label in
			// column 1.
			int r = 0;
			this.addComponent(new JLabel(strings[9]), r++, 1, 0.0d, 10.0d);
			this.addComponent(new JLabel(strings[11]), r, 0, 0.0d, 0.0d);
			this.addComponent(this.textField, r++, 1, 0.0d, 10.0d);
			this.addComponent(new JLabel(strings[10]), r, 0);
			this.addComponent(this.messageLabel, r++, 1, 1.0d, 10.0d);
			this.addComponent(new JLabel(strings[12]), r, 0, 0.0d, 0.0d);
			this.addComponent(this.previewLabel, r++, 1, 1.0d, 10.0d);
			Tools_FontChanger.changeSizeOfFont(this.previewLabel, -2);
			this.valid = this.validateInput();
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public void setValue(final String v)
	{
		try
		{
			// setText replaces the document's contents, which fires the document callbacks that
			// already validate and broadcast; the call below refreshes valid once more.
			this.textField.setText(v);
			this.valid = this.validateInput();
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public GenericObjectListener getChangeNotifier()
	{
		return this.listeners;
	}

	public String getText()
	{
		return this.textField.getText();
	}

	public void setText(final String s)
	{
		try
		{
			// No direct validation happens here; the document listener revalidates and notifies
			// once the text changes.
			this.textField.setText(s);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	// checks the entered name and shows the resulting file name and status
	public boolean validateInput()
	{
		try
		{
			String s = this.textField.getText();
			this.messageLabel.setText("");
			// Names shorter than three characters fail first. For example, "ab" shows message 5 in
			// red and returns false without the character checks.
			boolean result = (s.length() >= 3);
			if (result)
			{
				result = Tools_Strings.isAlphaNumeric(s, true, true, true);
			}

			else
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[5]);
				return false;
			}
			if (!result)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[4]);
				return false;
			}

			// Validation continues only when this check returns true.
			boolean illegalSequence = Tools_Strings.startsWithLetterOrNumber(s);
			if (!illegalSequence)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[2]);
				return false;
			}

			// For any type other than the five below, output stays empty.
			String output = "";
			if (this.type == ProjectType.Statics)
			{
				output = SharedApplicationData.staticsProjectPath();
			}

			else if (this.type == ProjectType.AVO)
			{
				output = SharedApplicationData.avoProjectPath();
			}

			else if (this.type == ProjectType.Velocity)
			{
				output = SharedApplicationData.velocityProjectPath();
			}

			else if (this.type == ProjectType.Geometry)
			{
				output = SharedApplicationData.geometryProjectPath();
			}

			else if (this.type == ProjectType.Residual)
			{
				output = SharedApplicationData.residualProjectPath();
			}

			String inputFName = output + "" + s;
			// Only Statics and Residual append a suffix. For other types both names are equal, so
			// AVO with "abc" checks avoProjectPath() + "abc" twice.
			String outputFName = inputFName;
			if (this.type == ProjectType.Statics)
			{
				outputFName += strings[6];
			}

			else if (this.type == ProjectType.Residual)
			{
				outputFName += strings[0];
			}

			// The preview is set before the existence checks, so it shows the would-be path even
			// when the name is rejected.
			this.previewLabel.setText(outputFName);
			boolean fileExists = Tools_FileSystem.exists_path(output);
			if (!fileExists)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[1]);
				return false;
			}

			fileExists = Tools_FileSystem.exists_path(inputFName);
			if (fileExists)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[3]);
				return false;
			}

			fileExists = Tools_FileSystem.exists_path(outputFName);
			if (fileExists)
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[3]);
				return false;
			}
			messageLabel.setForeground(Color.blue);
			messageLabel.setText(strings[7]);
			return true;

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			// Only the text changes here, and the colour left by the previous validation stays.
			messageLabel.setText(strings[8]);
		}
		return false;
	}

	@Override
	public void insertUpdate(final DocumentEvent e)
	{
		try
		{
			this.valid = this.validateInput();
			// Validation runs before the broadcast, so listeners calling isInputValid see the new
			// result.
			this.listeners.broadcast(this, null);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent e)
	{
		try
		{
			this.valid = this.validateInput();
			// Removals follow the same validate-then-broadcast order as insertions.
			this.listeners.broadcast(this, null);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void changedUpdate(final DocumentEvent e)
	{
		try
		{
			this.valid = this.validateInput();
			// Attribute changes also revalidate and broadcast.
			this.listeners.broadcast(this, null);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public void disableInput()
	{
		try
		{
			// Both the field and the widget are toggled, and enableInput reverses both.
			this.textField.setEnabled(false);
			this.setEnabled(false);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public void enableInput()
	{
		try
		{
			this.textField.setEnabled(true);
			this.setEnabled(true);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public boolean isInputValid()
	{
		// Returns the result cached by the last validation, not a fresh check.
		return this.valid;
	}

	private static final String strings[];
}
