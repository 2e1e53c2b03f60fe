/*
 * Draws a value readout next to the mouse pointer on a tomography view. onTraceSelected handles
 * mouse-move events: it stores the screen position, converts it to world coordinates through the
 * event's selection, marks the listener active and broadcasts. onDataChanged later paints using
 * those stored coordinates, so the text follows the last move. Painting happens only when the view
 * mode matches the model class (TomoVNS with VelocityModel, or Tomo3D with Tomo3DModel), and it
 * draws a formatted velocity or an integer level depending on readoutType. Exceptions in either
 * handler go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class CursorReadoutPainter extends TraceDisplayListener
{
    /**
     * Queried at the world position on each paint; null turns painting off.
     */
    protected TraceBinder dataSource;
    protected ViewMode viewMode;
    protected MetricType readoutType;

    /**
     * X value of the cursor, in world coordinates
     */
    public double worldX = 0;

    /**
     * Y value of the cursor, in world coordinates
     */
    public double worldY = 0;

    /**
     * X value of the cursor, in screen coordinates
     */
    public int mouseX;

    /**
     * Y value of the cursor, in screen coordinates
     */
    public int mouseY;

    public CursorReadoutPainter(TraceBinder gatherData, ViewMode viewMode, MetricType dataLabel)
    {
        this.dataSource = gatherData;
        this.viewMode = viewMode;
        this.readoutType = dataLabel;
    }

    /**
     * Leaves the stored cursor position as is.
     */
    @Override
    public void onReset()
    {
    }

    @Override
    public void onTraceSelected(InputState wme)
    {
        try
        {
            // Other event modes are ignored, so the last moved position stays in use.
            if(wme.mode == EventType.MouseMoved)
            {
                mouseX = wme.mouseX;
                mouseY = wme.mouseY;
                worldX = wme.selection.toWorldX(mouseX);
                worldY = wme.selection.toWorldY(mouseY);
                active = true;
                // Broadcast only after all four coordinates are updated, so a repaint sees a
                // matching screen and world position.
                broadcast(this, null);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void onDataChanged(PaintContext renderer)
    {
        try
        {
            if(dataSource == null)
                return;
            // Any other view mode, or a model of the wrong class, draws nothing.
            if(viewMode == ViewMode.TomoVNS)
            {
                if (dataSource instanceof VelocityModel)
                {
                    VelocityModel triangleData = (VelocityModel) dataSource;
                    // Drawn in place of the number when the lookup is negative; for example, a
                    // velocity of -1 shows a blank space at the cursor.
                    String suffix = " ";
                    Graphics2D g2d = renderer.graphics;
                    g2d.setColor(Color.black);
                    if (readoutType == MetricType.Velocity)
                    {
                        double speed = triangleData.velocityAt(worldX, worldY);
                        // strings[1] formats the double velocity, while the level branch uses
                        // strings[0] with an int; formatting runs before the sign test.
                        String s = String.format(strings[1], speed);
                        if(speed < 0)
                            g2d.drawString(suffix, mouseX, mouseY);
                        else
                            g2d.drawString(s, mouseX, mouseY);
                    }
                    else
                    {
                        int angle = triangleData.levelAt(worldX, worldY);
                        String s = String.format(strings[0], angle);
                        if(angle < 0)
                            g2d.drawString(suffix, mouseX, mouseY);
                        else
                            g2d.drawString(s, mouseX, mouseY);
                    }
                }
            }
            else if(viewMode == ViewMode.Tomo3D)
                if (dataSource instanceof Tomo3DModel)
                {
                    // Same steps as the TomoVNS branch, with the values taken from a Tomo3DModel.
                    Tomo3DModel triangleData = (Tomo3DModel) dataSource;
                    String suffix = " ";
                    Graphics2D g2d = renderer.graphics;
                    g2d.setColor(Color.black);
                    if (readoutType == MetricType.Velocity)
                    {
                        double speed = triangleData.velocityAt(worldX, worldY);
                        String s = String.format(strings[1], speed);
                        if(speed < 0)
                            g2d.drawString(suffix, mouseX, mouseY);
                        else
                            g2d.drawString(s, mouseX, mouseY);
                    }
                    else
                    {
                        int angle = triangleData.levelAt(worldX, worldY);
                        String s = String.format(strings[0], angle);
                        if(angle < 0)
                            g2d.drawString(suffix, mouseX, mouseY);
                        else
                            g2d.drawString(s, mouseX, mouseY);
                    }
                }
        }
        catch(Exception ex)
        {
            // A failed lookup or draw is recorded and the paint call returns without rethrowing.
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

    // Decodes the string table: each char is XORed with a repeating 5-char mask.
    static
    {
        String[] table = { "", "" };
        for(int n = 0; n < table.length; n++)
        {
            char[] inputChars = table[n].toCharArray();
            for(int now = 0; now < inputChars.length; now++)
            {
                int mask;
                // The mask cycles by position: char 7 gives 7 % 5 = 2 and is XORed with 44.
                switch(now % 5)
                {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                inputChars[now] = (char) (inputChars[now] ^ mask);
            }
            // Interning makes each entry the canonical pooled instance for its content.
            table[n] = new String(inputChars).intern();
        }
        strings = table;
    }
}
