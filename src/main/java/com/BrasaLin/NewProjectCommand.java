package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Starts a new project: asks for its folder, makes it the open project and writes its files there.
 */
public class NewProjectCommand
{
    public NewProjectCommand()
    {
        try
        {
            NewProjectDialog dialog = new NewProjectDialog();

            if (dialog.path == null)
                return;

            AppContext.getInstance().applyNewProject(dialog);
            AppContext.getInstance().saveProject();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
