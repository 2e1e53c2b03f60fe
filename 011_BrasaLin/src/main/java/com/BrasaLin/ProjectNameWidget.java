/*
 * Provides a Swing panel where a project name is typed and checked as it is edited. Each edit
 * reruns checkName, which applies length and character rules and then checks, under a base folder
 * chosen by projectType, whether a project of that name already exists. The outcome is shown as a
 * coloured message and the candidate path, cached in valid, and announced to subscribers of
 * changeListener. The static strings table is built at class load, before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener {

	/**
	 * Holds the last checkName result; isNameValid returns it without rechecking.
	 */
	protected boolean valid;
	/**
	 * Selects the base folder and optional suffix in checkName; for any value other than the five
	 * tested there, the base path stays the empty string.
	 */
	public Flags projectType;//= AVO | Statics | Velocity | Geometry | Residual

	//properties
	protected GenericObjectListener changeListener;

	//controls
	protected JTextField nameField;
	protected JLabel messageLabel;
	protected JLabel pathLabel;

    /**
     * Lays out four grid rows: a heading in column 1, the name field, the message label and the
     * path label. Validation runs last because checkName writes to both labels, which must exist
     * by then.
     */
    public ProjectNameWidget(int columns, Flags projectType) {
        super(columns, strings[2]);
        try {
            changeListener = new GenericObjectListener();
            this.projectType = projectType;
            nameField = new JTextField("");
            nameField.getDocument().addDocumentListener(this);
            messageLabel = new JLabel("", SwingConstants.LEFT);
            pathLabel = new JLabel("", SwingConstants.LEFT);
            int groupColumn;
            int row = 0;
            //0
            groupColumn = 1;
            addComponent(new JLabel(strings[1]), row, groupColumn, 0.0, 10.0);
            row++;
            //1
            groupColumn = 0;
            addComponent(new JLabel(strings[3]), row, groupColumn, 0.0, 0.0);
            groupColumn++;
            addComponent(nameField, row, groupColumn, 0.0, 10.0);
            row++;
            //2
            groupColumn = 0;
            addComponent(new JLabel(strings[0]), row, groupColumn);
            groupColumn++;
            addComponent(messageLabel, row, groupColumn, 1.0, 10.0);
            row++;
            //3
            groupColumn = 0;
            addComponent(new JLabel(strings[4]), row, groupColumn, 0.0, 0.0);
            groupColumn++;
            addComponent(pathLabel, row, groupColumn, 1.0, 10.0);
            // Shrinks the path label's font by two from its current size.
            Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
            row++;

            // With the field still empty, length 0 fails the first test, so valid starts false and
            // the row 2 label shows table entry 5.
            valid = checkName();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * JTextComponent.setText fires document events, so the listener has already validated and
     * broadcast; valid is then recomputed directly.
     */
    public void setNameAndValidate(String projName) {
        try {
            nameField.setText(projName);
            valid = checkName();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public GenericObjectListener getChangeListener() {
        return changeListener;
    }

    public String getProjectName() {
        return nameField.getText();
    }

    /**
     * Goes through the same document events as typing, so validation and the broadcast still
     * happen.
     */
    public void setProjectName(String name) {
        try {
            nameField.setText(name);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Runs nested tests in order: length at least 3, the alphanumeric check, then the leading
     * character, then whether the base folder exists, then whether the project folder exists. The
     * first failure shows its own red message and returns false, and only the innermost branch
     * returns true with a blue message. For example, "ab" stops at the length test with entry 5.
     */
    public boolean checkName() {
        boolean passed = false;
        try {
            String projName = nameField.getText();
            messageLabel.setText("");

            if (projName.length() >= 3) {
                if (Tools_Strings.isAlphaNumeric(projName, true, true, true)) {
                    if (Tools_Strings.startsWithLetterOrNumber(projName)) {

                        String path = "";
                        if (projectType == Flags.Statics) {
                            path = SharedApplicationData.staticsProjectPath();
                        } else if (projectType == Flags.AVO) {
                            path = SharedApplicationData.avoProjectPath();
                        } else if (projectType == Flags.Velocity) {
                            path = SharedApplicationData.velocityProjectPath();
                        } else if (projectType == Flags.Geometry) {
                            path = SharedApplicationData.geometryProjectPath();
                        } else if (projectType == Flags.Residual) {
                            path = SharedApplicationData.residualProjectPath();
                        }

                        // Name and base path are joined with nothing inserted between them.
                        String fullPath = path + "" + projName;

                        // Statics and Residual get a table suffix appended; for the other types
                        // both paths are the same string.
                        String fullPathNoVer = fullPath;
                        if (projectType == Flags.Statics) {
                            fullPathNoVer += strings[10];
                        } else if (projectType == Flags.Residual) {
                            fullPathNoVer += strings[9];
                        }

                        //show path on interface
                        pathLabel.setText(fullPathNoVer);

                        // A missing base folder is reported with entry 12 before any project
                        // folder is checked.
                        if (Tools_FileSystem.exists_path(path)) {

                            //check for directories that exist
                            if (!Tools_FileSystem.exists_path(fullPath)) {
                                // A name is rejected if either the plain or the suffixed path
                                // already exists, and both cases show entry 6.
                                if (!Tools_FileSystem.exists_path(fullPathNoVer)) {
                                    messageLabel.setForeground(Color.blue);
                                    messageLabel.setText(strings[8]);
                                    passed = true;
                                } else {
                                    messageLabel.setForeground(Color.red);
                                    messageLabel.setText(strings[6]);
                                }
                            } else {
                                messageLabel.setForeground(Color.red);
                                messageLabel.setText(strings[6]);
                            }

                        } else {
                            messageLabel.setForeground(Color.red);
                            messageLabel.setText(strings[12]);
                        }

                    } else {
                        messageLabel.setForeground(Color.red);
                        messageLabel.setText(strings[11]);
                    }
                } else {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[13]);
                }
            } else {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[5]);
            }

        } catch (Exception e) {
            // Any exception is logged and shows entry 7. The colour is left as it was, and the
            // result is false.
            ExceptionMonitor.add(e);
            messageLabel.setText(strings[7]);
        }
        return passed;
    }

    //DocumentListener
    @Override
    public void insertUpdate(DocumentEvent event) {
        try {
            valid = checkName();
            changeListener.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        try {
            valid = checkName();
            changeListener.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        try {
            valid = checkName();
            changeListener.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Disables both the text field and the panel; unlockInput reverses both.
     */
    public void lockInput() {
        try {
            nameField.setEnabled(false);
            setEnabled(false);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void unlockInput() {
        try {
            nameField.setEnabled(true);
            setEnabled(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public boolean isNameValid() {
        return valid;
    }

    /**
     * Holds the label and message texts by index, filled once by the static block below.
     */
    private static final String[] strings;
    static {
        final String tempStrings[] = new String[] {
            "",/* 0 */
            "",/* 1 */
            "",/* 2 */
            "",/* 3 */
            "",/* 4 */
            "",/* 5 */
            "",/* 6 */
            "",/* 7 */
            "",/* 8 */
            "",/* 9 */
            "",/* 10 */
            "",/* 11 */
            "",/* 12 */
            "",/* 13 */
        };

        // decode the string table
        char [] tempCharArray = null;
        // Loop variables are declared outside the loops and reused for every entry.
        int index = -1, cipherIndex = -1, temp = -1, stringNumber = -1;
        for(stringNumber = 0; tempStrings.length > stringNumber; stringNumber++) {
            tempCharArray = tempStrings[stringNumber].toCharArray();
            for(index = 0, temp = tempCharArray.length; temp > index; index++) {
                // Chooses one of five key characters by position. For example, index 7 gives 7 % 5
                // = 2, so that character is XORed with 'C', and the keys repeat every five
                // characters.
                cipherIndex = index % 5;
                switch(cipherIndex) {
                case 0: tempCharArray[index] ^= 'm'; break;
                case 1: tempCharArray[index] ^= 'Q'; break;
                case 2: tempCharArray[index] ^= 'C'; break;
                case 3: tempCharArray[index] ^= '6'; break;
                default: tempCharArray[index] ^= '\u0016';
                }
            }
            // Replaces each entry with its transformed, interned text.
            tempStrings[stringNumber] = new String(tempCharArray).intern();
        }

        // Publishes the finished table to the final field only after every entry has been
        // converted.
        strings = tempStrings;
    }
}
