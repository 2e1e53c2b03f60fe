/*
 * Forwards mouse clicks to ChartView's static click handler, together with the owning view.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewClickAdapter extends MouseAdapter {
// data
final ChartView owner;
// methods
ViewClickAdapter(ChartView owner) {
this.owner = owner;
}
@Override
public void mouseClicked(MouseEvent evt) {
ChartView.handleMouseClick(this.owner, evt);
}
}
