package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MousePositionTracker extends ListenerBase
{
  public int mouseX;
  public int mouseY;
  public double mouseXValue;
  public double mouseYValue;
  
  @Override
  public void onInputEvent(InputEvent input) {
    try {
      if (ListenerBase.mode != 0) return;
      if (input.type == EventType.MouseMoved) {
        mouseX = input.x;
        mouseY = input.y;
        mouseXValue = input.view.toValueX(mouseX);
        mouseYValue = input.view.toValueY(mouseY);
        
        broadcast(this, null);
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void onReset() {}
  
  @Override
  public void onMessageEvent(LineRenderer sender) {}
}
