/*
 * Builds a vertical panel that edits one ParameterTree: an enable box, a type combo, a source
 * combo, limit and label fields and an apply button. The constructor offers three fixed type
 * choices and fills every control from the stored settings. The source choices depend on the
 * selected type: one type lists the trace table's columns, and any other is passed to the database
 * as a name to list columns for. Combo changes, Enter in either text field and clicks on the
 * enable box all go through saveAndNotify, which writes every control back to the tree and then
 * broadcasts to this widget's own listeners.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DatabaseSettingsWidget extends LinearLayoutWidget implements ActionListener,GenericObjectListener.Listener {
	protected GenericObjectListener broadcaster = new GenericObjectListener();
	public GenericObjectListener getBroadcaster() {return broadcaster;}
	
	private static final String[] strings;
  	  	
	static {
		// Each pass XORs every char with a key chosen by position modulo 5, then stores the
		// interned result at the next slot. k runs from -1 through 15 as the passes go; the pass
		// made with k at 15 fills slot 16, the last of the 17, and leaves the loop.
		int j=0,k=-1; char []p=(new String("")).toCharArray();
		String s[]=new String[17];
		decode: for (;;) {
		  for (int i=0; i<p.length; i++) {char c=p[i];
		    switch(i % 5) {case 0: c=(char)(c^24); break; case 1: c=(char)(c^28); break; case 2: c=(char)(c^26); break; case 3: c=(char)(c^23); break; case 4: c=(char)(c^102); break;}
		    p[i]=c; }
		  String v=(new String(p)).intern(); switch(k) {case 0: s[j++]=v; p=(new String("")).toCharArray();k=1; break; case 1: s[j++]=v; p=(new String("")).toCharArray();k=2; break; case 2: s[j++]=v; p=(new String("")).toCharArray();k=3; break; case 3: s[j++]=v; p=(new String("")).toCharArray();k=4; break; case 4: s[j++]=v; p=(new String("")).toCharArray();k=5; break; case 5: s[j++]=v; p=(new String("")).toCharArray();k=6; break; case 6: s[j++]=v; p=(new String("")).toCharArray();k=7; break; case 7: s[j++]=v; p=(new String("")).toCharArray();k=8; break; case 8: s[j++]=v; p=(new String("")).toCharArray();k=9; break; case 9: s[j++]=v; p=(new String("")).toCharArray();k=10; break; case 10: s[j++]=v; p=(new String("")).toCharArray();k=11; break; case 11: s[j++]=v; p=(new String("")).toCharArray();k=12; break; case 12: s[j++]=v; p=(new String("")).toCharArray();k=13; break; case 13: s[j++]=v; p=(new String("")).toCharArray();k=14; break; case 14: s[j++]=v; p=(new String("")).toCharArray();k=15; break; case 15: s[j]=v; break decode; default: s[j++]=v; p=(new String("")).toCharArray();k=0; break; }
		  }
		strings=s;
	}
	
	protected JCheckBox enableBox;
	protected JTextField limitField = new JTextField("");
	protected JTextField labelField = new JTextField("");
	protected ComboStringListWrapper typeCombo = new ComboStringListWrapper(strings[13]);
	protected ComboStringListWrapper sourceCombo = new ComboStringListWrapper(strings[6]);
	protected JButton applyButton = new JButton(strings[16]);
	/**
	 * Kept from the constructor; every later read and write goes to this same tree.
	 */
	protected ParameterTree settings; 
	
	public DatabaseSettingsWidget(int pad, String title, final ParameterTree param) {
        super(Direction.Vertical, pad, title);
		try {
			AppContext appContext = AppContext.getInstance();
			ArrayList<String> list;
			settings = param;
			enableBox = new JCheckBox(strings[10]);
			addComponent(enableBox,0);
            
            // Rows are numbered 0 to 4 in the order added: type, source, limit, label, and a blank
            // label beside the apply button.
            GridLayoutWidget sub = createGridLayoutWidget(pad,0); int j=0;
            sub.addSimple(j++,new JLabel(strings[5]),typeCombo);
            sub.addSimple(j++,new JLabel(strings[9]),sourceCombo);
            sub.addSimple(j++,new JLabel(strings[12]),limitField);
            sub.addSimple(j++,new JLabel(strings[15]),labelField);
			sub.addSimple(j++,new JLabel(" "),applyButton);
            
			
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);        
			typeCombo.listener().addListener(this);
            sourceCombo.listener().addListener(this);
    		limitField.addActionListener(this);
    		labelField.addActionListener(this);
            enableBox.addActionListener(this);
            list = new ArrayList<String>();
            list.add(strings[11]);
            list.add(strings[13]);
            list.add(strings[8]);
            typeCombo.setStringArray(list);
			// The stored type defaults to strings[11], the first entry of the three choices just
			// added.
			typeCombo.setPreferredSelected(settings.string_get(strings[2],strings[11]));
			String t = typeCombo.getSelectedString();
            // strings[8], matched case-insensitively, selects the trace table as the column
            // source. Any other type is treated as a database name, and its column names become
            // the source choices.
            if (t.equalsIgnoreCase(strings[8])){
                list = appContext.getTraceData().traceTable().columns();
                }
            else{
                list = appContext.database().columnNames(t);
            	}
			sourceCombo.setStringArray(list);
			// The source list must be filled before this call so that the stored choice,
			// defaulting to strings[14], can be matched against it.
			sourceCombo.setPreferredSelected(settings.string_get(strings[1],strings[14]));
			limitField.setText(settings.string_get(strings[4],""));
			labelField.setText(settings.string_get(strings[3],strings[7]));
			// The enable flag defaults to false when the tree has no entry for it.
			enableBox.setSelected(settings.bool_get(strings[0], false));
			}				
		catch (Exception e) {ExceptionMonitor.add(e);}
		}
	
	public void setChecked(boolean b) {
		try{
			enableBox.setSelected(b);
			// Stores only the enable flag and broadcasts nothing, unlike the listener path through
			// saveAndNotify.
			settings.bool_put(strings[0], enableBox.isSelected());}
		catch(Exception e) {ExceptionMonitor.add(e);}
		}
	
	public void saveSettings() {
		try{
			settings.string_put(strings[2], typeCombo.getSelectedString());
			settings.string_put(strings[1], sourceCombo.getSelectedString());
			// The text is read as a double, with arguments 0.0, -1E20 and 1E20 passed to
			// extractDouble.
			settings.double_put(strings[4], Tools_Widget.extractDouble(limitField,0.0,-1E20,1E20));
			settings.double_put(strings[3], Tools_Widget.extractDouble(labelField,0.0,-1E20,1E20));
			settings.bool_put(strings[0], enableBox.isSelected());}
		catch(Exception e) {ExceptionMonitor.add(e);}
		}
	
	protected void saveAndNotify() {
		try{
			// Saving comes first so that listeners receiving the broadcast read the updated tree.
			saveSettings();
			broadcaster.broadcast(this, null);}
		catch(Exception e) {ExceptionMonitor.add(e);}
		}
		
	@Override public void actionPerformed(ActionEvent e) {try {saveAndNotify();} catch (Exception e2) {ExceptionMonitor.add(e2);}}

    @Override public void handleGenericObjectListener(Object origin, Object o){
        try {
            AppContext appContext = AppContext.getInstance();
        	ArrayList<String> list;
            // Only a type change rebuilds the source list, using the same type rule as the
            // constructor. Events from the source combo skip straight to saving.
            if (origin == typeCombo){
                String t = typeCombo.getSelectedString();
                if (t.equalsIgnoreCase(strings[8])){
                    list = appContext.getTraceData().traceTable().columns();
                    }
                else{
                    list = appContext.database().columnNames(t);
                	}
                sourceCombo.setStringArray(list);
            	}
	        // Runs for every origin, so any combo change is saved and broadcast.
	        saveAndNotify();}
        catch(Exception e4){ExceptionMonitor.add(e4);}}
	}
