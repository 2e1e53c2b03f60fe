/*
 * On mouse-move events, records the pointer position both in pixels and as data values converted
 * by the element under the pointer, then notifies listeners of the change.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseTracker extends AbstractControl
{
    public int mouseX;
    public int mouseY;
    public double valueX;
    public double valueY;

    @Override
    public void applyConfig(LineRenderer theme)
    {
    }

    @Override
    public void applyStep(InputState input)
    {
        try
        {
            if(active)
                return;

            if(input.state != EventType.MouseMoved)
                return;

            mouseX = input.pointerX;
            mouseY = input.pointerY;
            // Both conversions go through input.hitElement. If either throws, the catch logs the
            // exception and listeners are not notified.
            valueX = input.hitElement.toValueX(mouseX);
            valueY = input.hitElement.toValueY(mouseY);

            notifyChange(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reset()
    {
    }
}
