package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShotModePanel extends com.BoxPanel implements ActionListener, com.ValueListener {

    protected Inputs layoutBuilder;
    protected Canvas mode;
    protected com.HandlerList handlers;
    protected com.ChangeNotifier notifier;
    protected javax.swing.JRadioButton shotRadio;
    protected javax.swing.JRadioButton receiverRadio;
    protected javax.swing.ButtonGroup radioGroup;
    protected ValueField shotField;
    protected ValueField receiverField;
    protected ValueField textField;

    public com.HandlerList getHandlers() {
        return handlers;
    }

    public com.ChangeNotifier getNotifier() {
        return notifier;
    }

    /**
     * Constructor.
     */
    public ShotModePanel() {

        super(LinearLayoutWidget.Direction.Vertical, 4, null);
        layoutBuilder = new Inputs();
        mode = Canvas.Shot;
        handlers = new com.HandlerList();
        notifier = new com.ChangeNotifier();
        radioGroup = new javax.swing.ButtonGroup();
        try {
            shotRadio = new javax.swing.JRadioButton(strings[15]);
            receiverRadio = new javax.swing.JRadioButton(strings[9]);
            shotRadio.addActionListener(this);
            receiverRadio.addActionListener(this);
            radioGroup.add(shotRadio);
            radioGroup.add(receiverRadio);
            shotRadio.setSelected(true);

            // create the fields
            textField = new ValueField(3, strings[10]);
            shotField = new ValueField(3, strings[12]);
            shotField.addMode(Canvas.Shot, strings[5], strings[1]);
            shotField.addMode(Canvas.Receiver, strings[7], strings[1]);
            receiverField = new ValueField(3, strings[11]);
            receiverField.addMode(Canvas.Shot, strings[5], strings[0]);
            receiverField.addMode(Canvas.Receiver, strings[7], strings[0]);
            shotField.getNotifier().addListener(this);
            receiverField.getNotifier().addListener(this);
            textField.getNotifier().addListener(this);

            // Add the shot fields
            addItem(shotRadio, 0);
            addItem(shotField, 0);
            addItem(receiverField, 0);
            addSpace(15);

            // Add the text fields
            addItem(receiverRadio, 0);
            addItem(textField, 0);
            addSpace(15);

            // Add a filler
            addFiller(12);
            PanelSizer.apply(this, -2, null, true);

            // Register the fields with the input store
            layoutBuilder.addGroup(strings[8], 0);
            layoutBuilder.addButton(strings[8], shotRadio);
            layoutBuilder.addButton(strings[8], receiverRadio);
            layoutBuilder.addField(strings[14], textField, strings[13], strings[4]);
            layoutBuilder.addField(strings[16], shotField, strings[5], strings[1]);
            layoutBuilder.addField(strings[6], receiverField, strings[5], strings[0]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Enter a text shot.
     */
    public void setTextValues(String theShot, String theReceiver) {
        try {
            textField.setValues(theShot, theReceiver);
            receiverRadio.setSelected(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String getPrimaryText() {
        return textField.getPrimaryText();
    }

    public String getSecondaryText() {
        return textField.getSecondaryText();
    }

    public boolean isShotSelected() {
        return shotRadio.isSelected();
    }

    /**
     * Render the current fields.
     */
    public void render(com.Renderer r) {
        try {

            // verify the render engine
            if (r == null) {
                return;
            }
            String units = shotField.getSecondaryText();
            boolean isShot = false;
            if ( !units.equalsIgnoreCase(strings[1])
                    && !units.equalsIgnoreCase(strings[0])
                    && !units.equalsIgnoreCase(strings[2])) {
                isShot = false;
            } else {
                isShot = true;
            }
            if (isShot) {
                String shCopy = shotField.getPrimaryText();
                String shot = shotField.getSecondaryText();
                String recCopy = receiverField.getPrimaryText();
                String receiver = receiverField.getSecondaryText();
                r.renderPair(0, shCopy, shot, recCopy, receiver);
            } else {
                String shc = shotField.getPrimaryText();
                String shr = shotField.getSecondaryText();
                r.renderSingle(0, shc, shr);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Pass the options to the fields.
     */
    public void applyOptions(com.Options w) {
        try {
            shotField.applyOptions(w);
            receiverField.applyOptions(w);
            textField.applyOptions(w);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Load the state from the state tree.
     */
    public void loadState(com.StateNode root) {
        try {
            layoutBuilder.restore(root.child(strings[3]));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void rebuild() {
        try {
            layoutBuilder.rebuild();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Change the shot mode.
     *
     * @param mode The new mode.
     */
    public void setMode(Canvas mode) {
        try {
            this.mode = mode;
            shotField.setMode(mode);
            receiverField.setMode(mode);
            textField.setMode(mode);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            notifier.notifyListeners(this, null);
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    public void fireChange(Object source, Object hint) {
        try {
            notifier.notifyListeners(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;

    static {
        String[] s = new String[17];
        int ss = 0;
        int id = -1;
        String k = "";
        do {
            switch (id) {
            default:
                k = "";
                ss = 0;
                id = 0;
                break;
            case 0:
                k = "";
                ss = 1;
                id = 1;
                break;
            case 1:
                k = "";
                ss = 2;
                id = 2;
                break;
            case 2:
                k = "";
                ss = 3;
                id = 3;
                break;
            case 3:
                k = "";
                ss = 4;
                id = 4;
                break;
            case 4:
                k = "";
                ss = 5;
                id = 5;
                break;
            case 5:
                k = "";
                ss = 6;
                id = 6;
                break;
            case 6:
                k = "";
                ss = 7;
                id = 7;
                break;
            case 7:
                k = "";
                ss = 8;
                id = 8;
                break;
            case 8:
                k = "";
                ss = 9;
                id = 9;
                break;
            case 9:
                k = "";
                ss = 10;
                id = 10;
                break;
            case 10:
                k = "";
                ss = 11;
                id = 11;
                break;
            case 11:
                k = "";
                ss = 12;
                id = 12;
                break;
            case 12:
                k = "";
                ss = 13;
                id = 13;
                break;
            case 13:
                k = "";
                ss = 14;
                id = 14;
                break;
            case 14:
                k = "";
                ss = 15;
                id = 15;
                break;
            case 15:
                k = "";
                ss = 16;
                id = 16;
                break;
            }
            char[] s1 = k.toCharArray();
            int s2 = s1.length;
            for (int i = 0; s2 > i; i ++) {
                char s3 = s1[i];
                char s5;
                switch (i % 5) {
                case 0:
                    s5 = 'E';
                    break;
                case 1:
                    s5 = 'n';
                    break;
                case 2:
                    s5 = 8;
                    break;
                case 3:
                    s5 = 'O';
                    break;
                default:
                    s5 = '?';
                    break;
                }
                s1[i] = (char) (s3^s5);
            }
            s[ss] = new String(s1).intern();
        } while (id != 16);
        strings = s;
    }
}
