/*
 * Builds a vertical panel with a toolbar of two buttons above two CumulativeStatsPanel rows. Each
 * row chooses a statistic name, a layer from 1 to 9 and a min/max radio. From those,
 * refreshPreviews looks up a ValueHistogram in the application's StatisticsSource and stores it in
 * the row's data model. A row's apply button sends a FilterRequest built from the same choices, a
 * scale read from its input field, and, when source data exists, four flags from a lazily made
 * FilterOptions. Combo changes, list changes and data-model notifications feed back into
 * refreshPreviews or updateStatistics.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Messenger.Message;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

/**
 * The description, label and help text come from fixed entries of the string table, and
 * isAvailable always returns true.
 */
public class ParameterPanelWidget extends LinearLayoutWidget
	implements ActionListener, Messenger.Listener, Describable2, GenericObjectListener.Listener, ItemListener,
		ComponentInfo
{
	protected JButton addButton;
	protected JButton refreshButton;
	/**
	 * The rows in creation order; every handler walks this list.
	 */
	protected ArrayList<CumulativeStatsPanel> rows;
	/**
	 * Created on the first apply that finds source data, then reused for later requests.
	 */
	protected FilterOptions optionsPanel;

	@Override
	public boolean isAvailable() { return true; }
	@Override
	public String getDescription() { return strings[1]; }
	@Override
	public String getLabel() { return strings[0]; }
	@Override
	public String getHelpText() { return strings[6]; }

	public ParameterPanelWidget()
	{
		super(Direction.Vertical, 0, null);

		// The list is created outside the try, so handlers that iterate it never meet null even if
		// the build fails.
		this.rows=new ArrayList<CumulativeStatsPanel>();

		try
		{
			LinearLayoutWidget h=this.createHorizontal(3, null, 0);

			this.addButton=h.createButton(strings[5], this, 0);

			this.refreshButton=h.createButton(strings[2], this, 0);

			h.addStretch(10);

			LinearLayoutWidget v=this.createVertical(3, null, 10);

			// Two rows with alternating backgrounds: r=0 gets (245,255,255) and r=1 gets
			// (255,255,245).
			for(int r=0; r<2; r++)
			{
				Color c=new Color(255,255,245);
				if ((r%2)==0) { c=new Color(245,255,255); }

				CumulativeStatsPanel row=
					new CumulativeStatsPanel(this, c, this);

				v.addComponent(row, 10);

				// The preferred selection is set here, before refreshChoices fills the list at the
				// end of the constructor.
				row.listWrapper.setPreferredSelected(strings[3]);

				// Adds nine items, the prefix followed by 1 to 9, so combo index 0 means layer 1.
				for(int l=1; l<10; l++)
				{
					row.layerCombo.addItem(
						new StringBuilder().append(strings[4]).
						append(Integer.toString(l)).toString());
				}

				// The index is selected before the item listener is added, so this initial choice
				// does not trigger refreshPreviews.
				row.layerCombo.setSelectedIndex(0);

				this.rows.add(row);

				row.layerCombo.addItemListener(this);
				row.listWrapper.listener().addListener(this);
				row.dataModel.listenerSource.addListener(this);
			}

			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

			Messenger.singleton().addListener(this);

			this.refreshChoices();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	protected void refreshChoices()
	{
		try
		{
			// This local shadows the static string table within this method.
			ArrayList<String> strings=AppContext.getInstance().getStatisticsSource().getList();

			for(CumulativeStatsPanel row: this.rows)
			{
				row.listWrapper.setStringArray(strings);
			}

			// New list contents can change each row's selected name, so the previews are
			// recomputed.
			this.refreshPreviews();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	protected void refreshPreviews()
	{
		try
		{
			StatisticsSource src=AppContext.getInstance().getStatisticsSource();

			for(CumulativeStatsPanel row: this.rows)
			{
				String statName=row.listWrapper.getSelectedString();

				// Converts the combo index to a layer number, for example index 0 to layer 1 and
				// index 8 to layer 9.
				int layerIndex=row.layerCombo.getSelectedIndex()+1;

				boolean lowOnTop=row.minRadio.isSelected();

				// The lookup result is stored without a null check, unlike the apply path, which
				// stops on null.
				row.dataModel.histogram=src.lookup(statName, layerIndex, lowOnTop);

				row.dataModel.repaint();

				row.clearStatistics();
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void handleStatus(TaskStatus info, String source) { }

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			StatisticsSource src=AppContext.getInstance().getStatisticsSource();

			// The add button submits a FilterRequest with none of its fields set here.
			if (ae.getSource()==this.addButton)
			{
				FilterRequest pr=new FilterRequest();

				AppContext.getInstance().submitRequest(pr);

				return;
			}

			if (ae.getSource()==this.refreshButton)
			{
				this.refreshChoices();

				return;
			}

			// Any other source is matched against each row's apply button, and the first match is
			// handled and ends the method.
			for(CumulativeStatsPanel row: this.rows)
			{
				if (ae.getSource()==row.applyButton)
				{
					String statName=row.listWrapper.getSelectedString();

					int layerIndex=row.layerCombo.getSelectedIndex()+1;

					boolean lowOnTop=row.minRadio.isSelected();

					ValueHistogram stat=src.lookup(statName, layerIndex, lowOnTop);

					// With no histogram for the current choices, nothing is submitted.
					if (stat==null) { return; }

					// The parsed field value is narrowed to float and becomes the request's scale.
					float droop=(float)Tools_Widget.extractDouble(row.inputField, 20.0, 5.0, 1000.0);

					FilterRequest pr=new FilterRequest();

					pr.selected=lowOnTop;
					pr.index=layerIndex;
					pr.name=statName;
					pr.scale=droop;
					
					// Source data and the four option flags are set only when the context has
					// source data; otherwise the request goes out without them.
					if (AppContext.getInstance().getSourceData()!=null)
					{
						pr.sourceData=AppContext.getInstance().getSourceData();
						
						// A failure while reading the options is logged, and the request is still
						// submitted with the fields set so far.
						try
						{
							if (this.optionsPanel==null)
							{
								this.optionsPanel=new FilterOptions(true);
							}
							
							this.optionsPanel.prepare();
							
							pr.optionE=this.optionsPanel.checkE.isSelected();
							pr.optionB=this.optionsPanel.checkB.isSelected(); 
							pr.optionC=this.optionsPanel.checkC.isSelected();
							pr.optionD=this.optionsPanel.checkD.isSelected();
						}
						catch (Exception e) { ExceptionMonitor.add(e); }
					}					

					AppContext.getInstance().submitRequest(pr);

					return;
				}
			}

			// An action from a source other than the buttons only refreshes the previews.
			this.refreshPreviews();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public void itemStateChanged(ItemEvent ie)
	{
		try
		{
			this.refreshPreviews();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void handleMessenger(Message msg, Object arg1, Object arg2) { }

	public void handleGenericObjectListener(Object source, Object change)
	{
		try
		{
			// The sentinel -9999 marks a notification that did not come from any row's data model.
			int layerIndex=-9999;

			for(CumulativeStatsPanel row: this.rows)
			{
				if (source==row.dataModel)
				{
					layerIndex=row.dataModel.index;
					break;
				}
			}

			// Notifications from list wrappers, and a data model whose index is negative, both end
			// up here.
			if (layerIndex<0)
			{
				this.refreshPreviews();

				return;
			}

			// Every row is updated with the same index, including the row that sent the
			// notification.
			for(CumulativeStatsPanel row: this.rows)
			{
				row.updateStatistics(layerIndex);
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	// string table, decoded once at class load
	private static final String[] strings;
static { String[] s = new String[7]; 	char[] a;a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[0] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[1] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[2] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[3] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[4] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[5] = new String(a).intern();	a = "".toCharArray();for (int i = 0,n = a.length; i < n; i++) { a[i] ^= i%5==0?51:i%5==1?24:i%5==2?116:i%5==3?72:123; }s[6] = new String(a).intern();strings=s;}
}
