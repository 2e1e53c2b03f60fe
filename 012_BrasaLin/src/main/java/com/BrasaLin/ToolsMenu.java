package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener {
	protected JMenu menu;
	protected JMenuItem settingsItem;
	protected JMenuItem correctionItem;
	
	//****************************************
	public ToolsMenu(JMenuBar menuBar) {
		// The menu is created before the try block, so it exists even if adding it or its item
		// fails.
		this.menu = new JMenu(strings[4]);
		
		try {
			menuBar.add(this.menu);
			this.settingsItem = this.createItem(this.menu, strings[3]);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	//****************************************
	protected JMenuItem createItem(JMenu menu, String title) {
		// Returns the new item already added to the menu and listened to by this object. If any
		// step throws, it returns null, so callers must tolerate a null item.
		try {
			JMenuItem item = new JMenuItem(title);
			menu.add(item);
			item.addActionListener(this);
			return(item);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return(null);
	}
	
	//****************************************
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			IComponentManager topWindow = SharedApplicationData.singleton().getComponentManager();
			
			Object source = e.getSource();
			JMenuItem item = this.settingsItem;
			// With SettingsPanel.mode 0, a click on settingsItem opens SettingsPanel, and any
			// other source is compared with correctionItem. With any other mode, a click on
			// settingsItem opens CorrectionStage.
			if(SettingsPanel.mode == 0) {
				if(source == item) {
					topWindow.showComponent(SettingsPanel.class.getName(), strings[2], strings[2], true);
					return;
				}
				source = e.getSource();
				item = this.correctionItem;
			}
			if(source == item)
				topWindow.showComponent(CorrectionStage.class.getName(), strings[1], strings[0], true);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	private static final String[] strings;
	static {
		// Decode the XOR-obfuscated string table
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for(int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; ++k) {
				int key;
				switch(k % 5) {
					case 0: key = 19; break;
					case 1: key = 124; break;
					case 2: key = 49; break;
					case 3: key = 75; break;
					default: key = 62; break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
