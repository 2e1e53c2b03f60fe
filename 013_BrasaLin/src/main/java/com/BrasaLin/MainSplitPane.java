package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.BasePanel;
import com.ColumnUtil;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventBus;
import com.EventHandler;
import com.EventType;
import com.Updatable;

@SuppressWarnings("serial")
public class MainSplitPane extends JSplitPane implements ActionListener, EventHandler, Updatable, ItemListener, LabelSource
{
	protected JTabbedPane tabbedPane = new JTabbedPane();
	
	protected SidePanelView sidePanel;
	
	@Override
	public String getTitle(){ return S[2]; }
	@Override
	public String getUnit(){ return S[1]; }
	@Override
	public String getDescription(){ return S[1]; }
	@Override
	public boolean isLabelEnabled(){ return true; }

	
	public MainSplitPane()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try{
			this.setRightComponent(this.tabbedPane);
			this.setLeftComponent(createSidePanel());
			this.setOneTouchExpandable(true);
			
			EventBus.getInstance().register(this);
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	protected JComponent createSidePanel(){
		JComponent result = null;
		try{
			BasePanel panel = BasePanel.create(0, null);
			sidePanel = new SidePanelView(this);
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

	public void onRecordSelected(EventType type, Object oldValue, Object newValue){}
	
	public void handleEvent(Object oldValue, Object newValue)
	{
		try{
			String rowId = sidePanel.rowId;
			String columnId = sidePanel.columnId;
			
			String title = String.format(S[0], rowId, columnId);
			boolean titleFound = false;
			for(int a = 0; a < tabbedPane.getTabCount() && !titleFound; a++){
				String tabTitle = tabbedPane.getTitleAt(a);
				if(tabTitle.equalsIgnoreCase(title)){
					tabbedPane.setSelectedIndex(a);
					titleFound = true;
				}
			}
			if(!titleFound)
			{
				boolean isPrimary = columnId.equalsIgnoreCase(ColumnUtil.PRIMARY_MARKER);
				boolean isSecondary = columnId.equalsIgnoreCase(ColumnUtil.SECONDARY_MARKER);
				if(isPrimary)
				{
					tabbedPane.addTab(title, new TabContent(rowId));
					tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
				}
				if(isSecondary)
				{
					tabbedPane.addTab(title, new Host(rowId));
					tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, new TabHeaderPanel(tabbedPane));
				}
			}
			
		}
		catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	private static final String[] S;
	
	// strings are stored XOR-encoded with a five-value key
	static {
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
