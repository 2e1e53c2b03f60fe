package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/** Links the open project to an Echos study: once the Echos setup checks out (SetupChecker), the user picks one of the studies the
Echos user reaches; the choice is kept in the project's parameters and the project is saved. */
public class SetupLauncher extends SetupChecker
	{
	public SetupLauncher(String title, String directoryName, String userName, String userEmail, int groupSize, Editor editor)
		{
		super(title, directoryName, userName, userEmail, groupSize, editor);
		}

	/** Returns the chosen study, null when the setup is not ready, there is no study or the user cancels. */
	public String launch()
		{
		try
			{
			if (!check())
				{
				run();
				return null;
				}
			if (studies.isEmpty())
				return null;
			Object chosen = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), directoryName, title,
				JOptionPane.QUESTION_MESSAGE, null, studies.toArray(), studies.get(0));
			if (chosen == null)
				return null;
			AppContext context = AppContext.getInstance();
			context.parameters().string_put("echos_study", chosen.toString());
			context.saveProject();
			return chosen.toString();
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			return null;
			}
		}
	}
