/*
 * Builds a horizontal split pane with query controls on the left and a stacked chart on the right,
 * and fills the chart rows from database queries when Run is pressed. The row-count combo sets how
 * many chart rows are shown. Each row has a ControlBinding whose trace combo and two check boxes
 * decide which overlays that row gets. Refresh reloads the column names into every combo, and Run
 * clears and redraws rows 0 through the selected row-count index. All label text and query parts
 * come from the decoded string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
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

public class DataSelectionPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource
{
	protected ArrayList<ControlBinding> traceRows = new ArrayList<ControlBinding>();
	protected ValueList leftFilter = new ValueList();
	protected ValueList rightFilter = new ValueList();
	protected JTextField countField = new JTextField("");
	protected JComboBox<String> rowCountCombo = new JComboBox<String>();
	protected ComboStringListWrapper fieldCombo = new ComboStringListWrapper();
	protected JButton refreshButton; 
	protected JButton runButton;
	protected int rowCount = 5;
	protected AxisPanelStack chartPanel;
	
	//string table, decoded once at class load
	private static final String[] STRINGS =
	{
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	//=============================================================================================================================
	private static String decode(String encoded)
	{
		// Each character is XORed with a key chosen by its position modulo 5, so the same routine
		// also reverses itself; the resulting string is interned.
		char[] chars = encoded.toCharArray();
		for (int n=0; n<chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 107; break;
				case 1: key = 59; break;
				case 2: key = 55; break;
				case 3: key = 109; break;
				default: key = 40; break;
			}
			chars[n] = (char)(chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	//=============================================================================================================================
	@Override public String name() { return STRINGS[2]; }
	/**
	 * description and id return the same table entry, and isAvailable reports false
	 * unconditionally.
	 */
	@Override public String description() { return STRINGS[16]; }
	@Override public String id() { return STRINGS[16]; }
	@Override public boolean isAvailable() { return false; }
	
	//=============================================================================================================================
	public DataSelectionPanel()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try
		{
			// The stack is created with room for rowCount (5) rows but shows 3, matching the
			// default combo index 2 set in buildControls. It must exist before buildControls runs,
			// because selecting combo items there fires itemStateChanged, which calls
			// chartPanel.setRowCount.
			chartPanel = new AxisPanelStack(rowCount);
			chartPanel.setRowCount(3);
			chartPanel.setInteractive(false);
	
			// buildControls returns null on failure, which leaves the left side of the split
			// empty.
			setLeftComponent(buildControls());
			setRightComponent(chartPanel);
			// This runs after buildControls because it fills the trace combos that buildControls
			// adds to traceRows.
			loadComboLists();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	protected JComponent buildControls()
	{
		try
		{
			LinearLayoutWidget vlayout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			refreshButton = vlayout.createButton(STRINGS[9], this, 0);
			runButton = vlayout.createButton(STRINGS[7], this, 0);
			
			GridLayoutWidget std = vlayout.createGridLayoutWidget(0, STRINGS[13], 0);
			
			int row = 0;
			std.addSimple(row++, new JLabel(STRINGS[8]), rowCountCombo);
			std.addSimple(row++, new JLabel(STRINGS[12]), fieldCombo);
			std.addSimple(row++, new JLabel(STRINGS[15]), countField);
			std.addSimple(row++, new JLabel(STRINGS[6]), leftFilter);
			std.addSimple(row++, new JLabel(STRINGS[14]), rightFilter); 
			
			fieldCombo.setPreferredSelected(STRINGS[11]);
			// Listeners are attached before any items are added, so filling and selecting
			// rowCountCombo below already drives the chart row count.
			fieldCombo.listener().addListener(this);
			rowCountCombo.addItemListener(this);
			
			GridLayoutWidget chartGrid = vlayout.createGridLayoutWidget(0, STRINGS[10], 0);
			
			// There is one binding for each possible row: the combo offers 1..rowCount, and row
			// r's controls sit in grid row r with both boxes ticked by default.
			for (int r=0; r<rowCount; r++)
			{
				rowCountCombo.addItem(Integer.toString(r+1));
				ControlBinding bdg = new ControlBinding(this, this, this);
				chartGrid.addSimple(r, bdg.comboList, bdg.firstBox, bdg.secondBox, 10, 0, 0);				
				bdg.secondBox.setSelected(true);
				bdg.firstBox.setSelected(true);
				traceRows.add(bdg);
			}
			// Index 2 means three rows, matching the three rows set on the chart in the
			// constructor.
			rowCountCombo.setSelectedIndex(2);
			
			vlayout.addStretch(10);
			
			Tools_FontChanger.changeSizeOfFont(vlayout, -2, null, true);
			return vlayout;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}
	
	//=============================================================================================================================
	protected void refreshAllRows()
	{
		try
		{
			// The bound is inclusive, so selected index 2 redraws rows 0, 1 and 2, the same count
			// itemStateChanged gives the chart; the chart is refreshed once after all rows.
			for (int r=0; r<=rowCountCombo.getSelectedIndex(); r++) addPlotsForRow(r); 
			chartPanel.refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	protected void addPlotsForRow(int row)
	{
		try
		{
			AppContext ctx = AppContext.instance();
			ControlBinding bdg = traceRows.get(row);
			ChartPlot chart = chartPanel.getPlot(row);
			// Each run resets the plot's mode and clears its layers, so layers from earlier runs
			// do not pile up.
			chart.getSettings().setMode(ChartMode.Normal);
			chart.clear();
			
			String traceField = fieldCombo.getSelectedString();
			String traceName = bdg.comboList.getSelectedString();
			
			if(bdg.firstBox.isSelected())
			{
				// The marker layer is added only when the first box is ticked.
				chart.addLayer(new Marker(), -9999);
				
				// Both overlays use the same format template with the chosen field and trace name.
				// Only the last two arguments differ, and the last one is also passed as the first
				// argument to the query.
				String q = String.format(STRINGS[3], traceField, traceName, STRINGS[5], STRINGS[0]);
				Table_Abstract xls = ctx.database().query(STRINGS[0], q, Pecos.MaxQueryRowCount);
				
				// A new overlay replaces the binding's previous one on every run. It filters on
				// the chosen field, plots the chosen trace, takes its marker size from the count
				// field and its limit from the right-hand filter.
				bdg.firstPanel = new QueryOverlay();
				bdg.firstPanel.active = true;
				bdg.firstPanel.setTable(xls);
				bdg.firstPanel.setFilterField(traceField);
				bdg.firstPanel.setDataField(traceName);
				bdg.firstPanel.markerSize = Tools_Widget.extractInteger(countField, 3, 1, 500);
				bdg.firstPanel.limit = rightFilter.getLimit();
				bdg.firstPanel.color = Color.RED;
				
				chart.addLayer(bdg.firstPanel, -9999);
			}
			
			if(bdg.secondBox.isSelected())
			{
				// This mirrors the first overlay but uses the other string pair, different numeric
				// arguments to extractInteger on the same count field, the left-hand filter's
				// limit and blue.
				String q = String.format(STRINGS[3], traceField, traceName, STRINGS[4], STRINGS[1]);
				Table_Abstract xls = ctx.database().query(STRINGS[1], q, Pecos.MaxQueryRowCount);
				
				bdg.secondPanel = new QueryOverlay();
				bdg.secondPanel.active = true;
				bdg.secondPanel.setTable(xls);
				bdg.secondPanel.setFilterField(traceField);
				bdg.secondPanel.setDataField(traceName);
				bdg.secondPanel.markerSize = Tools_Widget.extractInteger(countField, 3, 3, 21);
				bdg.secondPanel.limit = leftFilter.getLimit();
				bdg.secondPanel.color = Color.BLUE;
				
				chart.addLayer(bdg.secondPanel, -9999);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	protected void loadComboLists()
	{
		try
		{
			// One column-name list, looked up by the two table strings, is shared by every trace
			// combo and by the field combo.
			ArrayList names = AppContext2.getInstance().getColumnNames(STRINGS[1], STRINGS[0]);
			for (ControlBinding bdg : traceRows) bdg.comboList.setStringArray(names);
			fieldCombo.setStringArray(names);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	public void handleGenericObjectListener(Object caller, Object item)
	{
		
	}
	
	//=============================================================================================================================
	@Override
	public void itemStateChanged(ItemEvent evt) 
	{
		try
		{
			if(evt.getSource() == rowCountCombo)
			{
				// The chart row count is one more than the index, because the combo lists
				// 1..rowCount.
				chartPanel.setRowCount(rowCountCombo.getSelectedIndex()+1);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			AppContext.instance();
			
			// Refresh only reloads the column names; nothing is redrawn until Run is pressed.
			if(evt.getSource() == refreshButton)
			{
				loadComboLists();
				return;
			}

			if(evt.getSource() == runButton)
			{
				refreshAllRows();
				return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
