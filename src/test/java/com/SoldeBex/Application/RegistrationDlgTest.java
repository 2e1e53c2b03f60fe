/*
 * Checks that the registration dialog refuses incomplete input. Only the company and contact names
 * are filled through reflection, and OK is driven through its mouse listeners on the event thread.
 * Then the dialog stays open, the cookie stays empty, and only the empty fields turn pink.
 */
package com.SoldeBex.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class RegistrationDlgTest {

	/**
	 * Reflective read of a private field of RegistrationDlg; a renamed field makes it throw
	 * NoSuchFieldException.
	 */
	private static Object field(RegistrationDlg dlg, String name) throws Exception {
		Field f = RegistrationDlg.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dlg);
	}

	@Test
	public void okRefusesIncompleteInput() throws Exception {
		InfoCookie cookie = new InfoCookie();
		RegistrationDlg dlg = new RegistrationDlg(cookie);
		JFrame frame = new JFrame();
		// The dialog is added and shown on the event thread before any input.
		SwingUtilities.invokeAndWait(() -> { frame.add(dlg); frame.pack(); frame.setVisible(true); });
		try {
			((JTextField) field(dlg, "m_txtCompanyName")).setText("Some Company");
			((JTextField) field(dlg, "m_txtContactName")).setText("A Person");
			// Email and phone are left empty on purpose, so validation has something to reject.
			JButton ok = (JButton) field(dlg, "m_btnOK");
			MouseEvent click = new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
			// Calls mouseClicked directly because doClick would fire only action events, not the
			// dialog's mouse adapter.
			SwingUtilities.invokeAndWait(() -> { for (MouseListener l : ok.getMouseListeners()) l.mouseClicked(click); });

			assertTrue(frame.isVisible());
			assertEquals("", cookie.CompanyName);
			// The two empty fields are marked pink, while the filled company field below stays
			// white.
			assertEquals(Color.pink, ((JTextField) field(dlg, "m_txtEmailAddress")).getBackground());
			assertEquals(Color.pink, ((JTextField) field(dlg, "m_txtPhone")).getBackground());
			assertEquals(Color.WHITE, ((JTextField) field(dlg, "m_txtCompanyName")).getBackground());
		} finally {
			frame.dispose();
		}
	}
}
