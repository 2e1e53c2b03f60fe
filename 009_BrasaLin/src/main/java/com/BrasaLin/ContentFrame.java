/*
 * Wraps one Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, and has a 800 by 700 default size. The component is laid out under BorderLayout using
 * a constraint held in a static field. Setup errors go to ExceptionMonitor instead of being
 * thrown, so a frame is still returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame
{
    static { char[] c="".toCharArray(); for (int i=0, j=c.length; i<j; i++) c[i]^=(char)(((i%5==0)?(79):(i%5==1)?(57):(i%5==2)?(38):(i%5==3)?(88):(47)));
    String o=new String(c).intern(); strings=o; }
    
    public ContentFrame(JComponent c, String t)
    {
	super(t,true,true,true,true);
	try
	{
	    content=c;
	    setSize(800,700);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(content,strings);
	}
	catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Returns the component given to the constructor.
     */
    public JComponent getContent()
    {
	return content;
    }

    protected JComponent content;
    private static final String strings;
}
