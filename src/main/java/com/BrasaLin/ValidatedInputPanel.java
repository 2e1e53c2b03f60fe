/*
 * Collects a name in a text field and rechecks it on every edit, showing a colored verdict in
 * messageLabel and the resulting repository path in pathLabel. Each document change runs
 * validateInput and then broadcasts through notifier with this panel as the source, whether or not
 * the text passed, so listeners read the outcome through getInputText or validateInput. The static
 * bypassValidation flag switches every instance to a different rule set, and all captions come
 * from a static table built when the class loads.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class ValidatedInputPanel extends GridLayoutWidget implements javax.swing.event.DocumentListener {

    protected GenericObjectListener notifier = new GenericObjectListener();

    protected JTextField textField = new JTextField("");

    protected JLabel messageLabel = new JLabel("", JLabel.LEFT);

    protected JLabel pathLabel = new JLabel("", JLabel.LEFT);

    /**
     * This flag is shared by all instances; a change takes effect at each panel's next validation.
     */
    public static boolean bypassValidation = false;

    public GenericObjectListener getNotifier() {
        return notifier;
    }

    public String getInputText() {
        return textField.getText();
    }

    public ValidatedInputPanel(int inputFieldSize) {
        super(inputFieldSize, strings[2]);
        try {
            textField.getDocument().addDocumentListener(this);
            // y is the grid row: row 0 holds the caption and text field, row 1 the message, and
            // row 2 the path.
            int y = 0;
            addCell(new JLabel(strings[1]), y, 0, 0., 0.);
            addCell(textField, y, 1, 0., 10.);
            ++y;
            JLabel jl = new JLabel(strings[3]);
            addCell(jl, y, 0);
            addCell(messageLabel, y, 1, 1., 10.);
            ++y;
            JLabel jl2 = new JLabel(strings[0]);
            addCell(jl2, y, 0, 0., 0.);
            addCell(pathLabel, y, 1, 1., 10.);
            Tools_Widget.adjustFontSize(pathLabel, -2);
            ++y;
            // Checking once here makes the labels reflect the initially empty field before the
            // user types.
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Under the normal rules, text fails if it has fewer than 3 characters, is not a valid name,
     * is reserved, or already exists as a path under the repository; only text that passes all
     * four gets a blue message and true. For example, "ab" stops at the length check. With bypass
     * on, any non-empty text fails with the reserved-name message, and empty text returns whether
     * the bare repository path exists.
     */
    public boolean validateInput() {
        try {
            boolean b = bypassValidation;
            try {
                String text = textField.getText();
                messageLabel.setText("");
                int keyNameLen = text.length();
                if (!b && keyNameLen < 3) {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[5]);
                    return false;
                }
                // in bypass mode only an empty text passes this stage
                boolean b2 = keyNameLen != 0;
                if (!b) {
                    b2 = Tools_Strings.isValidName(text, true, false);
                    if (!b2) {
                        messageLabel.setForeground(Color.red);
                        messageLabel.setText(strings[4]);
                        return false;
                    }
                    String keyPath = text;
                    b2 = Tools_Strings.isReservedName(keyPath);
                }
                if (b2) {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[8]);
                    return false;
                }
                String dirPath = AppContext.getInstance().getRepositoryPath();
                String keyPath2 = dirPath + "" + text;
                // pathLabel changes only for text that got past the name checks, so after a
                // failure it still shows the previous path.
                pathLabel.setText(keyPath2);
                boolean exists = Tools_FileSystem.exists_path(keyPath2);
                // In bypass mode the existence result is returned as is, and messageLabel stays
                // empty because it was cleared above.
                if (b) {
                    return exists;
                }
                if (exists) {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[9]);
                    return false;
                }
                messageLabel.setForeground(Color.blue);
                messageLabel.setText(strings[6]);
                return true;
            } catch (Exception e) {
                // Any exception shows strings[7] and yields false; in bypass mode it also flips
                // AppContext.toggleFlag first. messageLabel keeps whatever color it had before.
                ExceptionMonitor.add(e);
                messageLabel.setText(strings[7]);
                if (!b) {
                    return false;
                }
                try {
                    AppContext.toggleFlag = !AppContext.toggleFlag ? true : false;
                } catch (Exception exc) {
                    throw exc;
                }
                return false;
            }
        } catch (Exception e) {
            // An exception raised inside the handler above reaches the caller unchanged.
            throw e;
        }
    }

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent args_) {
        try {
            validateInput();
            // Validation runs before this broadcast, so listeners that query the panel see labels
            // that are already updated.
            notifier.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent args_) {
        try {
            validateInput();
            notifier.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent args_) {
        try {
            validateInput();
            notifier.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;

    static {
        String[] strings_ = new String[10];
        int stringsINdex_ = 0;
        String encStr_ = null;
        // Ten passes run, for encStrINdex_ from -1 to 8; each XORs its source characters with a
        // five-value key repeated by position and interns the result.
        for (int encStrINdex_ = -1; encStrINdex_ < 9; encStrINdex_++) {
            encStr_ = "";
            char[] charArray_ = encStr_.toCharArray();
            for (int i = 0, il = charArray_.length; i < il; i++) {
                char c = charArray_[i];
                int xorCode = 0;
                switch (i % 5) {
                    case 0:
                        xorCode = 22;
                        break;
                    case 1:
                        xorCode = 95;
                        break;
                    case 2:
                        xorCode = 15;
                        break;
                    case 3:
                        xorCode = 23;
                        break;
                    default:
                        xorCode = 31;
                        break;
                }
                charArray_[i] = (char) (c ^ xorCode);
            }
            encStr_ = new String(charArray_).intern();
            // Pass -1 fills slot 0 and moves to 1, and each pass k from 0 to 8 fills slot k + 1
            // and moves one further, so strings[n] comes from pass n - 1.
            switch (encStrINdex_) {
                case 0:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 2;
                    break;
                case 1:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 3;
                    break;
                case 2:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 4;
                    break;
                case 3:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 5;
                    break;
                case 4:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 6;
                    break;
                case 5:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 7;
                    break;
                case 6:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 8;
                    break;
                case 7:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 9;
                    break;
                case 8:
                    strings_[stringsINdex_] = encStr_;
                    break;
                default:
                    strings_[stringsINdex_] = encStr_;
                    stringsINdex_ = 1;
                    break;
            }
        }
        strings = strings_;
    }
}
