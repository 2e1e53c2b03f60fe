package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineMarker extends ListenerBase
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
  public void handleMouse(InputEvent event)
  {
    try
    {
      if (!ready)
        return;

      if (!pressed)
      {
        released = false;
        b_handeled = false;

        if (event.type != EventType.MousePressed)
          return;

        if (event.mouseEvent.getButton() != button)
          return;

        pointX = event.x;
        pointY = event.y;

        pressed = true;
        return;
      }

      if(event.type == EventType.MouseDragged)
      {
        b_handeled = true;

        pointX = event.x;
        pointY = event.y;

        if (!dragEnabled)
        {
          return;
        }

        broadcast(this, null);
        return;
      }

      if (event.type == EventType.MouseReleased)
      {
        released = true;
        b_handeled = false;
        pressed = false;

        pointX = event.x;
        pointY = event.y;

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
  public void draw(LineRenderer renderer)
  {
    try
    {
      if (!pressed)
        return;

      double mx = renderer.viewport.scaleX();
      double ox = renderer.viewport.offsetX();
      double my = renderer.viewport.scaleY();
      double oy = renderer.viewport.offsetY();


      Graphics2D g = renderer.graphics;

      g.setColor(color);
      g.setStroke(stroke);
      g.drawLine((int)((originX * mx) + ox), (int)((originY * my) + oy),
                 (int)((pointX * mx) + ox), (int)((pointY * my) + oy));
    }
    catch (Exception ex)
    {

      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void reset()
  {
    try
    {
      pressed = false;
      b_handeled = false;
    }
    catch (Exception ex)
    {

      ExceptionMonitor.add(ex);
    }
  }
}
