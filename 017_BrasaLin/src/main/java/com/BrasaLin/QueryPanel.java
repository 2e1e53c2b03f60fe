/*
 * Splits the view into a control column on the left and a ChartPanel on the right. The controls
 * set how many chart rows to fill, a shared id column, a size value and two styles, and each row
 * adds a value column and two checkboxes. Refresh reloads the database column names into every
 * combo. Run queries rows 0 through the selected count and adds up to two ChartDataSet layers per
 * row. Row i of rows always draws into chart i.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class QueryPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, Selectable 
{
	private static final String[] strings;
	static
	{
		String[] s = new String[17];
		int i=0;
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = ""; 
		strings = decode(s);
	}

	// Strings are stored XOR-masked; they are restored once when the class loads
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 26; break;
					case 1: mask = 94; break;
					case 2: mask = 5; break;
					case 3: mask = 90; break;
					default: mask = 30; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

    protected ChartPanel chartPanel;
    /**
     * Holds one OptionsPanel per chart row, filled by buildControls. refreshSources and loadRow
     * index into it, so it must be filled before they run.
     */
    protected ArrayList<OptionsPanel> rows = new ArrayList<OptionsPanel>();

    protected Selector firstSelector = new Selector();
    protected Selector secondSelector = new Selector();
    protected JTextField valueField = new JTextField("");
    protected JComboBox<String> countCombo = new JComboBox<String>();
    protected ComboStringListWrapper selectionCombo = new ComboStringListWrapper();

    protected JButton refreshButton;
    protected JButton runButton;

    /**
     * Sizes the ChartPanel, the count combo's entries "1" to "5" and the rows list; the field
     * initializer runs before the constructor body reads it.
     */
    protected int rowCount = 5;

    @Override
    public String getTitle() { return strings[6]; }

    @Override
    public String getSubtitle() { return strings[5]; }

    @Override
    public String getHint() { return strings[5]; }

    @Override
    public boolean isAdvanced() { return false; }

    public QueryPanel()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {

            // Starts with 3 charts, matching the count combo index 2 that buildControls selects.
            chartPanel = new ChartPanel(rowCount);
            this.chartPanel.setChartCount(3);
            this.chartPanel.setLinked(false);
            
            this.setLeftComponent(buildControls());
            this.setRightComponent(this.chartPanel);
            // Must follow buildControls, because it fills combos inside the rows that
            // buildControls creates.
            this.refreshSources();
            
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected JComponent buildControls()
    {
        boolean flag = PanelFlags.flag;
    	try
    	{
	        int col = 0;
	        
	        LinearLayoutWidget widget = new LinearLayoutWidget(Direction.Vertical, 0, null);
	
	        refreshButton = widget.createButton(strings[14], this, 0);
	        runButton     = widget.createButton(strings[13], this, 0);
	
	        var g = widget.createGridLayoutWidget(0, strings[7], 0);
	        col = 0;
	        g.addSimple(col++, new JLabel(strings[15]), countCombo);
	        g.addSimple(col++, new JLabel(strings[11]), selectionCombo);
	        g.addSimple(col++, new JLabel(strings[16]), valueField);
	        g.addSimple(col++, new JLabel(strings[10]), firstSelector);
	        g.addSimple(col++, new JLabel(strings[12]), secondSelector);
	
	        selectionCombo.setPreferredSelected(strings[8]);
	        selectionCombo.listener().addListener(this);
	        // Registered before the loop's addItem calls, so selection changes made while building
	        // already reach itemStateChanged and resize the ChartPanel.
	        countCombo.addItemListener(this);
	
	        g = widget.createGridLayoutWidget(0, strings[9], 0);
	        for (int i = 0; i < rowCount; i++)
	        {
	            countCombo.addItem(Integer.toString(i+1));

	            OptionsPanel panel = new OptionsPanel(this, this, this);

	            g.addSimple(i, panel.comboList, panel.firstBox, panel.secondBox, 10, 0, 0);

	            // Both boxes start checked, so a fresh row queries both sources.
	            panel.secondBox.setSelected(true);
	            panel.firstBox.setSelected(true);
	            rows.add(panel);            

	            // When PanelFlags.flag is set, only the first row is built, and the default count,
	            // stretch and font change are skipped.
	            if (flag) return widget;
	        }
	        
	        // Index 2 selects "3", so itemStateChanged sets 3 charts and runQueries loads rows 0,
	        // 1 and 2.
	        countCombo.setSelectedIndex(2);
	        
	        widget.addStretch(10);
	
	        Tools_FontChanger.changeSizeOfFont(widget, -2, null, true);
	        
	        return widget;
 	
    	} catch (Exception ex) { ExceptionMonitor.add(ex); }

    	// Reached only after an exception, leaving the split pane with a null left component.
    	return null;
    }

    protected void runQueries()
    {
        boolean flag = PanelFlags.flag;
        try
        {
            // The bound is inclusive: selected index 2 loads rows 0, 1 and 2; the chart refresh
            // runs once, after all rows.
            for (int i = 0; i <= countCombo.getSelectedIndex(); i++)
            {
                loadRow(i);
                if (flag) return;
            }
            
            chartPanel.refresh();
            
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected void loadRow(int row)
    {
        try
        {
            AppContext ac = AppContext.getInstance();
            var panel = rows.get(row);
            
            var series = this.chartPanel.getChart(row);
            
            series.getView().setRenderMode(RenderMode.Normal);
            // The series is cleared before layers are added, so a rerun does not stack layers from
            // an earlier run.
            series.clear();

            // The id column is shared by every row, while the value column comes from each row's
            // own combo.
            String idColumn = selectionCombo.getSelectedString();
            String stringColumn = panel.comboList.getSelectedString();
            
            boolean selected = panel.firstBox.isSelected();
            if (!PanelFlags.flag)
            {
                if (selected)
                {
                	// The grid layer is added only when the first box is checked.
                	series.addLayer(new GridPainter(), -9999);
                	
                    // Both queries use the same format string and differ in their last two
                    // arguments; the last argument also names the table passed to queryTable.
                    String query = String.format(strings[3], idColumn, stringColumn, strings[4], strings[2]);
                    var table = ac.getDatabase().queryTable(strings[2], query, Pecos.MaxQueryRowCount);

                    panel.leftPanel = new ChartDataSet();
                    panel.leftPanel.active = true;
                    panel.leftPanel.setTable(table);
                    panel.leftPanel.setIdColumn(idColumn);
                    panel.leftPanel.setValueColumn(stringColumn);
                    panel.leftPanel.size = Tools_Widget.extractInteger(valueField, 3, 3, 21);
                    // The sets are crossed: the red left set takes secondSelector's style and the
                    // blue right set takes firstSelector's.
                    panel.leftPanel.style = secondSelector.getStyle();
                    panel.leftPanel.color = Color.RED;
                    
                    series.addLayer(panel.leftPanel, -9999);
                }
                // The second box is read only while PanelFlags.flag is clear; otherwise the first
                // box also decides the right layer.
                selected = panel.secondBox.isSelected();
            }

            if (selected)
            {
                String query = String.format(strings[3], idColumn, stringColumn, strings[1], strings[0]);
                var table = ac.getDatabase().queryTable(strings[0], query, Pecos.MaxQueryRowCount);

                panel.rightPanel = new ChartDataSet();
                panel.rightPanel.active = true;
                panel.rightPanel.setTable(table);
                panel.rightPanel.setIdColumn(idColumn);
                panel.rightPanel.setValueColumn(stringColumn);
                panel.rightPanel.size = Tools_Widget.extractInteger(valueField, 3, 3, 21);
                panel.rightPanel.style = firstSelector.getStyle();
                panel.rightPanel.color = Color.BLUE;
                
                series.addLayer(panel.rightPanel, -9999);
            }

        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected void refreshSources()
    {
        boolean flag = PanelFlags.flag;
        try
        {
            AppContext ac = AppContext.getInstance();

            // One column list from a single source fills every row's combo and then the shared id
            // combo.
            var stringList = ac.getDatabase().getColumnNames(strings[0], strings[2]);
            for (var panel : rows)
            {
                panel.comboList.setStringArray(stringList);
                if (flag) return;
            }
            
            selectionCombo.setStringArray(stringList);

        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void handleGenericObjectListener(Object source, Object object)
    {
    }

    @Override
    public void itemStateChanged(ItemEvent e) 
    {
    	try
    	{
    		// Adds 1 to the zero-based index: "3" at index 2 gives 3 charts.
    		if (e.getSource() == this.countCombo)
    			this.chartPanel.setChartCount(this.countCombo.getSelectedIndex() + 1);
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

	@Override
    public void actionPerformed(ActionEvent e)
    {
    	try
    	{
	        AppContext.getInstance();
	        
	        // With the flag clear, the Refresh button reloads column names and the Run button runs
	        // the queries.
	        JButton target = refreshButton;
	        if (!PanelFlags.flag)
	        {
	            if (e.getSource() == refreshButton) { refreshSources(); return; }
	            target = runButton;
	        }
	        if (e.getSource() == target) runQueries();
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
}
