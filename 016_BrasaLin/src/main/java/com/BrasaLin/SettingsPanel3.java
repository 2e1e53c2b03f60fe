/*
 * Lays out a settings form with a checkbox, two selectors, two text fields and a button, and
 * restores its values from a PreferenceStore. Whenever the user acts, it writes the values back
 * and notifies listeners. The constructor passes keys 0 to 4 of the strings table to settings.b,
 * and saveSettings passes the same key indices to settings.a, so each control reads and writes one
 * shared key. Action events and handleEvent both end in submit, which saves and then fires the
 * ChangeNotifier returned by getSubmitter. A mode change reloads the item list before submitting.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.ChangeNotifier;
import com.DocumentListener2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.FormLayout;
import com.InputParser;
import com.PreferenceStore;

public class SettingsPanel3 extends LinearLayoutWidget implements ActionListener, DocumentListener2
{
	public ChangeNotifier getSubmitter(){return submitter;}	

	/**
	 * Fired by submit after every save; outside code reaches it through getSubmitter.
	 */
	protected ChangeNotifier submitter = new ChangeNotifier();

	protected JTextField		lowerField  = new JTextField("");
	protected JTextField		upperField  = new JTextField("");

	protected ComboSelector		modeSelector = new ComboSelector(strings[11].intern() );
	protected ComboSelector		itemSelector = new ComboSelector(strings[16].intern() );

	protected JButton	     	refreshButton = new JButton(strings[15].intern() );	

	protected JCheckBox			enabledCheckBox;
	
	protected PreferenceStore	settings;

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n)
			strings[n] = decode(encoded[n]);
	}

	// Reverses the XOR applied to the stored text, using a repeating five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; ++n)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 94; break;
				case 1: key = 93; break;
				case 2: key = 4; break;
				case 3: key = 7; break;
				default: key = 126; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}


	public SettingsPanel3(int cols, String name, PreferenceStore preferenceStore)
	{
		super(LinearLayoutWidget.Direction.Vertical, cols, name);		
		try
		{
			AppContext appContext = AppContext.c();

			this.settings = preferenceStore;		

			enabledCheckBox = new JCheckBox(strings[9].intern() );	
			this.a(enabledCheckBox, 0);


			FormLayout form = this.b(cols, 0);
			
			int row = 0;


			// Rows are numbered by the running counter, so inserting a row here shifts every later
			// row down by one.
			form.a(row++, new JLabel(strings[8].intern()), modeSelector);
			form.a(row++, new JLabel(strings[7].intern()), itemSelector);

			form.a(row++, new JLabel(strings[14].intern()), lowerField);
			form.a(row++, new JLabel(strings[10].intern()), upperField);	

			form.a(row++, new JLabel(" "),  refreshButton);
						
			WindowHelper.a(this, -2, null, true);	

			modeSelector.a().a(this);
			itemSelector.a().a(this);

			lowerField.addActionListener(this);	
			upperField.addActionListener(this);	

			enabledCheckBox.addActionListener(this);

			// Load mode selections
			ArrayList<String> list = new ArrayList<String>();
			// Of the three modes, the one at strings[5] switches where the item list comes from,
			// both here and in handleEvent.
			list.add(strings[12].intern() );
			list.add(strings[11].intern() );
			list.add(strings[5].intern() );
			modeSelector.a(list);

			// Restore the saved mode
			String mode = settings.b(strings[2].intern(), strings[12].intern() );

			modeSelector.a(mode);

			mode = modeSelector.b(); // get actual item set
			
			// Load item selections based on model data
			list = mode.equalsIgnoreCase(strings[5].intern() ) ? appContext.fb().c().b() :
									                               appContext.qb().d( mode );

			itemSelector.a(list);

			String item = settings.b(strings[1].intern(), strings[6].intern() );
		
			itemSelector.a( item );
			
			// Load values 
			lowerField.setText(settings.b(strings[3].intern(), "")); 
			upperField.setText(settings.b(strings[4].intern(), strings[13].intern() ));
				 
			enabledCheckBox.setSelected(settings.b(strings[0].intern(), false));				
		}
		catch(Exception err) { ExceptionMonitor.add(err);}
	}
	
	/**
	 * Unlike saveSettings, writes only the checkbox key and does not fire the submitter.
	 */
	public void setChecked(boolean isSelected)
	{
		try
		{
			enabledCheckBox.setSelected(isSelected);
			settings.a(strings[0].intern(), enabledCheckBox.isSelected());	
		}
		catch(Exception err) { ExceptionMonitor.add(err);}
	}
	
	public void saveSettings()
	{
		try
		{
			// Mode and item come from the selectors, so whatever the selectors show now is what
			// the constructor restores next time.
			settings.a(strings[2].intern(), modeSelector.b());
			settings.a(strings[1].intern(), itemSelector.b());

			// Both bounds go through InputParser.a with identical arguments, so lower and upper
			// are treated alike.
			double value = InputParser.a(lowerField, 0.0, -1.0E20, 1.0E20);
			settings.a(strings[3].intern(), value);

			value = InputParser.a(upperField, 0.0, -1.0E20, 1.0E20);
			settings.a(strings[4].intern(), value);
				
			settings.a(strings[0].intern(), enabledCheckBox.isSelected());			

		}
		catch(Exception err) { ExceptionMonitor.add(err);}
	}	
	protected void submit()
	{
		try
		{				
			// Saving comes first, so the stored values already match the panel when submitter.b is
			// called.
			this.saveSettings();
				
			submitter.b(this, null);			
		}
		catch(Exception err) { ExceptionMonitor.add(err);}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{		
		// The source is not checked: Enter in either text field and a click on the checkbox all
		// lead to the same save and notify.
		try{ this.submit(); }catch(Exception err) { ExceptionMonitor.add(err);}
	}
	public void handleEvent(Object sender, Object parms)
	{try{
		AppContext appContext = AppContext.c();

		// Only a mode change reloads the item list; any other sender, such as the item selector,
		// goes straight to submit.
		if( sender == modeSelector)
		{		
			String mode = modeSelector.b();	

			ArrayList<String> list = mode.equalsIgnoreCase(strings[5].intern() ) 
									? appContext.fb().c().b() 
				                    : appContext.qb().d(mode); 

			itemSelector.a(list);
		}
		this.submit();
	}catch(Exception err) { ExceptionMonitor.add(err);}}
}
