package com.BrasaLin;

/** What a dialog's content (DialogContent) tells its dialog: that it is done (onCancel closes the dialog) or that it failed. */
public interface DialogListener
	{
	void onCancel(DialogContent view);
	void onFailure(DialogContent view);
	}
