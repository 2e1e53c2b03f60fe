/*
 * Forwards each mouse click to ChartView.handleMouseClick along with the ChartView it was built
 * for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerClickListener extends MouseAdapter {
	final ChartView owner;
	OwnerClickListener(ChartView owner) {this.owner=owner;}

	@Override public void mouseClicked(MouseEvent me) {
		ChartView.handleMouseClick(owner, me);
	}

}
