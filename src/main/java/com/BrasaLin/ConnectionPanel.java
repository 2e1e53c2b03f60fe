/*
 * Lists what the project offers: the shot and receiver tables as SPS entries, then every plain
 * file in the project folder as a Pattern entry. Each entry is kept in three lists that share its
 * index. A pick, made in the list or through select, copies that entry's name and type into the
 * public fields and passes the name to the owner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The navigator of the settings view (SettingsSplitPane): the open project's data sets, its point tables (type SPS) and the
pattern files of its folder (type Pattern). Picking one sets selectedName and selectedType and tells the owner. */
public class ConnectionPanel extends JPanel implements ListSelectionListener
	{
	/**
	 * Empty until the first pick.
	 */
	public String selectedName = "";
	public String selectedType = "";
	protected GenericObjectListener.Listener owner;
	/**
	 * addEntry appends to types, names and labels together, so index i names the same entry in all
	 * three; select relies on this.
	 */
	protected ArrayList<String> types = new ArrayList<String>();
	protected ArrayList<String> names = new ArrayList<String>();
	protected DefaultListModel<String> labels = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(labels);

	public ConnectionPanel(GenericObjectListener.Listener owner)
		{
		super(new BorderLayout());
		this.owner = owner;
		try
			{
			AppContext context = AppContext.getInstance();
			addTable(context.shotTable());
			addTable(context.receiverTable());
			// listFiles returns null when the path is not a readable directory, and the loop guard
			// then adds nothing.
			File[] files = new File(context.projectPath()).listFiles();
			// Subfolders are skipped, and files keep the order listFiles returns.
			for (int i = 0; files != null && i < files.length; i++)
				if (files[i].isFile())
					addEntry(files[i].getName(), Pecos.Pattern);
			// With single selection, getSelectedIndex is the only pick.
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(this);
			// An exception before this point skips the rest of the constructor, so the list is
			// never added to the panel.
			add(new JScrollPane(list), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	protected void addTable(Table_Abstract table)
		{
		// A null table adds no entry.
		if (table != null)
			addEntry(table.name(), Pecos.SPS);
		}

	protected void addEntry(String name, String type)
		{
		names.add(name);
		types.add(type);
		// The label is the name followed by the type in parentheses.
		labels.addElement(name + " (" + type + ")");
		}

	/** Selects the entry of the index and tells the owner. */
	public void select(int index)
		{
		// The index must lie within the entries, or names.get throws. This method does not move
		// the list's highlighted row.
		selectedName = names.get(index);
		selectedType = types.get(index);
		// With a null owner the fields are still set, but no one is told.
		if (owner != null)
			owner.handleGenericObjectListener(this, selectedName);
		}

	@Override
	public void valueChanged(ListSelectionEvent event)
		{
		// Adjusting events fired during a drag are skipped, as is a cleared selection, which gives
		// index -1.
		if (!event.getValueIsAdjusting() && list.getSelectedIndex() >= 0)
			select(list.getSelectedIndex());
		}
	}
