package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/** The content of the project selection (SelectionDialog): the project folders beside the open one, one or several to pick (multi),
and, when create is set, a field for the name of a new project. OK opens the picked (or new) project; Cancel closes. */
public class DialogContent extends JPanel implements ActionListener
	{
	protected DialogListener listener;
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(names);
	protected JTextField newName = new JTextField("");
	protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	/** The project the content opened, null until it opened one. */
	public String opened;

	public DialogContent(boolean multi, DialogListener listener, boolean create)
		{
		super(new BorderLayout());
		this.listener = listener;
		try
			{
			String repository = AppContext.getInstance().getRepositoryPath();
			for (Object name : Tools_FileSystem.subdirectories(repository, false))
				names.addElement(name.toString());
			list.setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
			add(new JScrollPane(list), BorderLayout.CENTER);
			if (create)
				add(newName, BorderLayout.NORTH);
			JPanel buttons = new JPanel();
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			add(buttons, BorderLayout.SOUTH);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** Opens the project of the name: its parameters are read from its folder when it has them. */
	public void open(String name) throws Exception
		{
		RequestPacket packet = new RequestPacket();
		String settings = AppContext.getInstance().getRepositoryPath() + name + File.separator + "project.xml";
		ParameterTree parameters = new ParameterTree();
		if (new File(settings).exists())
			parameters.read(settings);
		packet.properties = parameters;
		packet.name = name;
		AppContext.getInstance().submit(packet);
		opened = name;
		}

	@Override
	public void actionPerformed(ActionEvent event)
		{
		try
			{
			if (event.getSource() == cancelButton)
				{
				listener.onFailure(this);
				return;
				}
			String name = newName.getText().trim().length() > 0 ? newName.getText().trim() : list.getSelectedValue();
			if (name == null)
				return;
			open(name);
			listener.onCancel(this);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			listener.onFailure(this);
			}
		}
	}
