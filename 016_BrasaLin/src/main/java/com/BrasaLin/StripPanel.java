package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class StripPanel extends JPanel
{
    final StripModel model;

    public StripPanel(StripModel model)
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

            for(int i = 0;i < model.items.size(); i++)
            {
                ToolbarEntry entry = model.items.get(i);

                entry.width = x - paddingLeft / 2;
                entry.height = x + model.itemWidth + paddingLeft / 2 + 1;

                if(i == model.selectedIndex)
                {
                    device.setColor(Color.PINK);
                    device.fillRect(x, 0, model.itemWidth, size.height);
                }

                device.drawImage(entry.icon.getImage(), x, 0, null);
                x += model.itemWidth + paddingLeft;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
