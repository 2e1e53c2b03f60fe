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
      if (((AbstractControl.active) || (state.state == EventType.MousePressed)) && 
        (state.mouseEvent.getButton() == this.button)) {
        this.pixelX = state.pointerX;
        this.pixelY = state.pointerY;
        this.dataX = state.hitElement.toDataX(this.pixelX);
        this.dataY = state.hitElement.toDataY(this.pixelY);
        this.altDown = state.pressed;
        this.ctrlDown = state.released;
        this.shiftDown = state.dragged;

        fireEvent(this, null);
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void applyConfig(LineRenderer renderer) {
  }
}
