/*
 * Shows a split pane with a control column on the left and a stack of chart plots on the right.
 * Refresh loads column names from AppContext2 into the source list and into every row's field
 * selector. Run works through the first N series rows, where N is the count combo's index plus
 * one. Each of those rows runs up to two database queries and adds red and blue QueryOverlay
 * layers to the plot at the same index, and the chart is then refreshed. Changing the count combo
 * changes how many plots the stack shows.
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

/**
 * Acts as its own ChartDataSource, but isAvailable always returns false.
 */
public class ComparePanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource 
{
	protected ArrayList<ChartQueryPanel.SeriesRow> rows;
	protected ValueList blueSelector;
	protected ValueList redSelector;
	protected JTextField extentField; 
	protected JComboBox<String> countCombo;
	protected ComboStringListWrapper sourceList;
	protected JButton refreshButton;
	protected JButton runButton;
	/**
	 * Number of series rows built and of plots the chart stack is created with.
	 */
	protected int rowCount;
	protected AxisPanelStack chartPane;
	
	@Override
	public String description() { return(strings[11]); }
	@Override
	public String id() { return(strings[10]); }
	@Override
	public String name() { return(strings[10]); }
	@Override
	public boolean isAvailable() { return(false); }
	
	public ComparePanel()
	{
		super(HORIZONTAL_SPLIT);
		
		//
		// Initializing
		//
		rows=new ArrayList<ChartQueryPanel.SeriesRow>();
		blueSelector=new ValueList();
		redSelector=new ValueList();
		extentField=new JTextField("");
		countCombo=new JComboBox<String>();
		sourceList=new ComboStringListWrapper();
		// rowCount must be set before the chart stack and the control rows are built, because both
		// are sized from it.
		rowCount=5;
		
		//
		// Controls and Chart
		//
		try
		{
			// The chart is created before buildControls because the count combo's listener calls
			// chartPane as soon as items are added.
			this.chartPane=new AxisPanelStack(rowCount);
			// Shows 3 plots to match the combo selection at index 2 set in buildControls.
			this.chartPane.setRowCount(3);
			this.chartPane.setInteractive(false);
			
			this.setLeftComponent(buildControls());
			this.setRightComponent(this.chartPane);
			
			// This runs after buildControls so the rows list already holds every field selector to
			// fill.
			refreshRowOptions();
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	protected JComponent buildControls()
	{
		try
		{
			//
			// Main Layout
			//
			LinearLayoutWidget layout=new LinearLayoutWidget(com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction.Vertical,0,null);
			
			//
			// Buttons
			//
			this.refreshButton=layout.createButton(strings[8],this,0);
			this.runButton=layout.createButton(strings[7],this,0);
			
			//
			// Options
			//
			GridLayoutWidget g1=layout.createGridLayoutWidget(0,strings[1],0);
			// g gives each option its own grid row in order.
			int g=0;
			g1.addSimple(g++,new JLabel(strings[9]),this.countCombo);
			g1.addSimple(g++,new JLabel(strings[4]),this.sourceList);
			g1.addSimple(g++,new JLabel(strings[5]),this.extentField);
			g1.addSimple(g++,new JLabel(strings[2]),this.blueSelector);
			g1.addSimple(g++,new JLabel(strings[6]),this.redSelector);
			
			//
			// Hook Up
			//
			this.sourceList.setPreferredSelected(strings[3]);
			this.sourceList.listener().addListener(this);
			this.countCombo.addItemListener(this);
			
			//
			// Series Rows
			//
			GridLayoutWidget g2=layout.createGridLayoutWidget(0,strings[0],0);
			for(int row=0; row<this.rowCount; row++)
			{
				// The combo lists "1" to rowCount, so index i means i+1 rows.
				this.countCombo.addItem(Integer.toString(row+1));
				
				ChartQueryPanel.SeriesRow controls=new ChartQueryPanel.SeriesRow(this,this,this);
				g2.addSimple(row,controls.fieldSelector,controls.redBox,controls.blueBox,10,0,0);
				// Both boxes start checked, so by default every row runs both queries.
				controls.blueBox.setSelected(true);
				controls.redBox.setSelected(true);
				
				this.rows.add(controls);
			}
			// Selecting index 2 fires itemStateChanged, which sets the chart to 3 visible rows.
			this.countCombo.setSelectedIndex(2);
			
			layout.addStretch(10);
			
			Tools_FontChanger.changeSizeOfFont(layout,-2,null,true);
			
			return(layout);
		}
		catch(Exception e) { ExceptionMonitor.add(e); return(null); }
	}
	
	protected void runQueries()
	{
		try
		{
			// Uses <= so that index 2 loads rows 0, 1 and 2.
			for(int row=0; row<=this.countCombo.getSelectedIndex(); ++row)
				loadRow(row);
			
			// The chart is refreshed once, after every row has been loaded.
			this.chartPane.refresh();
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	protected void loadRow(int row)
	{
		try
		{
			AppContext app=AppContext.instance();
			ChartQueryPanel.SeriesRow controls=this.rows.get(row);
			ChartPlot chartSeries=this.chartPane.getPlot(row);
			
			//
			// Initialize Chart Object
			//
			chartSeries.getSettings().setMode(ChartMode.Normal);
			// The plot is cleared before layers are added, so running again rebuilds its layers
			// instead of adding to old ones.
			chartSeries.clear();
			
			//
			// Options
			//
			String tag=this.sourceList.getSelectedString();
			String column=controls.fieldSelector.getSelectedColumn();
			
			//
			// Series A
			//
			if(controls.redBox.isSelected())
			{
				// Only the red series adds a Marker layer, and it goes in before the red overlay.
				chartSeries.addLayer(new Marker(),-9999);
				
				// Both series use the same query template with the source tag and column. They
				// differ only in the two stored strings passed after them, the first of which is
				// also the query target.
				String sql=String.format(strings[15],tag,column,strings[16],strings[12]);
				Table_Abstract data=app.database().query(strings[12],sql,Pecos.MaxQueryRowCount);
				controls.redOverlay=new QueryOverlay();
				controls.redOverlay.active=true;
				controls.redOverlay.setTable(data);
				controls.redOverlay.setFilterField(tag);
				controls.redOverlay.setDataField(column);
				// Both overlays read their marker size from the same extent field with the same
				// arguments.
				controls.redOverlay.markerSize=Tools_Widget.extractInteger(this.extentField,3,3,21);
				// Each colour takes its limit from its own selector, red here and blue from
				// blueSelector.
				controls.redOverlay.limit=this.redSelector.getLimit();
				controls.redOverlay.color=Color.RED;
				
				chartSeries.addLayer(controls.redOverlay,-9999);
			}
			
			//
			// Series B
			//
			if(controls.blueBox.isSelected())
			{
				String sql=String.format(strings[15],tag,column,strings[14],strings[13]);
				Table_Abstract data=app.database().query(strings[13],sql,Pecos.MaxQueryRowCount);
				controls.blueOverlay=new QueryOverlay();
				controls.blueOverlay.active=true;
				controls.blueOverlay.setTable(data);
				controls.blueOverlay.setFilterField(tag);
				controls.blueOverlay.setDataField(column);
				controls.blueOverlay.markerSize=Tools_Widget.extractInteger(this.extentField,3,3,21);
				controls.blueOverlay.limit=this.blueSelector.getLimit();
				controls.blueOverlay.color=Color.BLUE;
				
				chartSeries.addLayer(controls.blueOverlay,-9999);
			}
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	protected void refreshRowOptions()
	{
		try
		{
			// Column names come from the same two stored strings that loadRow queries.
			ArrayList<String> tags=AppContext2.getInstance().getColumnNames(strings[13],strings[12]);
			
			for(ChartQueryPanel.SeriesRow controls : this.rows)
				controls.fieldSelector.setColumns(tags);
			
			// The source list gets the same names as the field selectors. Its preferred selection
			// was set in buildControls.
			this.sourceList.setStringArray(tags);
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	
	public void handleGenericObjectListener(Object sender, Object context) 
	{
		// Source list changes need no action here
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			// The combo index is zero-based, so index 2 shows 3 plots.
			if(e.getSource()==this.countCombo) this.chartPane.setRowCount(this.countCombo.getSelectedIndex()+1);
			
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			AppContext.instance();
			
			// Refresh only reloads the column names. Charts change only when Run is pressed.
			if(e.getSource()==this.refreshButton) refreshRowOptions();
			else if(e.getSource()==this.runButton) runQueries();
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}

	// Strings are stored XOR-encoded with a five-character key
	private static final String[] strings;
	static
	{
		// Every entry is decoded once, when the class loads, with this class's own key.
		String[] encoded={"","","","","","","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for(int n=0; n<encoded.length; ++n)
			strings[n]=decode(encoded[n]);
	}
	private static String decode(String s)
	{
		char[] cs=s.toCharArray();
		for(int i=0; i<cs.length; ++i)
		{
			int key;
			switch(i%5)
			{
				case 0: key=83; break;
				case 1: key=121; break;
				case 2: key=104; break;
				case 3: key=105; break;
				default: key=108; break;
			}
			cs[i]=(char)(cs[i]^key);
		}
		// Interning the result lets every use of a decoded string share one instance.
		return(new String(cs).intern());
	}
}
