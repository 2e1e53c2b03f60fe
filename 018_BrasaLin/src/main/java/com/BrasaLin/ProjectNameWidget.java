/*
 * A Swing panel that takes a project name, checks it on every edit, and shows a status message and
 * the folder path the name would produce. Each text change reaches one of the three document
 * callbacks, which rerun validateInput, store the result in valid and notify registered listeners,
 * so a caller can then read isInputValid and getInput. validateInput runs the name checks first,
 * then builds a path from the base folder for the project type and tests the file system. All
 * label texts come from a static table decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener
{
	public ProjectType projectType;
	protected GenericObjectListener listeners = new GenericObjectListener();
	protected JTextField input = new JTextField("");
	protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
	protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);
	protected boolean valid;

	/**
	 * Indexes are fixed by use: 13 is the title passed to the superclass, 12 to 9 are row
	 * captions, and 0 to 8 are status messages set by validateInput.
	 */
	private static final String[] TEXT = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" });

	// Restores the masked interface texts.
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int position = 0; position < chars.length; position++)
			{
				// Each character is XORed with a key that repeats every five positions, so running
				// decode on its own output restores the input; position 7, for example, uses key
				// case 7 % 5 = 2.
				chars[position] = (char) (chars[position] ^ mask(position));
			}

			// intern makes each decoded text share one instance with any equal string.
			decoded[index] = new String(chars).intern();
		}

		return decoded;
	}

	private static int mask(int position)
	{
		switch (position % 5)
		{
			case 0:
				return 104;
			case 1:
				return 9;
			case 2:
				return 15;
			case 3:
				return 70;
			default:
				return 13;
		}
	}

	/**
	 * Builds four rows: a header in column 1, then the name field, status and path, each with a
	 * caption in column 0; row++ moves on only after a row's last component. The listener is added
	 * before the first validation so every later edit revalidates.
	 */
	public ProjectNameWidget(int columns, ProjectType projectType)
	{
		super(columns, TEXT[13]);

		try
		{
			
			int row = 0;

			this.projectType = projectType;

			input.getDocument().addDocumentListener(this);

			addComponent(new JLabel(TEXT[12]), row++, 1, 0.0, 10.0);
			addComponent(new JLabel(TEXT[11]), row, 0, 0.0, 0.0);
			addComponent(input, row++, 1, 0.0, 10.0);
			addComponent(new JLabel(TEXT[10]), row, 0);
			addComponent(statusLabel, row++, 1, 1.0, 10.0);
			addComponent(new JLabel(TEXT[9]), row, 0, 0.0, 0.0);
			addComponent(pathLabel, row++, 1, 1.0, 10.0);
			ComponentUtils.adjustFontSize(pathLabel, -2);
			valid = validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Unlike setInput, this also recomputes valid directly instead of relying only on the document
	 * callbacks.
	 */
	public void updateInput(String input)
	{
		try
		{
			this.input.setText(input);
			valid = validateInput();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public GenericObjectListener getListeners()
	{
		return listeners;
	}

	public String getInput()
	{
		return input.getText();
	}

	public void setInput(String input)
	{
		try
		{
			this.input.setText(input);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Checks stop at the first failure, which turns the status red and returns false. The path
	 * label changes only once the name checks pass, so a too-short name leaves the previous path
	 * shown. On an exception the status shows TEXT[2] without a colour change and false is
	 * returned.
	 */
	public boolean validateInput()
	{
		try
		{
			String contents = input.getText();

			statusLabel.setText("");

			// For example "ab" fails here while "abc" goes on to the character check.
			if (contents.length() < 3)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[1]);
				return false;
			}

			boolean alphaNumeric = Tools_Strings.isAlphaNumeric(contents, true, true, true);
			
			if (!alphaNumeric)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[3]);
				return false;
			}

			boolean startsWith = Tools_Strings.startsWithLetterOrNumber(contents);

			if (!startsWith)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[5]);
				return false;
			}

			// A project type matched by none of these branches leaves path empty, so the name
			// alone is used as the path.
			String path = "";

			if (projectType == ProjectType.Statics)
			{
				path = SharedApplicationData.staticsProjectPath();
			}
			else if (projectType == ProjectType.AVO)
			{
				path = SharedApplicationData.avoProjectPath();
			}
			else if (projectType == ProjectType.Velocity)
			{
				path = SharedApplicationData.velocityProjectPath();
			}
			else if (projectType == ProjectType.Geometry)
			{
				path = SharedApplicationData.geometryProjectPath();
			}
			else if (projectType == ProjectType.Residual)
			{
				path = SharedApplicationData.residualProjectPath();
			}
			
			String projectPath = path;

			String idealProjectPath;
			
			// Plain concatenation adds no separator: base "/data/" and name "run1" give
			// "/data/run1".
			String projectName = path+""+contents;

			String projectFolderPath = projectName;

			idealProjectPath = projectName;

			// Only Statics and Residual get a suffix; for other types the ideal path equals the
			// folder path.
			if (projectType == ProjectType.Statics)
			{
				idealProjectPath+=TEXT[6];
			}
			else if (projectType == ProjectType.Residual)
			{
				idealProjectPath+=TEXT[8];
			}

			pathLabel.setText(idealProjectPath);
			
			// The base folder must exist, and then both the plain folder and the suffixed path
			// must be absent; either one existing marks the name as taken.
			boolean pathExists = Tools_FileSystem.exists_path(projectPath);

			if (!pathExists)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[4]);
				return false;
			}
			
			boolean projectFolderPathExists = Tools_FileSystem.exists_path(projectFolderPath);

			if (projectFolderPathExists)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[7]);
				return false;
			}

			boolean idealProjectPathExists = Tools_FileSystem.exists_path(idealProjectPath);

			if (idealProjectPathExists)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(TEXT[7]);
				return false;
			}

			statusLabel.setForeground(Color.blue);
			statusLabel.setText(TEXT[0]);

			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			statusLabel.setText(TEXT[2]);
		}

		return false;
	}

	/**
	 * All three callbacks do the same work and broadcast with a null payload, so listeners read
	 * the new state from this widget.
	 */
	@Override
	public void insertUpdate(DocumentEvent arg0)
	{
		try
		{
			valid = validateInput();
			listeners.broadcast(this, null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent arg0)
	{
		try
		{
			valid = validateInput();
			listeners.broadcast(this, null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent arg0)
	{
		try
		{
			valid = validateInput();
			listeners.broadcast(this, null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Disables both the text field and the panel itself; enableInput reverses both.
	 */
	public void disableInput()
	{
		try
		{
			input.setEnabled(false);

			this.setEnabled(false);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void enableInput()
	{
		try
		{
			input.setEnabled(true);
			this.setEnabled(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns the cached result of the last validation without rerunning it.
	 */
	public boolean isInputValid()
	{
		return valid;
	}

}
