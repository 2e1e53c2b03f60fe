/*
 * Builds a vertical Swing options panel and copies what the user entered into a caller-supplied
 * Options object. The constructor stacks a statics path field, a project chooser and a value
 * spinner, then a four-row grid holding a check box, a numeric field, a six-item combo box and a
 * count field. writeEntries reads every control into the shared Options instance, and
 * validateInput checks only the statics path. Each failure is passed to ExceptionMonitor instead
 * of being thrown, so callers get default or partly updated values.
 */
package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExportOptionsWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener {

	/** The options the widget writes (writeEntries): the chosen project, the statics path and the values below them. */
	public static class Options {
		public String selectedProject = "";
		public String staticsPath = "";
		public int spinnerValue;
		public float value;
		public boolean checked;
		public int option;
		public int count;
	}
	 
	/**
	 * Held by reference, so writeEntries changes the caller's own Options object and no return
	 * value is needed.
	 */
	protected Options settings;
	/**
	 * These initializers read the static strings table, which is filled before any instance is
	 * created.
	 */
	protected ProjectPathField staticsSelector = new ProjectPathField(3, ProjectType.Statics);
	protected ProjectChooser projectChooser = new ProjectChooser(3, strings[2]);
	protected ValueSpinner valueSpinner = new ValueSpinner(3);
	protected JCheckBox checkBox = new JCheckBox(strings[5]);
	protected JTextField valueField = new JTextField(strings[6]);
	protected JComboBox<String> comboBox = new JComboBox<String>();
	protected JTextField countField = new JTextField(strings[3]);
 	
	public ExportOptionsWidget(Options settings){
		super(Direction.Vertical, 3, null);
		try{
			this.settings = settings;
			addComponent(staticsSelector,0);
			addComponent(projectChooser, 0);
			addComponent(valueSpinner, 0);
			checkBox.setSelected(false);
			// The counter r gives the four grid rows the indices 0 to 3 in the order they are
			// added.
			GridLayoutWidget gl = createGridLayoutWidget(0, strings[11], 0);
			int r = 0;
			gl.addSimple(r++, new JLabel(" "), checkBox, new JLabel(" "));
			gl.addSimple(r++, new JLabel(strings[10]), valueField, new JLabel(" "));
			gl.addSimple(r++, new JLabel(strings[0]), comboBox, new JLabel(strings[9]));
			gl.addSimple(r++, new JLabel(strings[13]), countField, new JLabel(strings[8], JLabel.LEFT));
			// The order of these items fixes the number stored in Options.option. The first item
			// is saved as 1 and the sixth as 6, so reordering them changes the saved values.
			comboBox.addItem(strings[12]);
			comboBox.addItem(strings[14]);
			comboBox.addItem(strings[4]);
			comboBox.addItem(strings[7]);
			comboBox.addItem(strings[1]);
			comboBox.addItem(strings[15]);
			addStretch(10);
			// Chooser notifications arrive in handleGenericObjectListener, which does nothing at
			// present.
			projectChooser.listener().addListener(this);
		} catch (Exception ex) { ExceptionMonitor.add(ex); } 
	} 
	@Override public void handleGenericObjectListener(Object sender, Object data) { 
	}
	@Override public void actionPerformed(ActionEvent e) {
		try{
			handleGenericObjectListener(null, null);
		}catch (Exception ex) { ExceptionMonitor.add(ex); }  
	} 
	@Override
	public void refresh() {
		
	} 
	@Override
	public GenericObjectListener getListener() {
		// No listener is exposed, so callers must handle a null result.
		return null;
	}
	@Override
	public boolean validateInput() {
		// The method stays false when the path check throws, so an error counts as invalid input.
		boolean retval = false;
		try{
			retval = staticsSelector.isPathValid();
		} catch (Exception ex) { ExceptionMonitor.add(ex); }  	
		return retval;
	}
	@Override
	public void writeEntries() { 
		try{ 
			// The fields are assigned in order. An exception partway through leaves the earlier
			// fields updated and the later ones unchanged.
			settings.selectedProject = projectChooser.getSelection();
			settings.staticsPath = staticsSelector.getPath();
			settings.spinnerValue = valueSpinner.currentValue();
			settings.value = (float)Tools_Widget.extractDouble(valueField, 25, 10, 200);
			settings.checked = checkBox.isSelected();
			// getSelectedIndex is zero-based and returns -1 when nothing is selected, which gives
			// 0 here. The third item gives 3.
			settings.option = 1 + comboBox.getSelectedIndex();
			settings.count = Tools_Widget.extractInteger(countField, 0, 0, 100000);
	    } catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	@Override
	public void reset() {
		
	}
	
	private final static String[] strings;
	static {
		String[] initializer = new String[16];
		for ( int i = 0; i < initializer.length; i++ ){
			initializer[i] = "";
		}
		// each entry is masked with a repeating five-value XOR key
		String[] decoded = new String[initializer.length];
		// The key for character j is chosen by j mod 5. For example, j = 7 uses the case-2 key and
		// j = 10 uses the case-0 key again. The result is interned.
		for ( int i = 0, n = decoded.length; i < n; i++ ){
			char[] chars = initializer[i].toCharArray();
			for ( int j = 0; j < chars.length; j++ ){
				int key;
				switch(j % 5){
					case 0: key = 7; break;
					case 1: key = 59; break;
					case 2: key = 116; break;
					case 3: key = 9; break;
					default: key = 63;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}  
}
