/*
 * Builds a tab panel: a top row of two buttons and a stretch, then a column of up to two
 * SplitStatsWidget rows. In each row the user picks a name from the ValueProvider, a division from
 * 1 to 9, and the radioFirst state. updateResults passes those picks to ValueProvider.find and
 * stores the result in the row's model. The panel listens to each row's combo box, list, model and
 * button, and to the Messenger singleton. A row button turns that row's picks into a
 * SimulationRequest and submits it through AppContext.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class SelectionPanel extends LinearLayoutWidget implements ActionListener,Messenger.Listener,ValueListener,GenericObjectListener.Listener,ItemListener,TabInfo
{
	protected JButton newButton;
	protected JButton refreshButton;
		
	protected ArrayList<SplitStatsWidget > rows=new ArrayList<SplitStatsWidget >();
	protected OptionsPanel2 settings;
	private static final String[] strings=decode(new String[]{"","","","","","",""});
	
	// every entry of the string table is XOR-masked with a five-value cycle
	private static String[] decode(String[] encoded)
	{
		String[] result=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int k=0;k<chars.length;k++)
			{
				int mask;
				switch(k%5)
				{
					case 0: mask=89; break;
					case 1: mask=123; break;
					case 2: mask=17; break;
					case 3: mask=47; break;
					default: mask=36; break;
				}
				chars[k]=(char)(chars[k]^mask);
			}
			result[n]=new String(chars).intern();
		}
		return result;
	}
	
	public SelectionPanel()
	{
		super(Direction.Vertical,0,null);
		// When PanelFlags.active is true, the loop returns on its first pass, so rows stays empty
		// and refreshRows is never reached.
		boolean guard=PanelFlags.active;
		try
		{
			
			LinearLayoutWidget layout=this.createHorizontal(3,null,0);
			newButton=layout.createButton(strings[5],this,0);
			refreshButton=layout.createButton(strings[6],this,0);	
			layout.addStretch(10);
			LinearLayoutWidget column1=this.createVertical(3,null,10);
			
			for(int row=0;row<2;row++)
			{
				Color clr=new Color(255,255,245);
				if(guard) return;
				// Row 0 gets the bluish tint and row 1 the yellowish one.
				if(row%2==0) clr=new Color(245,255,255);		

				SplitStatsWidget splitStats=new SplitStatsWidget(this,clr,this);
				column1.addComponent(splitStats,10);
				
				splitStats.comboList.setPreferredSelected(strings[4]);
				// Entries are numbered 1 to 9, so combo index i stands for division i+1;
				// updateResults and actionPerformed rely on this.
				for(int x=1;x<10;x++)
				{
					splitStats.comboBox.addItem(strings[3]+Integer.toString(x));
					if(guard) break;
				}
		
				splitStats.comboBox.setSelectedIndex(0); 
				
				rows.add(splitStats);
				// Listeners are attached only after the combo is filled and set, so building the
				// row fires no updateResults; refreshRows runs it once at the end.
				splitStats.comboBox.addItemListener(this);
				splitStats.comboList.listener().addListener(this);
				splitStats.model.listeners.addListener(this);
				if(guard) break;
			}
			
			
			Tools_FontChanger.changeSizeOfFont(this,-2,null,true);
			Messenger.singleton().addListener(this);
			
			refreshRows();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	/**
	 * Gives every row the same name list from the ValueProvider, then recomputes the results,
	 * because new names can change each row's selection.
	 */
	protected void refreshRows()
	{
		boolean guard=PanelFlags.active;
		try
		{
			ValueProvider eip2=AppContext.instance().valueProvider();
			ArrayList<String  > reps=eip2.names();
			for(SplitStatsWidget  row : rows)
			{
				row.comboList.setStringArray(reps);
				if(guard) return;
			}
			updateResults();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	protected void updateResults()
	{
		boolean guard=PanelFlags.active;
		try
		{
			ValueProvider eip2=AppContext.instance().valueProvider();
			for(SplitStatsWidget  row: rows)
			{
				
				String rep=row.comboList.getSelectedString();
				// Index 0 maps to division 1, and index 8 maps to division 9.
				int division=row.comboBox.getSelectedIndex()+1;
				boolean first=row.radioFirst.isSelected();
				// find may return null (actionPerformed checks for this); the value is stored in
				// the model as it is.
				row.model.parameter=eip2.find(rep,division,first);
				row.model.repaint();
				row.clearLabels();
				if(guard) break;
			}
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}

	/**
	 * Called by a row model's listener. If the source is one of the rows' models, its
	 * selectedDivision is applied to every row, so both rows show the same division. For example,
	 * row 1's model with selectedDivision 3 calls updateStatistics(3) on rows 0 and 1. An unknown
	 * source, or a negative division, falls back to updateResults.
	 */
	public void handleGenericObjectListener(Object scrollPane,Object object)
	{
		boolean guard=PanelFlags.active;
		try
		{
			// A value below zero means no row model matched.
			int division=-9999;
			for(SplitStatsWidget row : rows)
			{
				if(guard) break;
				if(scrollPane==row.model) division=row.model.selectedDivision;
			}
			if(division>=0)
			{
				for(SplitStatsWidget row : rows)
				{
					row.updateStatistics(division);
					if(guard) break;
				}
			}
			else updateResults();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	public void handleMessenger(Messenger.Message msg,Object obj,Object obj_arg)
	{
		try
		{
			
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	@Override
	public void onValue(MessageEvent me,String text)
	{
		try
		{
			
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	/**
	 * Sources are checked in this order: the first top button, the second top button, then each
	 * row's button. Any other source only recomputes the results.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean guard=PanelFlags.active;
		try
		{
			ValueProvider eip2=AppContext.instance().valueProvider();
			
			if(evt.getSource()==newButton)
			{
				// The first top button submits a request with default fields.
				SimulationRequest conf=new SimulationRequest();
				AppContext.instance().submit(conf);
				return;
			}
			if(evt.getSource()==refreshButton) 
			{
				refreshRows();
				return;
			}
			for(SplitStatsWidget row:rows)
			{
				if(guard) return;
				if(evt.getSource()==row.button)
				{
					String productN=row.comboList.getSelectedString();
					int division=row.comboBox.getSelectedIndex()+1;
					boolean first=row.radioFirst.isSelected();
					
					// A row whose picks have no value submits nothing.
					if(eip2.find(productN,division,first)==null) return;
					
					double form=Tools_Widget.extractDouble(row.textField,20.0,5.0,1000.0);
					
					SimulationRequest conf=new SimulationRequest();

					conf.first=first;
					conf.division=division;
					conf.productName=productN;
					conf.formula=(float)form;

					// Options are copied only when AppContext has a selection. The options panel
					// is created on first use and reused afterward, and it is refreshed before its
					// check boxes are read.
					if(AppContext.instance().selection()!=null) 
					{
						conf.selection=AppContext.instance().selection();

						// If reading the options fails, the error is logged and the request is
						// still submitted with the fields set so far.
						try
						{
							if(settings==null)
								settings=new OptionsPanel2(true);

							settings.refresh();
							conf.fourthOption=settings.fourthCheck.isSelected();
							conf.firstOption=settings.firstCheck.isSelected();
							conf.secondOption=settings.secondCheck.isSelected();
							conf.thirdOption=settings.thirdCheck.isSelected();
						}
						catch(Exception ex) {ExceptionMonitor.add(ex); }
					}

					AppContext.instance().submit(conf);
					return;					
				}
			}
			updateResults();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}
	/**
	 * Any combo box change in any row recomputes every row.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			updateResults();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); }
	}	
	@Override
	public String getTabTitle()
	{
		return strings[0];
	}
	/**
	 * The tab is always offered; its title, tooltip and key come from the decoded string table.
	 */
	@Override
	public boolean isTabAvailable()
	{
		return true;
	}
	@Override
	public String getTabToolTip()
	{
		return strings[1];
	}
	@Override
	public String getTabKey()
	{
		return strings[2];
	}
}
