/*
 * Checks that the licence form refuses a key that fails its check. It fills the private fields
 * through reflection and then drives OK through its mouse listeners. It then confirms that the
 * window stays open, the InfoCookie is untouched, and only the bad field is coloured.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Application.InfoCookie;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The licence form: OK through its own click adapter refuses a key that does not pass the check. */
public class LicenseFormPanelTest {

    /**
     * Reflective read of a private field of LicenseFormPanel; it throws NoSuchFieldException if a
     * field is renamed.
     */
    private static Object field(LicenseFormPanel panel, String name) throws Exception {
        Field f = LicenseFormPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    @Test
    public void okRefusesKeyAndKeepsFormOpen() throws Exception {
        InfoCookie cookie = new InfoCookie();
        LicenseFormPanel panel = new LicenseFormPanel(cookie);
        JFrame frame = new JFrame();
        // The frame is built and shown on the event thread, and invokeAndWait blocks until that is
        // done.
        SwingUtilities.invokeAndWait(() -> { frame.add(panel); frame.pack(); frame.setVisible(true); });
        try {
            ((JTextField) field(panel, "idField")).setText("Some Company");
            ((JTextField) field(panel, "nameField")).setText("A Person");
            // All three key parts get the same text, which the check is expected to reject.
            for (String key : new String[] { "keyField1", "keyField2", "keyField3" })
                ((JTextField) field(panel, key)).setText("ABCDEF");
            JButton ok = (JButton) field(panel, "okButton");
            MouseEvent click = new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            // doClick would fire only action events, so each mouse listener's mouseClicked is
            // called directly on the event thread to reach the form's click adapter.
            SwingUtilities.invokeAndWait(() -> { for (MouseListener l : ok.getMouseListeners()) l.mouseClicked(click); });

            assertTrue(frame.isVisible());
            // The cookie's fields keep their empty values, which shows the refused input was not
            // copied into it.
            assertEquals("", cookie.Address);
            assertEquals("", cookie.CompanyName);
            // Pink marks the key field as rejected, while the accepted id field stays white.
            assertEquals(Color.pink, ((JTextField) field(panel, "keyField1")).getBackground());
            assertEquals(Color.WHITE, ((JTextField) field(panel, "idField")).getBackground());
        } finally {
            frame.dispose();
        }
    }
}
