/*
 * Builds a tab header as a left-aligned flow panel holding a TabTitleLabel and a TabCloseButton.
 * It keeps only a weak reference to its JTabbedPane, so the header does not keep the pane
 * reachable. All headers share one static ButtonHighlighter mouse listener. A protected
 * constructor lets subclasses supply their own layout and content.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *
 * TabHeaderPanel
 */

public class TabHeaderPanel extends JPanel 
{

    /**
     * Set only by the public constructor and only when AppContext.debug is false, so it can be
     * null; call get() and check the result.
     */
    protected WeakReference<JTabbedPane> tabbedPaneRef;
    /**
     * One listener instance serves every header; getMouseHandler hands it out.
     */
    private static final MouseListener mouseHandler = new ButtonHighlighter();

    public TabHeaderPanel(JTabbedPane tabbedPane) 
    {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            try
            {
            
                    // In debug mode the null check, the weak reference and setOpaque(false) are
                    // all skipped. The title label still receives the tabbedPane argument, which
                    // may then be null.
                    if (!AppContext.debug)
                    {

                        if (tabbedPane == null) 
                        {
                            // Caught by the catch below and logged, so a null pane yields an empty
                            // header with neither title nor close button.
                            throw new NullPointerException(nullMessage);
                        }
                        tabbedPaneRef = new WeakReference<JTabbedPane>(tabbedPane);
                        setOpaque(false);
                    }
                    //----------------------------------
                    // Tab title
                    //----------------------------------
                    JLabel label = new TabTitleLabel(this, tabbedPane);
                    add(label);
                    // A 5-pixel right gap separates the title from the close button.
                    label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

                    //----------------------------------
                    // Close button
                    //----------------------------------
                    add(new TabCloseButton(this));
                    // A 2-pixel top inset for the whole header.
                    setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        } 
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    /** For a tab header that builds its title and close button itself (TabStripPanel). */
    protected TabHeaderPanel(java.awt.LayoutManager layout)
    {
            // Bypasses the title, close button, borders and weak reference; tabbedPaneRef stays
            // null unless the subclass sets it.
            super(layout);
    }

    static MouseListener getMouseHandler() 
    {
            return mouseHandler;
    }


    private static final String nullMessage;
    static { 
        // Builds the message by XORing each character with a key cycling through five values by
        // position, then interning it.
        char[] tempArray = "".toCharArray();
        for (int i = 0; i < tempArray.length; i++)
        {
            int j = i % 5;
            int key = j==0?91:(j==1?71:(j==2?35:(j==3?120:78)));
            tempArray[i] ^= key;
        }
        nullMessage = new String(tempArray).intern();

    };
}
