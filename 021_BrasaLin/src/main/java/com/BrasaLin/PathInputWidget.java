/*
 * Provides a three-row form for typing a name and rechecks that name on every text change. The
 * checks cover length, character set and a leading digit, and whether the application's base path
 * plus the name already exists. The status label reports the outcome in red or blue, and the path
 * label shows the full candidate path. After every check, changeListener subscribers are notified
 * whether or not the name passed, and they can read the text through getFieldText.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class PathInputWidget extends GridLayoutWidget implements javax.swing.event.DocumentListener
{
	protected GenericObjectListener changeListener = new GenericObjectListener();
	
	protected javax.swing.JTextField nameField = new javax.swing.JTextField("");
	protected javax.swing.JLabel statusLabel	= new javax.swing.JLabel("", javax.swing.JLabel.LEFT);
	protected javax.swing.JLabel pathLabel		= new javax.swing.JLabel("", javax.swing.JLabel.LEFT);
	
	/**
	 * Static, so changing it alters validateName for every instance at once.
	 */
	public static boolean flowFlag = false;
	public PathInputWidget(int cols)
	{
		
		super(cols,strings[0]);

		try
		{
			this.nameField.getDocument().addDocumentListener(this);
			int r = 0;
			
			this.addComponent(new javax.swing.JLabel(strings[2]), r, 0, 0.0, 00.0);
			this.addComponent(this.nameField, r,1,0.0,10.0);r++;
			
			this.addComponent(new javax.swing.JLabel(strings[1]), r, 0);
			this.addComponent(this.statusLabel,r,1,1.0,10.0);r++;
			
			this.addComponent(new javax.swing.JLabel(strings[3]), r, 0, 0.0, 0.0);
			this.addComponent(this.pathLabel,r,1, 1.0,10.0);r++;
			Tools_FontChanger.changeSizeOfFont(this.pathLabel, -2);
			
			
			// Runs the check once so the labels describe the starting field before any typing.
			this.validateName();
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	public GenericObjectListener getChangeListener() { return this.changeListener; }
	
	public String getFieldText() { return this.nameField.getText(); }
	
	/**
	 * With flowFlag false, "ab" fails the length test (2 < 3), and a name starting with a digit
	 * fails the leading-number test. A name that passes both fails if the path exists; otherwise
	 * it passes in blue. With flowFlag true, b keeps the length, so any non-empty name is rejected
	 * at b != 0. Only an empty name reaches the lookup, and the existence result is returned as
	 * is.
	 */
	public boolean validateName()
	{
		boolean out = flowFlag;
		try
		{
			String n = this.nameField.getText();
			this.statusLabel.setText("");
			
			// holds the name length, then the results of the checks as 0/1
			int b = n.length();
			if (!out)
			{
				if (b < 3) 
				{
					this.statusLabel.setForeground(java.awt.Color.red);
					this.statusLabel.setText(strings[8]);
					return false;
				}
				
				b = Tools_Strings.isAlphaNumeric(n, true, false) ? 1 : 0;
				
				if (b == 0) 
				{
					this.statusLabel.setForeground(java.awt.Color.red);
					this.statusLabel.setText(strings[4]);
					return false;
				}
				
				b = Tools_Strings.startsWithNumber(n) ? 1 : 0;
			}
			if (b != 0)
			{
				this.statusLabel.setForeground(java.awt.Color.red);
				this.statusLabel.setText(strings[5]);
				return false;
			}
			
			String prefix = AppServices.current().basePath();
			// No separator is inserted: base "/data/" and name "run1" give "/data/run1".
			String fn = prefix + "" + n;
			this.pathLabel.setText(fn);
			
			boolean rv = Tools_FileSystem.exists_path(fn);
			if (out) return rv;
			
			if (rv)
			{
				this.statusLabel.setForeground(java.awt.Color.red);
				this.statusLabel.setText(strings[7]);
				return false;
			}
			
			this.statusLabel.setForeground(java.awt.Color.blue);
			this.statusLabel.setText(strings[9]);
			return true;
		}
		catch (Exception ex) 
		{ 
			ExceptionMonitor.add(ex);
			this.statusLabel.setText(strings[6]);
			if (out) AppContext.flowFlag = !AppContext.flowFlag;
			return false;
		}
	}
	/**
	 * Every document change revalidates and then broadcasts this widget with no arguments. The
	 * three handlers are identical, so inserts, removals and attribute changes are treated alike.
	 */
	public void insertUpdate(javax.swing.event.DocumentEvent e) 
	{
		try
		{
			this.validateName(); 
			this.changeListener.broadcast(this,(Object[])null);
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}
	public void removeUpdate(javax.swing.event.DocumentEvent e) 
	{
		try
		{
			this.validateName(); 
			this.changeListener.broadcast(this,(Object[])null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	public void changedUpdate(javax.swing.event.DocumentEvent e) 
	{
		try
		{
			this.validateName(); 
			this.changeListener.broadcast(this,(Object[])null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	private static final String[] strings;
	static
	{
		// Builds the ten-entry table at class load with the same five-position XOR scheme, one
		// slot per pass, ending at slot 9.
		String t;
		int i = ( t = "" ).length();
		char[] c = new char[ i ];
		int j = -1;
		String[] s = new String[10];
		decode:
		while (true)
		{
			t.getChars( 0, i, c, 0 );
			for ( int x=0; x < i; x++) c[x]^=( ((x%5) == 0) ? 65 : ((x%5) == 1) ? 122 : ((x%5) == 2) ? 72 : ((x%5) == 3) ? 77 : 55 );
			switch( ++j )
			{
			case 0: { s[0] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 1: { s[1] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 2: { s[2] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 3: { s[3] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 4: { s[4] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 5: { s[5] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 6: { s[6] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 7: { s[7] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 8: { s[8] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 9: { s[9] = (new String( c )).intern(); break decode; }
			}
		}
		strings = s;
	}
}
