/*
 * Lets the user type a name for a new project and checks, on every edit, whether it can be used as
 * a new folder. checkPath first tests the typed text, then joins it to a root path picked by
 * projectType, shows the result in pathLabel and checks the file system. It reports the outcome in
 * messageLabel and records it in the valid field, which isPathValid returns. The DocumentListener
 * methods rerun the check and then notify the registered listeners. The caption and message texts
 * come from a table that the static block builds when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Lays out four rows with a caption in column 0 and a control or message in column 1, and reacts
 * to its own text field's document events.
 */
public class ProjectPathField extends GridLayoutWidget implements DocumentListener {
    /**
     * Chooses which root path checkPath uses and whether an extra path segment is appended.
     */
    public ProjectType projectType;

    /**
     * Result of the most recent checkPath run made through the constructor, setPath or a document
     * event.
     */
    protected boolean valid;
    protected GenericObjectListener listeners = new GenericObjectListener();
    protected JTextField pathField = new JTextField("");

    protected JLabel messageLabel = new JLabel("", SwingConstants.LEFT);
    protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);

    /**
     * Registers as the field's document listener before the first check, so later edits are
     * validated from the start.
     */
    public ProjectPathField(int desiredHeight, ProjectType projectType) {
        super(desiredHeight, strings[9]);
        try {
            int row = 0;
            this.projectType = projectType;
            pathField.getDocument().addDocumentListener(this);
            // row 0
            addComponent(new JLabel(strings[11]), row, 1, 0.0, 10.0); row++;
            // row 1
            addComponent(new JLabel(strings[12]), row, 0, 0.0, 0.0);
            addComponent(pathField, row, 1, 0.0, 10.0); row++;
            // row 2
            addComponent(new JLabel(strings[10]), row, 0);
            addComponent(messageLabel, row, 1, 1.0, 10.0); row++;
            // row 3
            addComponent(new JLabel(strings[13]), row, 0, 0.0, 0.0);
            addComponent(pathLabel, row, 1, 1.0, 10.0);
            LayoutHelper.adjustFontSize(pathLabel, -2); row++;

            // Runs the check once on the empty field, so valid and the message label hold a result
            // before any edit.
            valid = this.checkPath();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    //API
    public void setPath(String path) {
        try {
            pathField.setText(path);
            // Stores the result so that isPathValid matches the new text.
            valid = this.checkPath();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    public GenericObjectListener getListeners() {
        return listeners;
    }
    public String getPath() {
        return pathField.getText();
    }
    public void setPathSilently(String path) {
        try {
            pathField.setText(path);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    /**
     * Runs the tests in order and stops at the first failure, which shows a red message and
     * returns false: at least three characters, the character test, the first character, an
     * existing root, then an unused full path and an unused extended path.
     */
    public boolean checkPath() {
        boolean lastprojectpathisok = false;
        try {
            // typed project name
            String lastprojectpath = pathField.getText();
            messageLabel.setText("");
            // For example, "ab" has length 2 and fails here, while "abc" goes on to the next test.
            boolean ok = lastprojectpath.length() >= 3;
            if (!ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[6]);
                return false;
            }
            ok = Tools_Strings.isAlphaNumeric(lastprojectpath, true, true, true);
            if (!ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[3]);
                return false;
            }
            ok = Tools_Strings.startsWithLetterOrNumber(lastprojectpath);
            if (!ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[7]);
                return false;
            }
            // Construct full project path
            String rootpath = "";
            // For any project type not listed here, no root path is looked up.
            if (projectType == ProjectType.Statics) {
                rootpath = SharedApplicationData.staticsProjectPath();
            } else if (projectType == ProjectType.AVO) {
                rootpath = SharedApplicationData.avoProjectPath();
            } else if (projectType == ProjectType.Velocity) {
                rootpath = SharedApplicationData.velocityProjectPath();
            } else if (projectType == ProjectType.Geometry) {
                rootpath = SharedApplicationData.geometryProjectPath();
            } else if (projectType == ProjectType.Residual) {
                rootpath = SharedApplicationData.residualProjectPath();
            }
            // Joined by plain concatenation, so any separator between root and name must come from
            // the root string itself.
            String fullprojectpath = rootpath + "" + lastprojectpath;
            // Add extra segment to path for some project types
            String extrafullprojectpath = fullprojectpath;
            if (projectType == ProjectType.Statics) {
                extrafullprojectpath = fullprojectpath + strings[8];
            } else if (projectType == ProjectType.Residual) {
                extrafullprojectpath = fullprojectpath + strings[1];
            }
            // The label is updated before the file-system checks, so it shows the computed path
            // even when a later test fails.
            pathLabel.setText(extrafullprojectpath);
            // Sanity check on project root.
            ok = Tools_FileSystem.exists_path(rootpath);
            if (!ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[4]);
                return false;
            }
            // Check for full project path already in use.
            ok = Tools_FileSystem.exists_path(fullprojectpath);
            if (ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[5]);
                return false;
            }
            ok = Tools_FileSystem.exists_path(extrafullprojectpath);
            if (ok) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[5]);
                return false;
            }
            // Passes all tests: the specified path appears to be new.
            messageLabel.setForeground(Color.blue);
            messageLabel.setText(strings[0]);
            lastprojectpathisok = true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
            lastprojectpathisok = false;
            messageLabel.setText(strings[2]);
        }
        return lastprojectpathisok;
    }

    //DocumentListener API
    public void insertUpdate(DocumentEvent e) {
        try {
            valid = this.checkPath();
            listeners.broadcast(this, null);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    public void removeUpdate(DocumentEvent e) {
        try {
            valid = this.checkPath();
            listeners.broadcast(this, null);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    public void changedUpdate(DocumentEvent e) {
        try {
            valid = this.checkPath();
           listeners.broadcast(this, null);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    /**
     * Disables both the text field and the widget that holds it; enableInput reverses both.
     */
    public void disableInput() {
        try {
            pathField.setEnabled(false);
            this.setEnabled(false);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
    public void enableInput() {
        try {
            pathField.setEnabled(true);
            this.setEnabled(true);
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    public boolean isPathValid() {
        return valid;
    }

    /**
     * Table of the 14 caption and message texts, filled once by the static initializer below.
     */
    private static final String[] strings;
    // XOR-decodes the string table
    static {
        String[] decoded = new String[14];
        String encoded = "";
        // State starts at -1 so the first pass reaches the default case and fills slot 0.
        int state = -1;
        int key = 0;
        for (;;) {
            int current = state;
            char[] chars = encoded.toCharArray();
            // Each character is XORed with a key that repeats every five positions; for example,
            // position 7 gives 7 % 5 = 2, so the key is ','.
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5;
                switch (keyIndex) {
                    case 0:
                        key = 'A';
                        break;
                    case 1:
                        key = '1';
                        break;
                    case 2:
                        key = ',';
                        break;
                    case 3:
                        key = 'C';
                        break;
                    default:
                        key = 'F';
                        break;
                }
                chars[pos] ^= key;
            }
            String value = new String(chars).intern();
            // Each pass stores its value in the next slot and moves state forward by one. Case 12
            // fills slot 13 and leaves the switch, and the break after it ends the loop.
            switch (current) {
                case 0:
                    decoded[1] = value;
                    state = 1;
                    encoded = "";
                    continue;
                case 1:
                    decoded[2] = value;
                    state = 2;
                    encoded = "";
                    continue;
                case 2:
                    decoded[3] = value;
                    state = 3;
                    encoded = "";
                    continue;
                case 3:
                    decoded[4] = value;
                    state = 4;
                    encoded = "";
                    continue;
                case 4:
                    decoded[5] = value;
                    state = 5;
                    encoded = "";
                    continue;
                case 5:
                    decoded[6] = value;
                    state = 6;
                    encoded = "";
                    continue;
                case 6:
                    decoded[7] = value;
                    state = 7;
                    encoded = "";
                    continue;
                case 7:
                    decoded[8] = value;
                    state = 8;
                    encoded = "";
                    continue;
                case 8:
                    decoded[9] = value;
                    state = 9;
                    encoded = "";
                    continue;
                case 9:
                    decoded[10] = value;
                    state = 10;
                    encoded = "";
                    continue;
                case 10:
                    decoded[11] = value;
                    state = 11;
                    encoded = "";
                    continue;
                case 11:
                    decoded[12] = value;
                    state = 12;
                    encoded = "";
                    continue;
                case 12:
                    decoded[13] = value;
                    break;
                default:
                    decoded[0] = value;
                    state = 0;
                    encoded = "";
                    continue;
            }
            break;
        }
        strings = decoded;
    }
}
