/*
 * Settings panel for choosing a data source type, a column and a value range, backed by a
 * ParameterTree. The constructor lays out an enable checkbox and a grid of type, column, lower
 * bound, upper bound and a refresh button, then loads each one from stored parameters. Edits,
 * clicks and combo changes all end in applyChanges, which writes every field back through
 * saveSettings and then broadcasts to listeners registered on getBroadcaster. Changing the type
 * also reloads the column list.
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

public class DataSourceWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
	/**
	 * Listeners registered here are notified by applyChanges after each save, with this widget as
	 * the source and null as the data.
	 */
	protected GenericObjectListener broadcaster = new GenericObjectListener();
	protected JTextField lowerBound = new JTextField("");
	protected JTextField upperBound = new JTextField("");
	protected ComboStringListWrapper type = new ComboStringListWrapper(keys[9]);
	protected ComboStringListWrapper column = new ComboStringListWrapper(keys[11]);
	protected JButton refresh = new JButton(keys[15]);
	protected JCheckBox enableCheck;
	/**
	 * The caller supplies this tree. The constructor reads from it, and setChecked and
	 * saveSettings write to it under the same keys.
	 */
	protected ParameterTree parameters;
	/**
	 * The array is static, so it is filled when the class loads, before the instance field
	 * initializers read keys[9], keys[11] and keys[15].
	 */
	private static final String[] keys = {keys0(""), keys1(""), keys2(""), keys3(""), keys4(""), keys5(""),
		keys6(""), keys7(""), keys8(""), keys9(""), keys10(""), keys11(""), keys12(""), keys13(""),
		keys14(""), keys15(""), keys16("")};


	public GenericObjectListener getBroadcaster() {
		return broadcaster;
	}


	public DataSourceWidget(int number, String gutter, ParameterTree parameters1) {
		super(LinearLayoutWidget.Direction.Vertical, number, gutter);
		try {
			AppController app = AppController.getInstance();
			parameters = parameters1;
			enableCheck = new JCheckBox(keys[14]);
			addComponent(enableCheck, 0);
			// Rows are numbered in order by i, so inserting a row shifts every row after it.
			GridLayoutWidget grid = createGridLayoutWidget(number, 0);
			int i = 0;
			grid.addSimple(i++, new JLabel(keys[10]), type);
			grid.addSimple(i++, new JLabel(keys[16]), column);
			grid.addSimple(i++, new JLabel(keys[12]), lowerBound);
			grid.addSimple(i++, new JLabel(keys[13]), upperBound);
			grid.addSimple(i++, new JLabel(" "), refresh);
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			// Combo changes arrive in handleGenericObjectListener. Enter in a bound field and
			// clicks on the checkbox arrive in actionPerformed.
			type.listener().addListener(this);
			column.listener().addListener(this);
			lowerBound.addActionListener(this);
			upperBound.addActionListener(this);
			enableCheck.addActionListener(this);
			// Offers three type choices, and the stored type is preselected with keys[7] passed as
			// the fallback.
			ArrayList<String> strings1 = new ArrayList<String>();
			strings1.add(keys[7]);
			strings1.add(keys[9]);
			strings1.add(keys[0]);
			type.setStringArray(strings1);
			type.setPreferredSelected(parameters.string_get(keys[2], keys[7]));
			String ts = type.getSelectedString();
			ArrayList<String> strings = null;
			// The keys[0] type takes its columns from the trace table, while any other type asks
			// the data source for its columns by type name.
			if (ts.equalsIgnoreCase(keys[0])) {
				strings = app.traceData().traceTable().columns();
				if ((ExceptionMonitor.a != 0)) {
					strings = app.getDataSource().columnNames(ts);
				}
			}
			else {
				strings = app.getDataSource().columnNames(ts);
			}
			// The column list is filled before setPreferredSelected, so the saved column is
			// matched against the current type's columns.
			column.setStringArray(strings);
			column.setPreferredSelected(parameters.string_get(keys[4], keys[8]));
			// The bounds are loaded as text here, and saveSettings stores them back as doubles.
			lowerBound.setText(parameters.string_get(keys[5], ""));
			upperBound.setText(parameters.string_get(keys[3], keys[6]));
			enableCheck.setSelected(parameters.bool_get(keys[1], false));
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Programmatic setSelected fires no ActionEvent, so this stores the flag without calling
	 * applyChanges or broadcasting.
	 */
	public void setChecked(boolean selected) {
		try {
			enableCheck.setSelected(selected);
			parameters.bool_put(keys[1], enableCheck.isSelected());
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Writes all five fields under the keys the constructor reads. Each bound is parsed by
	 * Tools_Widget.extractDouble, with 0.0 and the range −1E20 to 1E20 as arguments.
	 */
	public void saveSettings() {
		try {
			parameters.string_put(keys[2], type.getSelectedString());
			parameters.string_put(keys[4], column.getSelectedString());
			parameters.double_put(keys[5], Tools_Widget.extractDouble(lowerBound, 0.0, -1E20, 1E20));
			parameters.double_put(keys[3], Tools_Widget.extractDouble(upperBound, 0.0, -1E20, 1E20));
			parameters.bool_put(keys[1], enableCheck.isSelected());
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Saving comes before the broadcast, so listeners that read the ParameterTree on notification
	 * see the new values.
	 */
	protected void applyChanges() {
		try {
			saveSettings();
			broadcaster.broadcast(this, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Every action source is handled alike: Enter in either bound field or a checkbox click saves
	 * and broadcasts.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			applyChanges();
		}
		catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}


	/**
	 * A change in the column combo just saves and broadcasts. A change in the type combo first
	 * rebuilds the column list for the new type.
	 */
	public void handleGenericObjectListener(Object source, Object data) {
		boolean zoom = (ExceptionMonitor.a != 0);
		try {
			AppController app = AppController.getInstance();
			ArrayList<String> strings = null;
			if (zoom) {
				return;
			}
			if (source == type) {
				String ts = type.getSelectedString();
				if (ts.equalsIgnoreCase(keys[0])) {
					strings = app.traceData().traceTable().columns();
					if (zoom) {
						strings = app.getDataSource().columnNames(ts);
					}
				}
				else {
					strings = app.getDataSource().columnNames(ts);
				}
				// The column list is replaced before applyChanges, so the saved column comes from
				// the new type's list.
				column.setStringArray(strings);
			}
			applyChanges();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	// XOR mask cycling over five values by character position
	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 24;
			case 1:
				return 39;
			case 2:
				return 27;
			case 3:
				return 40;
			default:
				return 75;
		}
	}


	/**
	 * keys0 through keys16 share this body: each character is XORed with mask(i) and the result is
	 * interned.
	 */
	private static String keys0(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys1(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys2(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys3(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys4(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys5(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys6(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys7(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys8(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys9(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys10(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys11(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys12(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys13(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys14(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys15(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String keys16(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}
}
