/*
 * On each MouseMoved event, stores the pointer's pixel position and its world coordinates from the
 * event's selection, then broadcasts itself. Events are ignored while
 * TraceDisplayListener.debugMode is set, and exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MousePositionTracker extends TraceDisplayListener
{
  public int mouseX;
  public int mouseY;
  public double mouseXValue;
  public double mouseYValue;
  
  @Override
  public void onTraceSelected(InputState input) {
    try {
      if (TraceDisplayListener.debugMode) return;
      if (input.mode == EventType.MouseMoved) {
        mouseX = input.mouseX;
        mouseY = input.mouseY;
        mouseXValue = input.selection.toWorldX(mouseX);
        mouseYValue = input.selection.toWorldY(mouseY);
        
        broadcast(this, null);
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void onReset() {}
  
  @Override
  public void onDataChanged(PaintContext sender) {}
}
