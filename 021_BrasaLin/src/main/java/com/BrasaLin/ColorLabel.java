/*
 * Plain record of a label's index, text, color and selection, tied to its owning SurveyModel.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorLabel {

    public int index;
	public String text;
	public Color color;
	public boolean selected;
	final SurveyModel owner;

	protected ColorLabel(SurveyModel owner ){
		
		this.owner=owner;
		// New labels start black until a caller sets another color.
		this.color=Color.BLACK;
	}

}
