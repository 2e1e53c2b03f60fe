package com.BrasaLin;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityFieldPanel extends LinearLayoutWidget implements ActionListener
{
    public VelocityFieldPanel(TimeSource model, VelocityMode type)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try
        {
            velocityModel = model;
            fieldType = type;

            LinearLayoutWidget fieldPanel = this.createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);

            JLabel frictionLabel = new JLabel(strings[2]);
            fieldPanel.addComponent(frictionLabel, 0);

            scaleField.setMinimumSize(new Dimension(200, 20));
            scaleField.setPreferredSize(new Dimension(200, 20));
            fieldPanel.addComponent(scaleField, 0);

            applyButton = fieldPanel.createButton(strings[1], this, 0);

            fieldPanel.addStretch(10);

            this.addComponent(plotView, 10);
            plotView.getView().refresh();
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    protected DataSource2 getActiveModel()
    {
        DataSource2 result = null;

        try
        {

            result = AppContext.getInstance().database();
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }

        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            double scale = com.SoldeBex.Tools.Tools_Widget.extractDouble(scaleField, 1000.0, 1.0, 30000.0);

            BinGeometry newFriction = AppContext.getInstance().binGeometry();

            float[][] friction = newFriction.getValues();

            for (int row = 0; row < newFriction.numInline(); ++row)
            {
                for (int column = 0; column < newFriction.numCrossline(); ++column)
                {
                    double utm_x = newFriction.getX(row, column);
                    double utm_y = newFriction.getY(row, column);

                    if(fieldType == VelocityMode.Velocity)
                    {
                        friction[row][column] = velocityModel.getVelocity(utm_x, utm_y, (float) scale);
                    }
                    else
                    {
                        friction[row][column] = velocityModel.getTime(utm_x, utm_y, (float) scale, true);
                    }
                }
            }

            plotView.getView().clear();
            plotView.getView().addLayer(newFriction, -9999);
            plotView.getView().addLayer(new MarkerOverlay(strings[4]), -9999);
            plotView.getView().addLayer(new MarkerOverlay(strings[3]), -9999);
            plotView.getView().setOrientation(AxisOrientation.Basemap);

            plotView.getView().refresh();
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    protected TimeSource velocityModel = new TimeSource();
    protected VelocityMode fieldType = VelocityMode.Velocity;

    protected JTextField scaleField = new JTextField(strings[0]);
    protected JButton applyButton;
    protected ChannelPanel plotView = new ChannelPanel(false);

    private static final String[] strings;

    // Decodes the XOR-masked label strings.
    static
    {
        String[] decoded = new String[5];

        for (int index = 0; index < decoded.length; ++index)
        {
            char[] chars = "".toCharArray();

            for (int n = 0; n < chars.length; ++n)
            {
                chars[n] = (char) (chars[n] ^ "\u0007\u0016su\u001A".charAt(n % 5));
            }

            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }
}
