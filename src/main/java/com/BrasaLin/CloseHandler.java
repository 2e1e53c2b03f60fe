package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

/**
 * Closes the open project: show() asks the user to confirm (active holds the answer),
 * close() closes the project's views, saves the project and lets its data go.
 */
public class CloseHandler
{
	// labels, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "" };

	public boolean active = false;

	public void show()
	{
		FitDialog dialog = new FitDialog(null, LABELS[0]);
		dialog.showDialog(LABELS[1]);
		dialog.dispose();
		active = dialog.accepted;
	}

	public void close()
	{
		try
		{
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			if (componentManager != null)
				componentManager.closeAllComponents();
			AppContext.getInstance().closeProject();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
