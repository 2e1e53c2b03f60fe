/*
 * A horizontal split pane with query controls on the left and a ChartPanel2 on the right, one
 * chart series per active options row. Refresh loads field names from the database into the shared
 * fieldCombo and into each row's combo. Run executes rows 0 through the countCombo selection and
 * then redraws the chart once. Each executed row queries the database and adds up to two point
 * layers (red and blue) to its own series. countCombo also sets how many series the chart shows,
 * so chartPanel must exist before the controls fire events.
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

/*
 * a split panel with query controls on the left and a chart on the right
 */

public class QueryPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, TabInfo
{
    // required by the TabInfo interface
    @Override
    public String getTabName() { return strings[0]; } 	
    @Override
    public String getHelpText() { return strings[3]; }
    /**
     * The tooltip reuses the help text string.
     */
    @Override
    public String getToolTip() { return strings[3]; }	
    @Override
    public boolean isReadOnly() { return false; }

    
    // panel's fields 
    protected ArrayList<OptionsPanel> rows = new ArrayList<OptionsPanel>();
    /**
     * filterA supplies the scale of each row's second (blue) layer.
     */
    protected ScaleSetting filterA = new ScaleSetting();
    /**
     * filterB supplies the scale of each row's first (red) layer.
     */
    protected ScaleSetting filterB = new ScaleSetting();
    /**
     * Read by executeRow as the point size for both layers of every row.
     */
    protected JTextField valueField = new JTextField("");
    /**
     * Lists the choices 1 to rowCount; selected index i means rows 0 through i are run and i + 1
     * series are shown.
     */
    protected JComboBox<String> countCombo = new JComboBox<String>();
    protected ComboStringListWrapper fieldCombo = new ComboStringListWrapper();
    protected JButton refreshButton; 
    protected JButton runButton;
    /**
     * Sets both the number of option rows built and the size passed to ChartPanel2.
     */
    protected int rowCount = 5;
    protected ChartPanel2 chartPanel;

