/*
 * Records a click of one chosen button. applyStep copies the pixel and world coordinates and three
 * flag fields from the input state, then broadcasts itself so listeners can read them. reset and
 * applyConfig do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ClickFilter extends AbstractControl
{
  public int button = 1;
  public int pixelX;
  public int pixelY;
  public double dataX;
  public double dataY;
  public boolean altDown;
  public boolean ctrlDown;
  public boolean shiftDown;

  public ClickFilter(int which) {
    this.button = which; }

  @Override
  public void reset() {
  }

  @Override
  public void applyStep(InputState state) {
    try {
      // The button must always match, but the pressed-event check is bypassed while
      // AbstractControl.active is set.
      if (((AbstractControl.active) || (state.mode == EventType.MousePressed)) && 
        (state.mouseEvent.getButton() == this.button)) {
        this.pixelX = state.mouseX;
        this.pixelY = state.mouseY;
        this.dataX = state.worldX;
        this.dataY = state.worldY;
        // altDown and ctrlDown take the state's buttonDown and dragging fields; only shiftDown
        // copies a field of the same name.
        this.altDown = state.buttonDown;
        this.ctrlDown = state.dragging;
        this.shiftDown = state.shiftDown;

        broadcast(this, null);
      }
    } catch (Exception e) {
      // Exceptions, such as one from a null mouseEvent, are logged and swallowed, so a bad event
      // does not stop later input handling.
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void applyConfig(PaintContext renderer) {
  }
}
