/*
 * Modal dialog that shows one button per option string and records which one was pressed. The
 * constructor lays the buttons out in a com.BasePanel, adds that panel to the content pane and
 * packs the dialog. display resets selectedIndex and shows the dialog, blocking until it closes;
 * actionPerformed finds the pressed button's position, stores it and disposes the dialog. After
 * display returns, selectedIndex holds that position, or 0 if the window was closed without a
 * button. Exceptions in each method go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ChoiceDialog 
    extends JDialog
    implements ActionListener
{
    protected com.BasePanel panel;
    /**
     * Buttons are kept in the same order as the options array, so a button's list index is the
     * option index reported in selectedIndex.
     */
    protected ArrayList<JButton> buttons = new ArrayList<JButton>();
    /**
     * 0 both before any choice and after closing the window without pressing a button, so that
     * case cannot be told apart from picking the first option.
     */
    public int selectedIndex = 0;
    /**
     * BorderLayout constraint used when the panel is added to the content pane; set once by the
     * static block below.
     */
    private final static String constraint;


    static {
        // XOR-decode the layout constraint
        char[] t_Chars = "".toCharArray();
        // Each character is XORed with one of five keys, chosen by its position modulo 5, so the
        // key sequence repeats every five characters.
        for (int i = 0; i < t_Chars.length; i++) {
            int t_Key;
            switch (i % 5) {
                case 0:
                    t_Key = 114;
                    break;
                case 1:
                    t_Key = 116;
                    break;
                case 2:
                    t_Key = 18;
                    break;
                case 3:
                    t_Key = 10;
                    break;
                default:
                    t_Key = 17;
                    break;
            }
            t_Chars[i] = (char) (t_Chars[i] ^ t_Key);
        }
        constraint = new String(t_Chars).intern();
    }


    public ChoiceDialog(com.Orientation aOrientation, Frame parent, String title, String... options) {
        // The true argument makes the dialog modal, which is what lets display block until a
        // choice is made.
        super(parent, title, true);
        boolean t_AltFlow = ComboSelector.altFlow;

        try {
            getContentPane().setLayout(new BorderLayout());
	        panel = new com.BasePanel(aOrientation, 3, null);

            for (String s : options) {
                JButton t_Button = new JButton(s);
                // All buttons share this one listener; actionPerformed tells them apart by
                // comparing the event source with each stored button.
                t_Button.addActionListener(this);
                buttons.add(t_Button);
                panel.addComponent(t_Button, 0);
                // When ComboSelector.altFlow is set, the constructor returns after the first
                // button, before the panel is added and the dialog is packed.
                if (t_AltFlow) return;
            }

            getContentPane().add(panel, constraint);
            // Closing from the window frame disposes the dialog without touching selectedIndex.
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            pack();
            // Passing null centres the dialog on the screen rather than on the parent frame.
            setLocationRelativeTo(null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void display() {
        try {
            // Reset before showing so that a choice left over from an earlier display is not
            // reported again.
            selectedIndex = 0;
            // For a modal dialog this call blocks until dispose is called in actionPerformed or
            // the window is closed.
            setVisible(true);
            requestFocus();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void actionPerformed(ActionEvent evt) {
        try {
            // With ComboSelector.altFlow set, clicks are ignored and the dialog stays open.
            if (ComboSelector.altFlow) return;

		    for (int i = 0; i < buttons.size(); i++) {
			    // Reference comparison: only the exact button object created in the constructor
			    // matches.
			    if (evt.getSource() == buttons.get(i)) {
				    selectedIndex = i;
                    dispose();
                    return;
			    }
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
