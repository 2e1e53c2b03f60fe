package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FieldSpec;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.Values;

public class ParameterPanel extends LinearLayoutWidget implements Session, GenericObjectListener.Listener {
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	protected ScalePanel bootSection;
	protected ScalePanel runSection;
	protected RecordEditor mainSection;
	protected RowEditor enabledRow;
	protected RowEditor lengthRow;
	protected RowEditor valueRow;
	protected ArrayList<RowEditor> rows;
	protected Model owner;
	protected JLabel statusLabel;
	protected String settingName;

	// XOR-decodes an embedded string with a five-step rotating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 46;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

	public ParameterPanel(String settingName, Model owner) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		this.bootSection = new ScalePanel(this);
		this.runSection = new ScalePanel(this);
		this.mainSection = new RecordEditor(this);
		this.enabledRow = new RowEditor(this, strings[4]);
		this.lengthRow = new RowEditor(this, strings[8]);
		this.valueRow = new RowEditor(this, strings[0]);
		this.rows = new ArrayList<>();
		this.statusLabel = new JLabel(" ");

		try {
			boolean flag = ExceptionMonitor.a != 0;
			this.owner = owner;
			this.settingName = settingName;
			Values values = this.owner.values;
			JLabel fileTitle = new JLabel(strings[15]);
			fileTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(fileTitle, 0);
			GridLayoutWidget descriptionGroup = this.addGroup(0, strings[1], 0);
			int descriptionRow = 0;
			descriptionGroup.place(new JLabel(strings[12]), descriptionRow, 1, 1.0D, 8.0D);
			descriptionGroup.place(new JLabel(strings[14]), descriptionRow, 2, 1.0D, 8.0D);
			descriptionGroup.place(new JLabel(strings[10]), descriptionRow, 3, 1.0D, 8.0D);
			descriptionGroup.place(new JLabel(strings[6]), descriptionRow, 4, 1.0D, 8.0D);
			++descriptionRow;
			descriptionGroup.place(new JLabel(strings[1]), descriptionRow, 0, 1.0D, 1.0D);
			descriptionGroup.place(this.mainSection.pageNumberField, descriptionRow, 1, 1.0D, 8.0D);
			descriptionGroup.place(this.mainSection.typeBox, descriptionRow, 2, 1.0D, 8.0D);
			descriptionGroup.place(this.mainSection.scalarBox, descriptionRow, 3, 1.0D, 8.0D);
			descriptionGroup.place(this.mainSection.valueField, descriptionRow, 4, 1.0D, 8.0D);
			GridLayoutWidget headerGroup = this.addGroup(0, strings[2], 0);
			int headerRow = 0;
			headerGroup.place(new JLabel(strings[12]), headerRow, 1, 1.0D, 8.0D);
			headerGroup.place(new JLabel(strings[14]), headerRow, 2, 1.0D, 8.0D);
			headerGroup.place(new JLabel(strings[10]), headerRow, 3, 1.0D, 8.0D);
			headerGroup.place(new JLabel(strings[6]), headerRow, 4, 1.0D, 8.0D);
			++headerRow;
			headerGroup.place(new JLabel(strings[5]), headerRow, 0, 1.0D, 1.0D);
			headerGroup.place(this.bootSection.startField, headerRow, 1, 1.0D, 8.0D);
			headerGroup.place(this.bootSection.typeBox, headerRow, 2, 1.0D, 8.0D);
			headerGroup.place(this.bootSection.scaleBox, headerRow, 3, 1.0D, 8.0D);
			headerGroup.place(this.bootSection.endField, headerRow, 4, 1.0D, 8.0D);
			++headerRow;
			headerGroup.place(new JLabel(strings[7]), headerRow, 0, 1.0D, 1.0D);
			headerGroup.place(this.runSection.startField, headerRow, 1, 1.0D, 8.0D);
			headerGroup.place(this.runSection.typeBox, headerRow, 2, 1.0D, 8.0D);
			headerGroup.place(this.runSection.scaleBox, headerRow, 3, 1.0D, 8.0D);
			headerGroup.place(this.runSection.endField, headerRow, 4, 1.0D, 8.0D);
			this.rows.add(this.lengthRow);
			this.rows.add(this.enabledRow);
			this.rows.add(this.valueRow);
			this.addSpacer(30);
			JLabel loaderTitle = new JLabel(strings[9]);
			loaderTitle.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(loaderTitle, 0);
			GridLayoutWidget parameterGroup = this.addGroup(0, strings[13], 0);
			int parameterRow = 0;
			parameterGroup.place(new JLabel(strings[12]), parameterRow, 1, 1.0D, 8.0D);
			parameterGroup.place(new JLabel(strings[14]), parameterRow, 2, 1.0D, 8.0D);
			parameterGroup.place(new JLabel(strings[10]), parameterRow, 3, 1.0D, 8.0D);
			parameterGroup.place(new JLabel(strings[6]), parameterRow, 4, 1.0D, 8.0D);
			parameterGroup.place(new JLabel(strings[3]), parameterRow, 5, 1.0D, 8.0D);
			parameterGroup.place(new JLabel(strings[11]), parameterRow, 6, 1.0D, 8.0D);
			++parameterRow;

			for (RowEditor editor : this.rows) {
				parameterGroup.place(new JLabel(editor.title), parameterRow, 0, 1.0D, 8.0D);
				parameterGroup.place(editor.enabledBox, parameterRow, 1, 1.0D, 8.0D);
				parameterGroup.place(editor.typeBox, parameterRow, 2, 1.0D, 8.0D);
				parameterGroup.place(editor.valueField, parameterRow, 3, 1.0D, 8.0D);
				parameterGroup.place(editor.unitBox, parameterRow, 4, 1.0D, 8.0D);
				parameterGroup.place(editor.scaleBox, parameterRow, 5, 1.0D, 8.0D);
				parameterGroup.place(editor.stepField, parameterRow, 6, 1.0D, 8.0D);
				++parameterRow;
				if (flag) {
					return;
				}
			}

			this.addComponent(this.statusLabel, 0);
			this.addGap(10);
			Layout.apply(this, -2, null, true);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	public void handleGenericObjectListener(Object source, Object value) {
		try {
			this.isActive();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void refresh() {
	}

	@Override
	public GenericObjectListener getModel() {
		return null;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void start() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			this.mainSection.commit();
			this.bootSection.applySettings();
			this.runSection.applySettings();

			for (RowEditor editor : this.rows) {
				editor.commit();
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void stop() {
		boolean flag = ExceptionMonitor.a != 0;

		try {
			this.isActive();
			Values values = this.owner.values;
			this.lengthRow.populate(values.getField(this.settingName, strings[8]));
			this.enabledRow.populate(values.getField(this.settingName, strings[4]));
			if (flag || !values.contains(this.settingName, strings[0])) {
				FieldSpec spec = values.create(this.settingName, strings[0], DataType.Int, DataType.Int, 1, Segy_Dictionary.Modification.None, 1);
				spec.enabled = false;
				spec.multiplier = 1.0D;
				this.valueRow.populate(spec);
			} else {
				this.valueRow.populate(values.getValueField(this.settingName, strings[0]));
			}

			this.mainSection.populate(values.getField(this.settingName, strings[1]));
			this.bootSection.showSettings(values.getField(this.settingName, strings[5]));
			this.runSection.showSettings(values.getField(this.settingName, strings[7]));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
}
