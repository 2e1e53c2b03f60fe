/*
 * Paints a horizontal row of thumbnail images from a ThumbnailStrip and highlights the current
 * one. While painting, it writes each entry's horizontal hit range back into the entry, so those
 * ranges always reflect the most recent paint.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class StripPanel extends JPanel
{
    final ThumbnailStrip model;

    public StripPanel(ThumbnailStrip model)
    {
        super();
        this.model = model;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            Dimension size = getSize();
            Graphics2D device = (Graphics2D)g;
            device.setColor(getBackground());
            device.fillRect(0, 0, size.width, size.height);

            int paddingLeft = 5;
            int x = 0;

            for(int i = 0;i < model.thumbnails.size(); i++)
            {
                Thumbnail entry = model.thumbnails.get(i);

                // Each range extends half the 5-pixel gap (2 after integer division) on each side.
                // With a width of 64, entry 0 spans -2 to 67 and entry 1, at x = 69, spans 67 to
                // 136, so neighbours meet without gaps.
                entry.startX = x - paddingLeft / 2;
                entry.endX = x + model.thumbnailWidth + paddingLeft / 2 + 1;

                if(i == model.currentIndex)
                {
                    device.setColor(Color.PINK);
                    device.fillRect(x, 0, model.thumbnailWidth, size.height);
                }

                device.drawImage(entry.icon.getImage(), x, 0, null);
                x += model.thumbnailWidth + paddingLeft;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
