/*
 * Builds a vertical settings form from three grids and binds its input forms to entries held by
 * the model's router. A general form and a pair of primary and secondary section forms each take
 * one grid row with an id field, a type combo, a mode combo and a value field. Three setting rows
 * add extra and option fields. stop fetches or creates each form's entry by the panel key and the
 * form's name and hands it to the form. start then calls updateEntry on every form in a fixed
 * order. Any exception is passed to ExceptionMonitor instead of escaping.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.ActionRouter;
import com.ChangeBinder;
import com.Alignment;
import com.SoldeBex.Data.DataType;
import com.Entry;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.Orientation;

@SuppressWarnings("serial")
public class SettingsPanel2 extends com.BasePanel implements Controllable, EventHandler
{
	/**
	 * Supplies the router used in stop. The constructor reads model.router, so a null model throws
	 * there and the rest of the layout is skipped after being reported.
	 */
	protected SettingsModel model;
	/**
	 * First argument to every router lookup in stop, so all entries this panel binds share this
	 * key.
	 */
	protected String key;
	
	protected SectionForm primarySection = new SectionForm(this);
	protected SectionForm secondarySection = new SectionForm(this);
	protected EntryForm generalSection = new EntryForm(this);
	
	/**
	 * Each row is built with the same S entry that stop later passes to the router as that row's
	 * entry name.
	 */
	protected SettingRow secondRowSetting = new SettingRow(this, S[14]);
	protected SettingRow firstRowSetting = new SettingRow(this, S[7]);
	protected SettingRow thirdRowSetting = new SettingRow(this, S[4]);
	
	/**
	 * Filled by the constructor in the order first, second, third. That order fixes both the grid
	 * rows of the last grid and the order in which start updates the rows.
	 */
	protected ArrayList<SettingRow> rows = new ArrayList<SettingRow>();
	
	protected JLabel placeholderLabel = new JLabel(" ");
	
	public SettingsPanel2(String key, SettingsModel model)
	{
		super(Orientation.Vertical, 3, null);
		
		try{
			this.model = model; this.key = key;
			ActionRouter router = this.model.router;
			
			{
				JLabel lblTitle = new JLabel(S[3]);
				lblTitle.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(lblTitle, 0);
				
				// Row 0 holds column headers at columns 1 to 4. Row 1 puts a label at column 0 and
				// the general form's four controls beside it.
				GridPanelLayout layout = addGrid(0, S[0], 0);
				layout.place(new JLabel(S[12]), 0, 1, 1.0, 8.0);
				layout.place(new JLabel(S[8]), 0, 2, 1.0, 8.0);
				layout.place(new JLabel(S[10]), 0, 3, 1.0, 8.0);
				layout.place(new JLabel(S[11]), 0, 4, 1.0, 8.0);
				
				layout.place(new JLabel(S[0]), 1, 0, 1.0, 1.0);
				layout.place(generalSection.idField, 1, 1, 1.0, 8.0);
				layout.place(generalSection.typeCombo, 1, 2, 1.0, 8.0);
				layout.place(generalSection.modeCombo, 1, 3, 1.0, 8.0);
				layout.place(generalSection.valueField, 1, 4, 1.0, 8.0);
			}
			
			{
				// Same header layout as the first grid, with the primary section on row 1 and the
				// secondary section on row 2.
				GridPanelLayout layout = addGrid(0, S[5], 0);
				layout.place(new JLabel(S[12]), 0, 1, 1.0, 8.0);
				layout.place(new JLabel(S[8]), 0, 2, 1.0, 8.0);
				layout.place(new JLabel(S[10]), 0, 3, 1.0, 8.0);
				layout.place(new JLabel(S[11]), 0, 4, 1.0, 8.0);
				
				layout.place(new JLabel(S[9]), 1, 0, 1.0, 1.0);
				layout.place(primarySection.idField, 1, 1, 1.0, 8.0);
				layout.place(primarySection.typeCombo, 1, 2, 1.0, 8.0);
				layout.place(primarySection.modeCombo, 1, 3, 1.0, 8.0);
				layout.place(primarySection.valueField, 1, 4, 1.0, 8.0);
				
				layout.place(new JLabel(S[15]), 2, 0, 1.0, 1.0);
				layout.place(secondarySection.idField, 2, 1, 1.0, 8.0);
				layout.place(secondarySection.typeCombo, 2, 2, 1.0, 8.0);
				layout.place(secondarySection.modeCombo, 2, 3, 1.0, 8.0);
				layout.place(secondarySection.valueField, 2, 4, 1.0, 8.0);
			}
			
			{
				rows.add(firstRowSetting); rows.add(secondRowSetting); rows.add(thirdRowSetting);
				addSpace(30);
				//label
				JLabel lblTitle = new JLabel(S[1]);
				lblTitle.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(lblTitle, 0);
				//setting rows
				GridPanelLayout layout = addGrid(0, S[2], 0);
				layout.place(new JLabel(S[12]), 0, 1, 1.0, 8.0);
				layout.place(new JLabel(S[8]), 0, 2, 1.0, 8.0);
				layout.place(new JLabel(S[10]), 0, 3, 1.0, 8.0);
				layout.place(new JLabel(S[11]), 0, 4, 1.0, 8.0);
				layout.place(new JLabel(S[13]), 0, 5, 1.0, 8.0);
				layout.place(new JLabel(S[6]), 0, 6, 1.0, 8.0);
				
				// Grid row a shows list element a - 1 because row 0 holds the headers. With three
				// rows, grid rows 1 to 3 are filled.
				for(int a = 1; a <= rows.size(); a++)
				{
					SettingRow row = rows.get(a - 1);
					layout.place(new JLabel(row.label), a, 0, 1.0, 8.0);
					layout.place(row.idField, a, 1, 1.0, 8.0);
					layout.place(row.typeCombo, a, 2, 1.0, 8.0);
					layout.place(row.modeCombo, a, 3, 1.0, 8.0);
					layout.place(row.valueField, a, 4, 1.0, 8.0);
					layout.place(row.extraField, a, 5, 1.0, 8.0);
					layout.place(row.optionField, a, 6, 1.0, 8.0);
				}
			}
			//placeholder
			addComponent(placeholderLabel, 0); 
			
			addPadding(10);
			WindowUtil.configure(this, -2, null, true);
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	public void handleEvent(Object source, Object value) 
	{
		try{
			this.isRunning();
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	@Override
	public void reset() {}

	@Override
	public ChangeBinder getState() { return null; }
	@Override
	public boolean isRunning() { return true; }
	
	@Override
	public void start() 
	{
		try{
			// The first exception from any form skips every later form and is reported once by the
			// outer catch.
			generalSection.updateEntry();
			
			primarySection.updateEntry();
			secondarySection.updateEntry();
			
			for(SettingRow row : rows){
				try{
					// A failure here is rethrown, so the remaining rows are not updated.
					row.updateEntry();
				}
				catch(Exception ex){ throw ex; }
			}
			
		}catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	@Override
	public void stop()
	{
		try{
			this.isRunning();
			ActionRouter router = this.model.router;
			
			{
				// Only the third row checks contains before fetching. The other forms take
				// whatever find returns for their name.
				firstRowSetting.setEntry(router.find(key, S[7]));
				secondRowSetting.setEntry(router.find(key, S[14]));
				
				if(router.contains(key, S[4])){
					thirdRowSetting.setEntry(router.get(key, S[4]));
				}else{
					// create the entry with default values when it does not exist yet
					Entry temp = router.create(key, S[4], DataType.Int, DataType.Int, 1, Alignment.None, 1);
					temp.visible = false; temp.weight = 1.0; thirdRowSetting.setEntry(temp);
				}
			}
			
			generalSection.setEntry(router.find(key, S[0]));
			primarySection.setEntry(router.find(key, S[9]));
			secondarySection.setEntry(router.find(key, S[15]));
			
			
		}catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	/**
	 * Filled once by the static block below. Indexes 0 to 15 serve as labels, grid titles and
	 * router entry names throughout the class.
	 */
	private static final String[] S;
	
	// strings are stored XOR-encoded with a five-value key
	static {
		String[] encoded = {
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
		};
		S = new String[encoded.length];
		for(int a = 0; a < encoded.length; a++){
			char[] chars = encoded[a].toCharArray();
			for(int b = 0; b < chars.length; b++){
				int mask;
				// The mask cycles with the character position, so character 7 uses the mask for 7
				// % 5 = 2, which is 55.
				switch(b % 5){
					case 0: mask = 52; break;
					case 1: mask = 3; break;
					case 2: mask = 55; break;
					case 3: mask = 36; break;
					default: mask = 7; break;
				}
				chars[b] = (char)(chars[b] ^ mask);
			}
			// Each result is interned, so equal strings share one instance.
			S[a] = new String(chars).intern();
		}
	}

}
