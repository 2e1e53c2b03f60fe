/*
 * Splits the window into a side panel on the left and a tabbed pane on the right, and opens or
 * focuses a tab for the side panel's current selection. When handleGenericObjectListener runs, it
 * builds a tab title from the selected name and type. If a tab with that title exists it is
 * selected; otherwise a tab of the matching kind is added. The action, item and messenger
 * callbacks are empty.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

@SuppressWarnings("serial")
public class MainSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, ChartDataSource
{
	protected JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Assigned inside createSidePanel. handleGenericObjectListener reads its selection, so it
	 * relies on the constructor having run.
	 */
	protected ConnectionPanel sidePanel;
	
	@Override
	public String name(){ return S[2]; }
	@Override
	public String description(){ return S[1]; }
	/**
	 * Returns the same string as description.
	 */
	@Override
	public String id(){ return S[1]; }
	@Override
	public boolean isAvailable(){ return true; }

	
	public MainSplitPane()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try{
			this.setRightComponent(this.tabbedPane);
			// If createSidePanel fails it returns null, and null becomes the left component.
			this.setLeftComponent(createSidePanel());
			this.setOneTouchExpandable(true);
			
			// Registers with the shared Messenger. Because handleMessenger is empty, messages have
			// no effect here.
			Messenger.singleton().addListener(this);
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	protected JComponent createSidePanel(){
		JComponent result = null;
		try{
			LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);
			sidePanel = new ConnectionPanel(this);
			panel.addComponent(sidePanel, 10);
			result = panel;
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
		return result;
	}

	@Override
	public void itemStateChanged(ItemEvent event){}
	@Override
	public void actionPerformed(ActionEvent event){}

	public void handleMessenger(Messenger.Message type, Object oldValue, Object newValue){}
	
	public void handleGenericObjectListener(Object oldValue, Object newValue)
	{
		try{
			String rowId = sidePanel.selectedName;
			String columnId = sidePanel.selectedType;
			
			String title = String.format(S[0], rowId, columnId);
			boolean titleFound = false;
			// Titles are compared ignoring case, and the loop stops at the first match, so only
			// that tab is selected.
			for(int a = 0; a < tabbedPane.getTabCount() && !titleFound; a++){
				String tabTitle = tabbedPane.getTitleAt(a);
				if(tabTitle.equalsIgnoreCase(title)){
					tabbedPane.setSelectedIndex(a);
					titleFound = true;
				}
			}
			if(!titleFound)
			{
				// A type equal to neither Pecos.Pattern nor Pecos.SPS, ignoring case, adds no tab.
				boolean isPrimary = columnId.equalsIgnoreCase(Pecos.Pattern);
				boolean isSecondary = columnId.equalsIgnoreCase(Pecos.SPS);
				if(isPrimary)
				{
					tabbedPane.addTab(title, new ChannelTab(rowId));
					// addTab appends, so getTabCount() - 1 is the new tab's index, and that tab
					// gets a TabHeaderPanel as its header.
					tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
				}
				if(isSecondary)
				{
					tabbedPane.addTab(title, new ParentWindow(rowId));
					tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
				}
			}
			
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	private static final String[] S;
	
	// strings are stored XOR-encoded with a five-value key
	static {
		// Uses the same decoding loop as SettingsPanel2 but with its own five masks.
		String[] encoded = { "", "", "" };
		S = new String[encoded.length];
		for(int a = 0; a < encoded.length; a++){
			char[] chars = encoded[a].toCharArray();
			for(int b = 0; b < chars.length; b++){
				int mask;
				switch(b % 5){
					case 0: mask = 22; break;
					case 1: mask = 91; break;
					case 2: mask = 56; break;
					case 3: mask = 14; break;
					default: mask = 56; break;
				}
				chars[b] = (char)(chars[b] ^ mask);
			}
			S[a] = new String(chars).intern();
		}
	}
}
