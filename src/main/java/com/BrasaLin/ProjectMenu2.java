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

public class ProjectMenu2 implements ActionListener {
   	static private final String STRINGS[] = decode( new String[] {
   			"\u0015=\r\f",
   			"\n\u0016\u001d\u0005\f\"\fX",
   			"U\u0017\u001f)1\n",
   			"Tuz&$",
   			"\t\u0001\u0007",
   			"P.\u0004\f,\u0016\u001a5",
   			"/\bY\bV\u0004W",
   			"\u0016\u0002\u00001\u0015",
   			"\u001e\t\u001c\u0006\u000b5[",
   			"Xx\u001aF;\u0004\u0011&\u0011",
   			"\u0011#\t\u001d\u001a[!\u0007Y\":C+\u0015Y),[*\u0017),\u001d\u0019<\n[",
   			"\f&>7",
   			" <\u0019\u001b%_/^>\u000e\u001c&\u000f\u0004>_",
   	});
	protected JMenu menu = new JMenu(STRINGS[ 1 ]);
	protected JMenuItem aboutItem;
	protected JMenuItem newItem;
	protected JMenuItem helpItem;

	// Strings are stored XOR-masked with a repeating five-value key
	private static String[] decode(String[] encoded) {
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 95;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 109;
						break;
					case 3:
						key = 59;
						break;
					default:
						key = 55;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		return encoded;
	}

	public ProjectMenu2(JMenuBar menubar) {
		try {
			menubar.add(menu);
			aboutItem = createItem(menu, STRINGS[ 0 ]);
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	protected JMenuItem createItem(JMenu menu, String title) {
		try {
			JMenuItem mi = new JMenuItem(title);
			menu.add(mi);
			mi.addActionListener(this);
			return mi;
		} catch (Exception e) {
			ExceptionMonitor.add( e );
			return null;
		}
	}

	public void actionPerformed(ActionEvent ae) {
		boolean flag = RuntimeFlags.flag;
		try {
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();

			if (flag) {
				if (ae.getSource() == aboutItem)
					showHelp();
				return;
			}

			if (ae.getSource() == aboutItem)
				cm.showComponent(AboutComponent.class.getName(), STRINGS[2], STRINGS[2], true );
			else if (ae.getSource() == newItem)
				createProject();
			else if (ae.getSource() == helpItem)
				showHelp();
		}
		catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	protected void createProject() {
		boolean flag = RuntimeFlags.flag;
		try {
			String name = JOptionPane.showInputDialog(null, STRINGS[ 12 ], STRINGS[ 9 ], JOptionPane.PLAIN_MESSAGE);
			if (!flag && name == null)
				return;
			if (name.length() < 1)
				return;
			if (!flag) {
				name = Tools_Strings.removeSpace(name);
				if (name.length() < 1)
					return;
			}

			AppContext data = AppContext.getInstance();
			String path = data.getRepositoryPath() + "" + name;
			if (flag)
				return;
			if (Tools_FileSystem.exists_path(path))
			    {
			    JOptionPane.showMessageDialog(null, STRINGS[ 7 ], STRINGS[ 7 ], JOptionPane.ERROR_MESSAGE);
			    return;
			    }

			RequestPacket project = new RequestPacket();
			project.properties.bool_put( STRINGS[ 10 ], false );
			project.properties.bool_put( STRINGS[ 11 ], false );
			project.properties.string_put( STRINGS[ 8 ], name );
			data.submit(project);
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	protected void showHelp() {
		try {
			String msg = STRINGS[4];
			msg += STRINGS[3];
			msg += STRINGS[5];
			JOptionPane jop = new JOptionPane();
			jop.setMessage(msg);
			jop.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			JDialog dlg = jop.createDialog(null, STRINGS[6]);
			dlg.setVisible(true);
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}
}
