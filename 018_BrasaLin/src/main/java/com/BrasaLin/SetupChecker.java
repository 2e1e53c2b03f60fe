package com.BrasaLin;

import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.XtStudyInfo;
import com.BrasaLin.Echos.XtStudyInfoList;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Checks the Echos setup of the open project: the Echos environment is running for a user, and the studies that user reaches.
Shows the project, the user's name, e-mail and group size, the Echos user and each study, and tells whether the setup is ready. */
public class SetupChecker
	{
	protected String title;
	protected String directoryName;
	protected String userName;
	protected String userEmail;
	protected int groupSize;
	protected Editor editor;
	/** The names of the studies the Echos user reaches, filled by check(). */
	public ArrayList<String> studies = new ArrayList<String>();

	public SetupChecker(String title, String directoryName, String userName, String userEmail, int groupSize, Editor editor)
		{
		this.title = title;
		this.directoryName = directoryName;
		this.userName = userName;
		this.userEmail = userEmail;
		this.groupSize = groupSize;
		this.editor = editor;
		}

	/** True when the Echos environment runs for a user; fills the studies. */
	public boolean check()
		{
		studies.clear();
		if (!EchosLoader.isInitialized() || EchosLoader.getUser() == null || EchosLoader.getUser().length() == 0)
			return false;
		XtStudyInfoList list = EchosLoader.getStudyInfoList();
		for (int i = 0; list != null && i < list.size(); i++)
			{
			XtStudyInfo study = list.get(i);
			studies.add(study.getName());
			}
		return true;
		}

	/** Checks the setup and shows what it found; returns whether the setup is ready. */
	public boolean run()
		{
		try
			{
			boolean ready = check();
			DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
			model.addRow(new Object[] { directoryName, editor == null ? "" : editor.getEntry(0) });
			model.addRow(new Object[] { userName, userEmail });
			model.addRow(new Object[] { groupSize, EchosLoader.getUser() });
			for (String study : studies)
				model.addRow(new Object[] { study, "" });
			JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), new JScrollPane(new JTable(model)), title,
				ready ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
			return ready;
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			return false;
			}
		}
	}
