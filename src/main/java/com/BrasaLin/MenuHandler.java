package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuHandler implements ActionListener
 {
	public MenuHandler(JMenuBar menu_bar)
	 {
		try
		 {
			menu_bar.add(menu);
			
			versionInfoItem = addMenuItem(menu, strings[4]);
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }
	
	protected JMenuItem addMenuItem(JMenu menu, String item_name)
	 {
		try
		 {
			JMenuItem item = new JMenuItem(item_name);
			menu.add(item);
			item.addActionListener(this);
			
			return item;
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
		
		return null;
	 }
	
	@Override
	public void actionPerformed(ActionEvent evt)
	 {
		try
		 {
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			
			if (evt.getSource() == versionInfoItem)
				cm.showComponent(AboutComponent.class.getName(), strings[12], strings[12], true);
			else if (evt.getSource() == newItem)
			 {
				promptNewProject();
			 }
			else if (evt.getSource() == aboutItem)
			 {
				showAboutDialog();
			 }
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }
	
	protected void promptNewProject()
	 {
		try
		 {
			String response_str = JOptionPane.showInputDialog(null, strings[7], strings[8], JOptionPane.PLAIN_MESSAGE);
			
			if (response_str == null)
				return;
			
			if (response_str.length() < 1)
				return;
			
			response_str = Tools_Strings.removeSpace(response_str);
			
			if (response_str.length() < 1)
				return;
			
			{
				AppContext app_context = AppContext.getInstance();
				
				String path = app_context.getRepositoryPath() + "" + response_str;
				
				if (Tools_FileSystem.exists_path(path))
				 {
					JOptionPane.showMessageDialog(null, strings[6], strings[6], JOptionPane.ERROR_MESSAGE);
					return;
				 }
				
				RequestPacket new_project_request = new RequestPacket();
				
				new_project_request.properties.bool_put(strings[11], false);
				new_project_request.properties.bool_put(strings[10], false);
				new_project_request.properties.string_put(strings[9], response_str);
				
				app_context.submit(new_project_request);
			 }
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }
	
	protected JMenu menu = new JMenu(strings[5]);
	
	protected JMenuItem aboutItem;
	protected JMenuItem newItem;
	protected JMenuItem versionInfoItem;
	
	private static final String[] strings;
	
	protected void showAboutDialog()
	 {
		try
		 {
			String about_text = strings[3] + strings[0] + strings[1];
			
			JOptionPane opt = new JOptionPane();
			opt.setMessage(about_text);
			opt.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			JDialog dialog = opt.createDialog(null, strings[2]);
			dialog.setVisible(true);
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }
	
	// Decodes the XOR-encoded string table.
	static
	 {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
		 {
			char[] str = encoded[n].toCharArray();
			
			for (int i = 0; i < str.length; i++)
				str[i] ^= (i%5)==0?'\u0013':((i%5)==1?'Y':((i%5)==2?'#':((i%5)==3?'C':'\u0001')));
			
			decoded[n] = (new String(str)).intern();
		 }
		
		strings = decoded;
	 }
 }
