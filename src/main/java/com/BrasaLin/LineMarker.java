/*
 * Lets the user drag a straight line on a trace display, from a fixed origin to the mouse
 * position. loadOrigin reads the origin from two header entries of the ensemble's first trace and
 * sets ready; until it succeeds, onTraceSelected ignores input. onTraceSelected runs a press, drag
 * and release sequence that updates the end point and broadcasts it. onDataChanged draws the line
 * in screen coordinates while a press is in progress, and onReset cancels the press.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineMarker extends TraceDisplayListener
{
  public boolean active = false;
  public Color color = Color.BLUE;
  public Stroke stroke = new BasicStroke(3);
  public boolean pressed = false;
  public boolean released = false;

  public boolean dragEnabled = true;

  public int button = 1;

  public double originX;
  public double originY;

  public double pointX;
  public double pointY;

  public boolean ready = true;

  private static final String[] strings;

  // decode the string table
  static
  {
    // The first entry names the header entry for the x origin and the second names the entry for
    // the y origin.
    String[] strs = new String[2];
    int i = 0, j, r;
    char[] k = "".toCharArray();
    for (j = 0, r = k.length; r > j; j++)
      k[j] ^=
          (new int[]
          {
          0x22, 0x53, 0x6e, 0x37, 0x4e}
      )[j % 5];
    strs[i] = new String(k).intern();
    i = 1;
    k = "".toCharArray();
    for (j = 0, r = k.length; r > j; j++)
      k[j] ^=
          (new int[]
          {
          0x22, 0x53, 0x6e, 0x37, 0x4e}
      )[j % 5];
    strs[i] = new String(k).intern();
    strings = strs;
  }

  public LineMarker()
  {
  }

  public void loadOrigin(Ensemble ens, String tr0)
  {
    try
    {
      // The flags are cleared first so that any early return below leaves the marker disabled with
      // no press pending.
      ready = false;
      pressed = false;
      released = false;

      if (ens == null)
      {
        return;
      }

      if (ens.traceCount() < 1)
      {
        return;
      }

      int xIx = ens.dictionary().getEntryIndex_ReturnInvalid(tr0, strings[0]);
      int yIx = ens.dictionary().getEntryIndex_ReturnInvalid(tr0, strings[1]);

      // A negative index means the trace header has no such entry, so the origin stays unset and
      // ready stays false.
      if (xIx < 0 || yIx < 0)
      {
        return;
      }

      originX = ens.trace(0).header().getDouble(xIx);
      originY = ens.trace(0).header().getDouble(yIx);

      ready = true;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void onTraceSelected(InputState event)
  {
    try
    {
      if (!ready)
        return;

      // When no press is in progress, only a press of the configured mouse button starts one, and
      // the press position becomes the first end point.
      if (!pressed)
      {
        released = false;
        super.active = false;

        if (event.mode != EventType.MousePressed)
          return;

        if (event.mouseEvent.getButton() != button)
          return;

        pointX = event.worldX;
        pointY = event.worldY;

        pressed = true;
        return;
      }

      // The end point follows the drag even when dragEnabled is false; only the broadcast is
      // skipped.
      if(event.mode == EventType.MouseDragged)
      {
        super.active = true;

        pointX = event.worldX;
        pointY = event.worldY;

        if (!dragEnabled)
        {
          return;
        }

        broadcast(this, null);
        return;
      }

      if (event.mode == EventType.MouseReleased)
      {
        released = true;
        super.active = false;
        pressed = false;

        pointX = event.worldX;
        pointY = event.worldY;

        broadcast(this, null);
        return;
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void onDataChanged(PaintContext renderer)
  {
    try
    {
      // pressed is cleared on release and on reset, so the line is drawn only during a press or
      // drag.
      if (!pressed)
        return;

      double mx = renderer.chart.scaleX();
      double ox = renderer.chart.offsetX();
      double my = renderer.chart.scaleY();
      double oy = renderer.chart.offsetY();


      Graphics2D g = renderer.graphics;

      g.setColor(color);
      g.setStroke(stroke);
      // World values map to pixels as value times scale plus offset; for example, originX 10 with
      // scale 2 and offset 5 gives x pixel 25.
      g.drawLine((int)((originX * mx) + ox), (int)((originY * my) + oy),
                 (int)((pointX * mx) + ox), (int)((pointY * my) + oy));
    }
    catch (Exception ex)
    {

      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void onReset()
  {
    try
    {
      pressed = false;
      super.active = false;
    }
    catch (Exception ex)
    {

      ExceptionMonitor.add(ex);
    }
  }
}
