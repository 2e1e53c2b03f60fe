package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerClickListener extends MouseAdapter {
	final ChartPanel owner;
	OwnerClickListener(ChartPanel owner) {this.owner=owner;}

	@Override public void mouseClicked(MouseEvent me) {
		ChartPanel.handleClick(owner, me);
	}

}
