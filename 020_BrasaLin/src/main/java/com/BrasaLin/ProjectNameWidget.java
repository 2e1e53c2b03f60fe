/*
 * Swing panel where the user types a new project name and sees whether it is acceptable and where
 * the project would be written. Every edit to the field reaches one of the DocumentListener
 * methods, which rerun checkInput, store the verdict in valid and then notify changeListener
 * subscribers. checkInput tests the name's length and characters. It then builds the output path
 * from the per-mode project directory held by SharedApplicationData and rejects names whose folder
 * or output path already exists. Label and message texts come from the string table filled in the
 * static block.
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

//===============================================================================================================
public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener {

    /**
     * The constructor may use strings[13] in the super call because static initialization has
     * already finished. Instance field initializers run right after super() returns, so nameField
     * and the labels exist before the listener is added. The two trailing numbers are passed to
     * addComponent unchanged; the status and path rows use 1.0 where the others use 0.0.
     */
    public ProjectNameWidget(int nRows, ModeConstants projectType) {
        super(nRows, strings[13]);
        try {
          int r = 0;
            this.projectType = projectType;
            // JTextField.setText changes the document, so later calls to setProjectName or
            // setValue also reach this listener.
            nameField.getDocument().addDocumentListener(this);
            addComponent(new JLabel(strings[12]),         r, 1,  0.0,  10);
            r++;
            addComponent(new JLabel(strings[11]),         r, 0,  0.0,   0);
            addComponent(nameField,                       r, 1,  0.0,  10);
            r++;
            addComponent(new JLabel(strings[9]),        r, 0     );
            addComponent(statusLabel,                     r, 1,  1.0,  10);
            r++;
            addComponent(new JLabel(strings[10]),           r, 0,  0.0,   0);
            addComponent(pathLabel,                       r, 1,  1.0,  10);
            Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
            r++;
            // An empty field fails the length test, so a new widget starts with valid false and a
            // red status message.
            valid = checkInput();
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }
    /**
     * Subscribers receive broadcast(this, null) after every document change.
     */
    protected GenericObjectListener changeListener = new GenericObjectListener();
    protected JTextField nameField   = new JTextField("");
    public ModeConstants projectType;
    protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
    protected JLabel pathLabel   = new JLabel("", SwingConstants.LEFT);
    /**
     * Holds the last result of checkInput; isInputValid returns it without rerunning the checks.
     */
    protected boolean valid;

    /**
     * Entries are indexed 0 to 13 and used as label texts, the panel title and status messages.
     */
    private static final String [] strings;
    static {
        final String bea[] = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        };
        strings = new String[bea.length];
        for (int n = 0; n < bea.length; n++) {
            strings[n] = decode (bea[n]);
        }
    }//******************

    // XOR-decodes an embedded string literal
    private static String decode (String encoded) {
        // Works on a char copy of the input. Each character is XORed with a key chosen by its
        // position modulo 5, so index 6 gives 1 and key 55.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 19; break;
                case 1:  key = 55; break;
                case 2:  key = 8;  break;
                case 3:  key = 40; break;
                default: key = 37; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getProjectName () { return (nameField.getText()); }

    /**
     * Does not assign valid itself; the document events raised by setText rerun checkInput and
     * broadcast.
     */
    public void setProjectName (String value) {
        try {
            nameField.setText(value);
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public void setValue (String value) {
        try {
            // setText already triggers checkInput through the document events, so the explicit
            // call below runs the same check again.
            nameField.setText(value);
            valid = checkInput ();
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public GenericObjectListener getChangeListener() {
        return changeListener;
    }

    /**
     * Is the text field value valid?
     */
    public boolean checkInput() {
      String path = "", pathOutName = "";
        try {
          String name = nameField.getText();
          boolean nameOk;
            statusLabel.setText("");
            // Labelled block: a name of three or more characters that passes both character tests
            // leaves by break. Every other path returns false with a red message; for example,
            // "ab" skips the if and gets strings[4].
            validateLetters : {
                if (name.length() >= 3) {
                    nameOk = Tools_Strings.isAlphaNumeric(name, true, true, true);
                    if (!nameOk) {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[3]);
                          return (false);
                    }
                    if (!Tools_Strings.startsWithLetterOrNumber(name)) {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[2]);
                          return (false);
                    }
                    break validateLetters;
                }
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[4]);
                  return (false);
            }
            // The mode selects the parent directory. A project type other than the five listed
            // leaves path empty.
            path = "";
            if (projectType == ModeConstants.Statics)       path = SharedApplicationData.staticsProjectPath    ();
            else if (projectType == ModeConstants.AVO)      path = SharedApplicationData.avoProjectPath        ();
            else if (projectType == ModeConstants.Velocity) path = SharedApplicationData.velocityProjectPath   ();
            else if (projectType == ModeConstants.Geometry) path = SharedApplicationData.geometryProjectPath   ();
            else if (projectType == ModeConstants.Residual) path = SharedApplicationData.residualProjectPath   ();
            // For Statics and Residual a suffix from the table is appended; the other modes use
            // parent plus name as it stands.
            pathOutName = path + "" + name;
            if (projectType == ModeConstants.Statics)       pathOutName += strings[0];
            else if (projectType == ModeConstants.Residual) pathOutName += strings[6];
            // The path is shown even when a later check fails.
            pathLabel.setText(pathOutName);
          boolean pathParentOk;
            // The parent must exist, and neither parent plus name nor the suffixed output path may
            // exist. For modes without a suffix both tests check the same path.
            pathParentOk = Tools_FileSystem.exists_path (path);
            validatePathoutname: {
                if (pathParentOk) {
                    pathParentOk = Tools_FileSystem.exists_path (path + name);
                    if (pathParentOk) {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[8]);
                          return (false);
                    }
                    pathParentOk = Tools_FileSystem.exists_path (pathOutName);
                    if (pathParentOk) {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[8]);
                          return (false);
                    }
                    break validatePathoutname;
                }
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5]);
                  return (false);
            }
            // Reached only when every check has passed.
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[1]);
              return (true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            statusLabel.setText(strings[7]);
              return (false);
        }
    }

    /**
     * Revalidate the name and notify listeners.
     */
    public void insertUpdate(DocumentEvent e) {
        try {
            // valid is updated before the broadcast, so listeners that call isInputValid see the
            // new verdict.
            valid = checkInput();
            changeListener.broadcast(this, null);
        } catch (Exception x) {ExceptionMonitor.add(x);}
    }

    /**
     * Revalidate the name and notify listeners.
     */
    public void removeUpdate(DocumentEvent e) {
        try {
            valid = checkInput();
            changeListener.broadcast(this, null);
        } catch (Exception x) {ExceptionMonitor.add(x);}
    }

    /**
     * Attribute changes follow the same path as insertions and removals, although plain text
     * documents do not normally send them.
     */
    public void changedUpdate(DocumentEvent e) {
        try {
            valid = checkInput();
            changeListener.broadcast(this, null);
        } catch (Exception x) {ExceptionMonitor.add(x);}
    }

    /**
     * Disable project name entry
     */
    public void disableInput() {
        try {
            nameField.setEnabled(false);
            // Disables the panel as well as the text field.
            setEnabled(false);
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Enable project name entry
     */
    public void enableInput() {
        try {
            nameField.setEnabled(true);
            setEnabled(true);
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Returns the cached verdict; checkInput gives a fresh one and also updates the labels.
     */
    public boolean isInputValid() {
        return valid;
    }

}

//*** End Of ProjectNameWidget *******************************************************************