    /// local strings ///
	private static final String[] strings;
	static
	{
		// XOR-decoded at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 109; break;
					case 1: key = 4; break;
					case 2: key = 53; break;
					case 3: key = 87; break;
					default: key = 69; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
	/// ------------------ ///
    public QueryPanel()
    {
        super( JSplitPane.HORIZONTAL_SPLIT);     
    	try
        {            
            // chartPanel is created before buildControls because countCombo.setSelectedIndex in
            // buildControls fires itemStateChanged, which calls chartPanel.setSeriesCount.
            chartPanel = new ChartPanel2(rowCount);
            // A count of 3 matches the default countCombo selection of index 2 made later.
            chartPanel.setSeriesCount(3);
            chartPanel.setShowLegend(false);            
            this.setLeftComponent(buildControls());          
            this.setRightComponent(chartPanel);                                 
            // The lists are filled only after buildControls has created every row combo they
            // populate.
            refreshLists();
        }
        catch (Exception e) { ExceptionMonitor.add(e); }        
    }
       
    protected JComponent buildControls()
    {
    	boolean t = ConflictTabbedPane.skipChecks;    	
    	try
    	{    		    		
    		LinearLayoutWidget temp = new LinearLayoutWidget( LinearLayoutWidget.Direction.Vertical, 0, null);
            refreshButton = temp.createButton(strings[9], this, 0);
            runButton = temp.createButton(strings[5], this, 0);
            GridLayoutWidget grid = temp.createGridLayoutWidget(0, strings[11], 0);
            int row = 0;
            grid.addSimple(row++, new JLabel(strings[12]), countCombo);            
            grid.addSimple(row++, new JLabel(strings[7]), fieldCombo);
            grid.addSimple(row++, new JLabel(strings[4]), valueField);            
            grid.addSimple(row++, new JLabel(strings[6]), filterA);
            grid.addSimple(row++, new JLabel(strings[13]), filterB);
            // The preferred field is registered before refreshLists fills the combo.
            fieldCombo.setPreferredSelected(strings[10]);
            fieldCombo.listener().addListener(this);
            countCombo.addItemListener(this);
            
            GridLayoutWidget grid2 = temp.createGridLayoutWidget(0, strings[8], 0);
            // Each pass adds the choice i + 1 to countCombo and one OptionsPanel row with both
            // boxes checked, so combo entries and rows stay aligned by index.
            for (int i = 0; i < rowCount; i++)
            {            	
            	countCombo.addItem(Integer.toString(i + 1));
            	OptionsPanel row2 = new OptionsPanel(this, this, this);
            	grid2.addSimple(i, row2.comboList, row2.firstCheckBox, row2.secondCheckBox, 10, 0, 0);
            	row2.secondCheckBox.setSelected(true);
            	row2.firstCheckBox.setSelected(true);
            	rows.add(row2);
            	if (t) return temp;
            }
            // Index 2 selects three rows by default; with rowCount 5, the choices run from 1 to 5.
            countCombo.setSelectedIndex(2);
            
            temp.addStretch(10);    		
            Tools_FontChanger.changeSizeOfFont(temp, -2, null, true);  		    		            
    		return temp;
    	}    	
    	catch (Exception e) { ExceptionMonitor.add(e); return null; }	    	
    }
    
    /// execute queries and generate charts ///
    protected void runSearch()
    {
    	boolean t = ConflictTabbedPane.skipChecks;
    	try
    	{    		
    		// The bound is inclusive: selected index 2 runs rows 0, 1 and 2.
    		for (int i = 0; i <= countCombo.getSelectedIndex(); i++)
    		{
    			executeRow(i);
    			if (t) return;
    		}
    		// The chart is redrawn once after all selected rows have rebuilt their layers.
    		chartPanel.redraw();    			
    	}   	
    	catch (Exception e) { ExceptionMonitor.add(e); }
    }
    
    protected void executeRow(int rowIndex)
    {
    	try
    	{
    		AppContext ac = AppContext.getInstance();
    		OptionsPanel row = rows.get(rowIndex);
    		ChartSeries series = chartPanel.getSeries(rowIndex);
    		series.getAxis().setDirection(AxisDirection.Normal);
    		// Clearing first makes each run replace the series' earlier layers instead of adding
    		// to them.
    		series.clear();
    		// The shared field is the x column; the row's own combo gives the y column.
    		String comb = fieldCombo.getSelectedString(); 
    		String enf = row.comboList.getSelectedString();
    		boolean doFirst = row.firstCheckBox.isSelected();
            // doSecond starts equal to doFirst and takes the second check box's value only inside
            // the branch below.
            boolean doSecond = doFirst;
    		if (!ConflictTabbedPane.skipChecks)
    		{
    			if (doFirst)
    			{
    				series.addLayer(new GridLayer(), -9999);
    				// The query is formatted from the x field, the y field and two class strings;
    				// the second layer below uses a different pair of strings.
    				String sql = String.format(strings[15], comb, enf, strings[14], strings[1]);
    	        	Table_Abstract gridTable = ac.getDatabase().query(strings[1], sql, Pecos.MaxQueryRowCount);  
    	        	// A fresh ComponentSet replaces the row's previous one on each run, so
    	        	// settings from earlier runs do not carry over.
    	        	row.firstComponents = new ComponentSet();
    	        	row.firstComponents.enabled = true;
    	        	row.firstComponents.setTable(gridTable);
    	        	row.firstComponents.setXColumn(comb);
    	        	row.firstComponents.setYColumn(enf);
    	        	// The point size comes from valueField through Tools_Widget.extractInteger,
    	        	// using the arguments 3, 3 and 21.
    	        	row.firstComponents.pointSize = Tools_Widget.extractInteger(valueField, 3, 3, 21); 
    	        	row.firstComponents.scale = filterB.getValue();
    	        	row.firstComponents.color = Color.RED;
    	        	series.addLayer(row.firstComponents, -9999);	  	        
    			}
    			doSecond = row.secondCheckBox.isSelected();
    		}
    		if (doSecond)
    		{
    			String sql = String.format(strings[15], comb, enf, strings[16], strings[2]);
    	        Table_Abstract sampledTable = ac.getDatabase().query(strings[2], sql, Pecos.MaxQueryRowCount);
    	        row.secondComponents = new ComponentSet();
    	        row.secondComponents.enabled = true;
    	        row.secondComponents.setTable(sampledTable);
    	        row.secondComponents.setXColumn(comb);
    	        row.secondComponents.setYColumn(enf);
    	        row.secondComponents.pointSize = Tools_Widget.extractInteger(valueField, 3, 3, 21);             
        	    row.secondComponents.scale = filterA.getValue();
        	    row.secondComponents.color = Color.BLUE;
            	series.addLayer(row.secondComponents, -9999);	
    		}    		
    	}    	
    	catch (Exception e)	{ ExceptionMonitor.add(e); }    	
    }
    
    protected void refreshLists()
    {
    	boolean t = ConflictTabbedPane.skipChecks;
    	try
    	{ 
    		// One field list, read with two class strings, is shared by every row combo and by
    		// fieldCombo.
    		ArrayList fieldNames = AppContext.getInstance().getDatabase().listFields(strings[2], strings[1]);
    		for (OptionsPanel row : rows)
    		{
    			row.comboList.setStringArray(fieldNames);
    			if (t) return;
    		}
    		fieldCombo.setStringArray(fieldNames);
    	}
    	catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
	public void handleGenericObjectListener(Object broadcaster, Object param)
	{
    	// no action taken
	}    
        
    @Override
	public void itemStateChanged(ItemEvent event)
	{
    	try
    	{
    		// Only countCombo matters here; selected index i shows i + 1 series.
    		if (event.getSource() == countCombo)
    		{
    			chartPanel.setSeriesCount(countCombo.getSelectedIndex() + 1);
    		}
    	}
    	catch (Exception e) { ExceptionMonitor.add(e); }		
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
    	{
			AppContext.getInstance();
			boolean t = ConflictTabbedPane.skipChecks;
			Object src = event.getSource();
			// Normally Refresh reloads the lists, Run runs the search and other sources are
			// ignored. When skipChecks is set, only refreshButton acts, and it runs the search.
			if (!t)
			{
	        	if (src == refreshButton)
	        	{
	        		refreshLists();
	            	return;
	        	}
	        	if (src != runButton) return;
			}
			else if (src != refreshButton) return;
	        runSearch();
    	}	
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
