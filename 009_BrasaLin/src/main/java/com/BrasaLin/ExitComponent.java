package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shown by the exit item of the main menu: closes the program's main window as its close box does.
 */
public class ExitComponent extends JPanel
{
    public ExitComponent()
    {
        try
        {
            JFrame frame = SharedApplicationData.singleton().appFrame();
            if (frame != null)
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        } catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
