/*
 * A labelled path entry with live validation: the constructor lays out three rows (path field,
 * error text, and a smaller preview of the full path) and validates once. Every insert, removal or
 * attribute change in the field's document re-runs validatePath and then broadcasts this widget to
 * the registered listeners with null info. Normally a path passes only if it has at least three
 * characters, passes the alphanumeric check, does not start with a digit and does not already
 * exist under the resources path; the static validationDisabled flag replaces these checks with an
 * existence test.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathInputWidget extends GridLayoutWidget implements DocumentListener {
	
	protected JTextField pathField;
	protected JLabel errorLabel;
	protected JLabel previewLabel;
	protected GenericObjectListener listeners;
	public static boolean validationDisabled;
	
	public PathInputWidget(final int columnCount)
	{
		super(columnCount,PathInputWidget.messages[3]);
		int row = 0;
		try
		{
			listeners = new GenericObjectListener();
			pathField = new JTextField("");
			// The text is not changed during construction, so no document event reaches
			// validatePath before the labels below exist.
			pathField.getDocument().addDocumentListener(this);
			errorLabel = new JLabel("",SwingConstants.LEFT);
			previewLabel = new JLabel("",SwingConstants.LEFT);
			/*
			 * Path input field.
			 */
			addComponent(new JLabel(PathInputWidget.messages[1]),row,0,0.0,0.0);
			addComponent(pathField,row,1,0.0,10.0);
			row++;
			/*
			 * Error text field.
			 */
			addComponent(new JLabel(PathInputWidget.messages[2]),row,0);
			addComponent(errorLabel,row,1,1.0,10.0);
			row++;
			/*
			 * Example path.
			 */
			addComponent(new JLabel(PathInputWidget.messages[0]),row,0,0.0,0.0);
			addComponent(previewLabel,row,1,1.0,10.0);
			LayoutHelper.adjustFontSize(previewLabel,-2);
			row++;
			// Fills the error and preview labels for the initial empty text.
			validatePath();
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
	public String getPath()
	{
		return pathField.getText();
	}
	public boolean validatePath()
	{
		// Read once, so the whole call follows one mode even if the static flag changes while it
		// runs.
		final boolean flag1 = PathInputWidget.validationDisabled;
		try
		{
			boolean flag2;
			String path = pathField.getText(); // Get path text.
			errorLabel.setText("");
			if (!flag1)
			{
				// Example: "ab" has length 2 and is rejected here before any character check.
				if (path.length() < 3)
				{
					errorLabel.setForeground(Color.red);
					errorLabel.setText(PathInputWidget.messages[7]);
					return false;
				}
				flag2 = Tools_Strings.isAlphaNumeric(path,true,false);
				if (!flag2)
				{
					errorLabel.setForeground(Color.red);
					errorLabel.setText(PathInputWidget.messages[5]);
					return false;
				}
				// flag2 is reused: from here on, true means rejection, which in normal mode is a
				// leading digit.
				flag2 = Tools_Strings.startsWithNumber(path);
			}
			// With the flag set, any non-empty text is rejected here.
			else flag2 = path.length() != 0;
			if (flag2)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(PathInputWidget.messages[4]);
				return false;
			}
			String resources_path = AppConfig.getInstance().getResourcesPath();
			// Nothing is inserted between the two parts, so the text is appended directly to
			// whatever the resources path ends with.
			String gluedTogetherPath = resources_path + "" + path;
			previewLabel.setText(gluedTogetherPath);
			// In disabled mode the result is simply whether the joined path exists; in normal mode
			// an existing path is an error, so only a path that does not exist yet returns true
			// with the blue message.
			flag2 = Tools_FileSystem.exists_path(gluedTogetherPath);
			if (flag1) return flag2;
			if (flag2)
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(PathInputWidget.messages[9]);
				return false;
			}
			errorLabel.setForeground(Color.blue);
			errorLabel.setText(PathInputWidget.messages[8]);
			return true;

		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			errorLabel.setText(PathInputWidget.messages[6]);
			// In normal mode a failure just returns false; in disabled mode it also toggles
			// AppContext.errorFlag before falling through to return false.
			if (!flag1) return false;
			AppContext.errorFlag = !AppContext.errorFlag;
		}
		return false;
	}
	@Override
	public void insertUpdate(final DocumentEvent event)
	{
		try
		{
			validatePath();
			// The validation result is not passed on; listeners receive only this widget as source
			// and null as info.
			listeners.broadcast(this,null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void removeUpdate(final DocumentEvent event)
	{
		try
		{
			validatePath();
			listeners.broadcast(this,null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void changedUpdate(final DocumentEvent event)
	{
		try
		{
			validatePath();
			listeners.broadcast(this,null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	private final static String[] messages;
	// XOR-decodes the message table.
	static
	{
		String[] tmp = new String[10];
		int _tmp;
		int tmp2;
		int index = 0;
		String tmpstr = "";
	    int i = -1;
	    decode:
	    for (;;) { _tmp = i; char[] tmpchar = tmpstr.toCharArray();
        int m = tmpchar.length;
        char[] chrs = tmpchar;
        for (tmp2 = 0; m > tmp2; tmp2++) {
          // The key entry is picked by position modulo 5, so the character at position 7 uses the
          // entry at position 2.
          char tmpchr = chrs[tmp2];int tmpmod = tmp2 % 5;
          chrs[tmp2] = ((char)(tmpchr ^ (new int[] { 112, 19, 4, 98, 37 })[tmpmod]));
        }
        String tpstr = new String(chrs).intern();
        // Each pass fills the slot that index points to: the first pass (default) fills slot 0,
        // case k fills slot k + 1, and case 8 fills slot 9 and ends the loop.
        switch (_tmp)
        {
        case 0: 
          tmp[index] = tpstr;
          index = 2;tmpstr = "";i = 1;
          break;
        case 1: 
          tmp[index] = tpstr;
          index = 3;tmpstr = "";i = 2;
          break;
        case 2: 
          tmp[index] = tpstr;
          index = 4;tmpstr = "";i = 3;
          break;
        case 3: 
          tmp[index] = tpstr;
          index = 5;tmpstr = "";i = 4;
          break;
        case 4: 
          tmp[index] = tpstr;
          index = 6;tmpstr = "";i = 5;
          break;
        case 5: 
          tmp[index] = tpstr;
          index = 7;tmpstr = "";i = 6;
          break;
        case 6: 
          tmp[index] = tpstr;
          index = 8;tmpstr = "";i = 7;
          break;
        case 7: 
          tmp[index] = tpstr;
          index = 9;tmpstr = "";i = 8;
          break;
        case 8: 
          tmp[index] = tpstr;
          break decode;
        default: 
          tmp[index] = tpstr;
          index = 1;tmpstr = "";i = 0;
        }
    }
    messages = tmp;
	}
}
