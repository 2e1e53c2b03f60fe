package com.BrasaLin;

/**
 * How the survey pages open an Echos file (EchoFactory.render): under a name, read-only or with
 * its headers open for update.
 */
public class SurveyState {
	public final String name;
	public final boolean readOnly;

	public SurveyState(String name, boolean readOnly) {
		this.name = name;
		this.readOnly = readOnly;
	}

	/** The state of a page that names none: read-only. */
	public SurveyState() {
		this("", true);
	}
}
