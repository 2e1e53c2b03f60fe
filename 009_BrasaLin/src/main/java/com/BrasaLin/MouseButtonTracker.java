/*
 * Listens for presses of one mouse button and records the press's pixel position, the data
 * coordinates the event's mapping gives for it, and the Shift, Ctrl and Alt states. It then
 * broadcasts itself so listeners can read those fields, which always hold the latest accepted
 * press.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseButtonTracker
  extends SimulationListener
{
  /**
   * Compared with MouseEvent.getButton(). It starts at 1, the first button, and the constructor
   * argument replaces it.
   */
  public int button = 1;
  public int pixelX;
  public int pixelY;
  public double dataX;
  public double dataY;
  public boolean shiftDown;
  public boolean ctrlDown;
  public boolean altDown;
  
  public MouseButtonTracker(int paramInt)
  {
    button = paramInt;
  }
  
  @Override
  public void handleLine(PointerEvent paramPointerEvent)
  {
    try
    {
      // Outside debug mode only press events get through; in debug mode every event type for the
      // button is recorded.
      if (!SimulationListener.debugMode && paramPointerEvent.type != MouseAction.MousePressed) {
        return;
      }
      if (paramPointerEvent.mouseEvent.getButton() != button) {
        return;
      }
      pixelX = paramPointerEvent.pixelX;
      pixelY = paramPointerEvent.pixelY;
      dataX = paramPointerEvent.mapping.toDataX(pixelX);
      dataY = paramPointerEvent.mapping.toDataY(pixelY);
      shiftDown = paramPointerEvent.shiftDown;
      ctrlDown = paramPointerEvent.ctrlDown;
      altDown = paramPointerEvent.altDown;
      broadcast(this, null);
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
    }
  }
  
  @Override
  public void handlePoint(PaintContext paramPaintContext) {}
  
  @Override
  public void reset() {}
}
