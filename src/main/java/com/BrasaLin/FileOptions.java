package com.BrasaLin;

/**
 * Asks for the file the shots are written to; outputPath holds it after OK.
 */
public class FileOptions extends FitDialog
{
    public String
            outputPath = null;

    public FileOptions()
    {
        super(AppContext.getInstance().getMainFrame(), "", "");
        setFieldText(0, AppContext.getInstance().projectPath());
    }

    /** Shows the dialog and waits until it closes; accepted tells whether OK was pressed. */
    public void showDialog()
    {
        display();

        if (this.accepted)
            this.outputPath = this.fields[0].getText().trim();
    }
}
