package com.BrasaLin;

import com.Component2;

/**
 * A page of the survey settings (SearchResultPanel): it loads its settings, checks the user's
 * selection and applies it to them.
 */
public interface Validatable {
	void reset();

	Component2 createWorker();

	void applySelection();

	void loadSettings();

	boolean validateSelection();
}
