/*
 * Provides a Swing widget where the user types a name for a new project and sees, after every
 * edit, whether it is acceptable and what path it would create. Document events from the text
 * field call validateInput, which checks the name, builds a path from a directory chosen by mode,
 * shows that path in a preview label and requires the directory to exist and the new path not to.
 * The result is cached in valid, and every edit is then broadcast to registered listeners, who can
 * read isInputValid. All captions and messages come from a static table filled once when the class
 * loads.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Project.ISeismicProject.ProjectType;

public class ValidatingTextField extends GridLayoutWidget implements DocumentListener {

    /**
     * Receives a broadcast after every document change, with this widget as source and a null
     * payload.
     */
    protected GenericObjectListener listeners = new GenericObjectListener();
    protected JTextField textField = new JTextField("");
    protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
    protected JLabel previewLabel = new JLabel("", JLabel.LEFT);
    /**
     * Cached result of the last validation, written only by the constructor and the three document
     * callbacks; calling validateInput directly updates the labels but not this flag.
     */
    protected boolean valid;

    /**
     * Chooses the base directory and suffix used in validateInput; a mode other than the five
     * checked there leaves the prefix empty.
     */
    public ProjectType mode;

    /**
     * Fourteen texts filled by the static initializer; index 0 is the success message, 1 to 8 are
     * failure messages, 9 is the caption passed to the superclass and 10 to 13 are row captions.
     */
    private static final String strings[];

    public ValidatingTextField(int width, ProjectType mode) {

        super(width, strings[9]);

        try
        {
            // Mode must be set before the validateInput call at the end, since that call reads it.
            this.mode = mode;
            textField.getDocument().addDocumentListener(this);

            // Builds four rows: row 0 has a caption in column 1 only, and rows 1 to 3 pair a
            // caption in column 0 with the field, status or preview in column 1.
            int row = 0;

            addCellWeighted(new JLabel(strings[12]), row, 1, 0.0, 10.0);
            row += 1;
            addCellWeighted(new JLabel(strings[11]), row, 0, 0.0, 0.0);
            addCellWeighted(textField, row, 1, 0.0, 10.0);
            row += 1;
            addCell(new JLabel(strings[13]), row, 0);
            addCellWeighted(statusLabel, row, 1, 1.0, 10.0);
            row += 1;
            addCellWeighted(new JLabel(strings[10]), row, 0, 0.0, 0.0);
            addCellWeighted(previewLabel, row, 1, 1.0, 10.0);
            com.SoldeBex.Tools.Tools_Widget.adjustFontSize(previewLabel, -2);
            row += 1;

            // The field starts as an empty string, so this first check fails the length test (0 <
            // 3) and valid starts false with the matching red message shown.
            valid = validateInput();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public GenericObjectListener getListeners() {
        return this.listeners;
    }

    public String getText() {
        return textField.getText();
    }

    /**
     * Replacing the text fires document events, so this also revalidates and notifies listeners.
     */
    public void setText(String text) {
        try {
            textField.setText(text);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Checks the entered name and the resulting path, updating the status and preview labels
    public boolean validateInput() {
        try {
            // Checks run in order and stop at the first failure, so only one message shows at a
            // time; for example, a two-letter entry reports the length message without reaching
            // the name or path checks.
            String portion = textField.getText();

            statusLabel.setText("");

            if (portion.length() < 3) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[7]);
                return false;
            }
            else if (!Tools_Strings.isValidName(portion, true, true, true)) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[2]);
                return false;
            }
            else if (!Tools_Strings.isAllowedName(portion)) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[1]);
                return false;
            }

            // Picks the base directory by mode; for example, in Statics mode a name is appended to
            // the statics project path with no separator added.
            String prefix = "";

            if (mode == ProjectType.Statics) {
                prefix = SharedApplicationData.staticsProjectPath();
            }
            else if (mode == ProjectType.AVO) {
                prefix = SharedApplicationData.avoProjectPath();
            }
            else if (mode == ProjectType.Velocity) {
                prefix = SharedApplicationData.velocityProjectPath();
            }
            else if (mode == ProjectType.Geometry) {
                prefix = SharedApplicationData.geometryProjectPath();
            }
            else if (mode == ProjectType.Residual) {
                prefix = SharedApplicationData.residualProjectPath();
            }

            String path = prefix + "" + portion;

            // Statics and Residual projects also get a suffix from the string table; for other
            // modes path2 is the same as path.
            String path2 = path;

            if (mode == ProjectType.Statics) {
                path2 = path + strings[5];
            }
            else if (mode == ProjectType.Residual) {
                path2 = path + strings[4];
            }

            // The preview is set before the existence checks, so the user sees the target path
            // even when it is rejected.
            previewLabel.setText(path2);

            // The prefix must exist, while the new path must not
            if (!Tools_FileSystem.exists_path(prefix)) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[8]);
                return false;
            }

            else if (Tools_FileSystem.exists_path(path)) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[6]);
                return false;
            }
            else if (Tools_FileSystem.exists_path(path2)) {
                statusLabel.setForeground(Color.RED);
                statusLabel.setText(strings[6]);
                return false;
            }

            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[0]);
        }
        catch (Exception e) {
            // Any exception during checking counts as invalid input and shows the error text from
            // index 3.
            ExceptionMonitor.add(e);
            statusLabel.setText(strings[3]);
            return false;
        }

        return true;
    }

    @Override
    public void insertUpdate(DocumentEvent ev) {
        try {
            // Valid is updated before the broadcast, so a listener that calls isInputValid sees
            // the result for the new text.
            valid = validateInput();

            listeners.broadcast(this, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent ev) {
        try {
            valid = validateInput();

            listeners.broadcast(this, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent ev) {
        try {
            valid = validateInput();

            listeners.broadcast(this, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Disables both the inner text field and the surrounding widget.
     */
    public void disableInput() {
        try {
            textField.setEnabled(false);
            this.setEnabled(false);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void enableInput() {
        try {
            textField.setEnabled(true);
            this.setEnabled(true);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    /**
     * Returns the cached flag without revalidating.
     */
    public boolean isInputValid() {
        return valid;
    }


    static {
        // Fills the string table in order: each pass turns every character of source into its
        // exclusive-or with a key chosen by its position modulo 5 (18, 95, 27, 21, 125), interns
        // the result and stores it at index.
        int index = 0;
        String decoded[] = new String[14];
        // Starting at -1 makes the first pass skip every case and fall to the code after the
        // switch, which stores entry 0 and sets next to 0.
        int next = -1;
        String source = "";
label0:
        do
        {
            int current = next;
            char chars[] = source.toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                char c = chars[j];
                byte key;
                // For example, position 7 gives 7 % 5 = 2 and uses key 27; positions 4 and 9 take
                // the default key 125.
                switch (j % 5)
                {
                case 0:
                    key = 18;
                    break;

                case 1:
                    key = 95;
                    break;

                case 2:
                    key = 27;
                    break;

                case 3:
                    key = 21;
                    break;

                default:
                    key = 125;
                    break;
                }
                chars[j] = (char)(c ^ key);
            }
            String plain = (new String(chars)).intern();
            switch(current)
            {
            // Each case stores one entry and moves next and index up by one, so cases 0 to 11 fill
            // entries 1 to 12.
            case 0:
                decoded[index] = plain;
                next = 1;
                index = 2;
                source = "";
                continue label0;

            case 1:
                decoded[index] = plain;
                next = 2;
                index = 3;
                source = "";
                continue label0;

            case 2:
                decoded[index] = plain;
                next = 3;
                index = 4;
                source = "";
                continue label0;

            case 3:
                decoded[index] = plain;
                next = 4;
                index = 5;
                source = "";
                continue label0;

            case 4:
                decoded[index] = plain;
                next = 5;
                index = 6;
                source = "";
                continue label0;

            case 5:
                decoded[index] = plain;
                next = 6;
                index = 7;
                source = "";
                continue label0;

            case 6:
                decoded[index] = plain;
                next = 7;
                index = 8;
                source = "";
                continue label0;

            case 7:
                decoded[index] = plain;
                next = 8;
                index = 9;
                source = "";
                continue label0;

            case 8:
                decoded[index] = plain;
                next = 9;
                index = 10;
                source = "";
                continue label0;

            case 9:
                decoded[index] = plain;
                next = 10;
                index = 11;
                source = "";
                continue label0;

            case 10:
                decoded[index] = plain;
                next = 11;
                index = 12;
                source = "";
                continue label0;

            case 11:
                decoded[index] = plain;
                next = 12;
                index = 13;
                source = "";
                continue label0;

            // Case 12 stores entry 13, the last slot of the fourteen, and leaves the loop.
            case 12:
                decoded[index] = plain;
                break label0;
            }
            decoded[index] = plain;
            next = 0;
            index = 1;
            source = "";
        } while(true);
        // Assigned once here, so the table is complete before any constructor can read it.
        strings = decoded;
    }
}
