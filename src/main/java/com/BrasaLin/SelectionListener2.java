package com.BrasaLin;

public interface SelectionListener2 {

	/**
	 * This method is called in response to a selection change.
	 * The parameters describe the change that occured.
	 * @param changedItem <i>may</i> be the single item selected.
	 * @param changeFlags describes the changes that occurred. 
	 * @param isSelected indicates whether changedItem is selected (true) or 
	 * not (false)
	 */
	public void onChanged(Object changedItem, int changeFlags, boolean isSelected);

}
