package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SectionSplitPane extends JSplitPane implements ActionListener,
		com.DocumentListener2, ItemListener, Levelled {

	protected ArrayList<OptionsPanel2> rows = new ArrayList<OptionsPanel2>();
	protected FilterField sourceFilter = new FilterField();
	protected FilterField targetFilter = new FilterField();
	protected JTextField input = new JTextField("");
	protected JComboBox<String> pageCombo = new JComboBox<String>();
	protected ComboSelector selector = new ComboSelector();
	protected JButton reloadButton;
	protected JButton runButton;
	protected int rowCount = 5;
	protected PageView pageView;

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// XOR each character with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 80;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public SectionSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {

			pageView = new PageView(rowCount);
			pageView.setVisibleCount(3);
			pageView.setEditable(false);
			setLeftComponent(buildControls());
			setRightComponent(pageView);
			reloadRows();
		} catch (Exception ex2) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex2);
		}
	}

	protected JComponent buildControls() {
		try {
			LinearLayoutWidget bp = null;
			bp = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

			reloadButton = bp.addButton(strings[8], this, 0);
			runButton = bp.addButton(strings[14], this, 0);
			com.FormLayout fl = bp.addSection(0, strings[11], 0);
			int i = 0;
			fl.addRow(i++, new JLabel(strings[7]), this.pageCombo);
			fl.addRow(i++, new JLabel(strings[15]), selector);
			fl.addRow(i++, new JLabel(strings[12]), input);
			fl.addRow(i++, new JLabel(strings[10]), sourceFilter);
			fl.addRow(i++, new JLabel(strings[13]), targetFilter);
			selector.setLabel(strings[6]);
			this.selector.getNotifier().addListener(this);
			pageCombo.addItemListener(this);
			fl = bp.addSection(0, strings[9], 0);
			i = 0;
			while (i < rowCount) {
				this.pageCombo.addItem(Integer.toString(i + 1));

				OptionsPanel2 worker = new OptionsPanel2(this, this, this);
				try {
					fl.addRowCells(i, worker.traitSelector, worker.topCheck,
							worker.bottomCheck, 10, 0, 0);
					worker.bottomCheck.setSelected(true);
					worker.topCheck.setSelected(true);
					rows.add(worker);
					i++;
					if (RuntimeFlags.mode != 0)
						return bp;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			this.pageCombo.setSelectedIndex(2);
			bp.setSpacing(10);
			WindowHelper.applyLayout(bp, -2, null, true);
			return bp;
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			return null;
		}
	}

	protected void applyAll() {
		try {
			for (int i = 0; i <= this.pageCombo.getSelectedIndex(); i++) {
				try {
					applyRow(i);
					if (RuntimeFlags.mode != 0)
						return;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			pageView.refresh();
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	protected void applyRow(int rID) {
		try {
			AppContext context = AppContext.getInstance();
			OptionsPanel2 op = rows.get(rID);
			ChangeEvent2 grid = pageView.getPage(rID);
			grid.getHints().setMode(DisplayMode.Normal);
			grid.clear();
			String phenID = selector.getSelectedId();
			String traitID = op.traitSelector.getSelectedId();
			boolean selected = op.topCheck.isSelected();
			if (RuntimeFlags.mode == 0) {
				if (selected) {
					grid.addLayer(new BaseLayer(), -9999);
					String where = String.format(strings[5], phenID, traitID,
							strings[3], strings[4]);
					Table_Abstract top = context.getDataSource().query(
							strings[4], where,
							com.GeoConstants.DEFAULT);

					op.topView = new ComponentView();

					op.topView.active = true;
					op.topView.setTable(top);
					op.topView.setPhenId(phenID);
					op.topView.setTraitId(traitID);
					op.topView.inputValue = com.InputParser.parse(input, 3,
							3, 21);
					op.topView.filter = targetFilter.getFilter();
					op.topView.color = Color.RED;
					grid.addLayer(op.topView, -9999);
				}
				selected = op.bottomCheck.isSelected();
			}
			if (selected) {
				String where = String.format(strings[5], phenID, traitID,
						strings[2], strings[1]);
				Table_Abstract top = context.getDataSource().query(
						strings[1], where,
						com.GeoConstants.DEFAULT);
				op.bottomView = new ComponentView();
				op.bottomView.active = true;
				op.bottomView.setTable(top);
				op.bottomView.setPhenId(phenID);
				op.bottomView.setTraitId(traitID);
				op.bottomView.inputValue = com.InputParser.parse(input, 3,
						3, 21);
				op.bottomView.filter = sourceFilter.getFilter();
				op.bottomView.color = Color.BLUE;
				grid.addLayer(op.bottomView, -9999);
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	protected void reloadRows() {
		try {
			ArrayList targets = AppContext
					.getInstance().getDataSource()
					.listValues(
							strings[1], strings[4]);

			for (OptionsPanel2 row : rows) {
				try {
					row.traitSelector.setItems(targets);
					if (RuntimeFlags.mode != 0)
						return;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			selector.setItems(targets);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	public void onNotify(Object o, Object data) {
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		try {
			if (evt.getSource() == pageCombo) {
				pageView.setVisibleCount(pageCombo.getSelectedIndex() + 1);
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String getLabel() {
		return strings[16];
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	@Override
	public String getHint() {
		return strings[0];
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			AppContext ctx = AppContext.getInstance();
			if (RuntimeFlags.mode != 0) {
				if (e.getSource() == reloadButton) {
					applyAll();
				}
			} else if (e.getSource() == reloadButton) {
				reloadRows();
			} else if (e.getSource() == runButton) {
				applyAll();
			}

		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}

	}
}
