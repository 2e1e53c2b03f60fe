/*
 * Form widget where the user types a project folder name, with the result of checking that name
 * shown as it is typed. Each text edit fires a document callback, which reruns validatePath,
 * stores the result in valid and broadcasts to the registered listeners. validatePath runs its
 * checks in a fixed order and stops at the first failure: length, characters, first character,
 * whether the base directory exists, and whether the target folder already exists. Status texts
 * come from MESSAGES, which is filled once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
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

/**
 * Allows the user to enter a project folder name.
 */
public class ProjectPathField extends GridLayoutWidget implements DocumentListener
{

    // message texts, decoded once at class load
    private static final String[] MESSAGES = new String[14];

    /**
     * Runs before any instance exists, so the constructor's super call can already read
     * MESSAGES[10].
     */
    static
    {
        for(int n = 0; n < MESSAGES.length; n++)
        {
            MESSAGES[n] = decode("");
        }
    }

    // broadcasts on every edit of the path
    protected GenericObjectListener listeners = new GenericObjectListener();

    // type controls which path names will be shown
    public ProjectType projectType;

    // raw path, not the full path
    protected JTextField pathField = new JTextField("");

    // True if the last validation passed
    protected boolean valid;

    // message area
    protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);

    // full path final project path
    protected JLabel fullPathLabel = new JLabel("", SwingConstants.LEFT);

    // reverses the xor scrambling of stored texts
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int n = 0; n < chars.length; n++)
        {
            // The key cycles through five fixed values by position. XOR undoes itself, so applying
            // the same keys to scrambled text gives back the plain text.
            int key;
            switch(n % 5)
            {
                case 0: key = 70; break;
                case 1: key = 81; break;
                case 2: key = 59; break;
                case 3: key = 114; break;
                default: key = 19; break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        // intern returns the shared pooled copy of the resulting string.
        return new String(chars).intern();
    }

    /**
     * Constructor
     */
    public ProjectPathField(int i, ProjectType projectType)
    {
        super(i, MESSAGES[10]);

        try{

            this.projectType = projectType;

            // Registering here means every later change to the text triggers validation and a
            // broadcast.
            this.pathField.getDocument().addDocumentListener(this);

            int row = 0;

            // Row 0 holds a single label in column 1; each later row pairs a caption in column 0
            // with its value in column 1.
            addComponent(new JLabel(MESSAGES[11]),
                    row, 1, 0.0, 10.0);

            row++;

            addComponent(new JLabel(MESSAGES[9]),   row, 0, 0.0, 0.0);
            addComponent(this.pathField,            row, 1, 0.0, 10.0);

            row++;
            addComponent(new JLabel(MESSAGES[13]),  row, 0);
            addComponent(this.errorLabel,           row, 1, 1.0, 10.0);

            row++;
            addComponent(new JLabel(MESSAGES[12]),  row, 0, 0.0, 0.0);
            addComponent(this.fullPathLabel,        row, 1, 1.0, 10.0);
            // Makes the full-path label font two sizes smaller than the default.
            Tools_FontChanger.changeSizeOfFont(this.fullPathLabel, -2);

            row++;

            // The field starts as "", so this first check fails on length: valid starts false and
            // MESSAGES[7] is shown.
            this.valid = this.validatePath();
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Sets the path and validates it.
     */
    public void setPathAndValidate(String s)
    {
        try{

            // setText fires document events, which already revalidate and broadcast; the explicit
            // call then stores valid again.
            this.pathField.setText(s);
            this.valid = this.validatePath();
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    public GenericObjectListener getListeners(){return this.listeners;}

    public String getPath(){return this.pathField.getText();}

    public void setPath(String s)
    {
        // No explicit validation is done here, but a change to the text still revalidates through
        // the document listener.
        try{this.pathField.setText(s);}
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Validates all modifiable fields on this panel.
     *
     * @return true if the name is usable
     */
    public boolean validatePath()
    {
        try{

            // Each failed check sets red text and returns false, so later checks run only after
            // the earlier ones pass.
            String s = this.pathField.getText();

            // set error message to empty
            this.errorLabel.setText("");

            // minimum length check
            boolean okayLength = s.length() >= 3;

            // For example "ab" fails here, while "abc" goes on to the character check.
            if(!okayLength)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[7]);
                return false;
            }

            // alpha numeric check
            boolean okayCharacters =
                    Tools_Strings.isAlphaNumeric(s, true, true, true);

            if(!okayCharacters)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[6]);
                return false;
            }

            // number or letter start
            boolean okayStart =
                    Tools_Strings.startsWithLetterOrNumber(s);

            if(!okayStart)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[4]);
                return false;
            }

            // get base directory
            String baseDir = "";
            if(this.projectType == ProjectType.Statics)
                baseDir = SharedApplicationData.staticsProjectPath();

            else if(this.projectType == ProjectType.AVO)
                baseDir = SharedApplicationData.avoProjectPath();

            else if(this.projectType == ProjectType.Velocity)
                baseDir = SharedApplicationData.velocityProjectPath();

            else if(this.projectType == ProjectType.Geometry)
                baseDir = SharedApplicationData.geometryProjectPath();

            else if(this.projectType == ProjectType.Residual)
                baseDir = SharedApplicationData.residualProjectPath();

            // append sub dir
            String fullPath = baseDir + "" + s;

            // build user output string
            String userOut = fullPath;

            // map projects to right dir
            if(this.projectType == ProjectType.Statics)
            {
                // Only Statics and Residual add a suffix to the shown path; for the other types
                // userOut equals fullPath.
                userOut += MESSAGES[3];
            }
            if(this.projectType == ProjectType.Residual)
            {
                userOut += MESSAGES[2];
            }

            // update user output
            this.fullPathLabel.setText(userOut);

            // make sure base exists
            boolean baseExists = Tools_FileSystem.exists_path(baseDir);

            if(!baseExists)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[5]);
                return false;
            }

            // is the folder already there
            boolean exists = Tools_FileSystem.exists_path(fullPath);

            // Both the plain path and the suffixed path are checked. For types without a suffix
            // they are the same string, so the second check repeats the first.
            if(exists)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[8]);
                return false;
            }

            // make sure the mapped path is not taken
            exists = Tools_FileSystem.exists_path(userOut);

            if(exists)
            {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(MESSAGES[8]);
                return false;
            }

            // made it this far must be good
            this.errorLabel.setForeground(Color.blue);
            // Success is shown in blue, and failures in red.
            this.errorLabel.setText(MESSAGES[1]);
            return true;
        }
        catch(Exception e){ExceptionMonitor.add(e);}

        // Reached only after an exception. The colour from the last successful call is kept, and
        // the method returns false.
        this.errorLabel.setText(MESSAGES[0]);
        return false;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try{
            this.valid = this.validatePath();
            // The listeners receive this widget as the source with a null payload, so they must
            // read the path and isPathValid themselves.
            listeners.broadcast(this, null);
        }
        catch(Exception ex){ExceptionMonitor.add(ex);}
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try{
            this.valid = this.validatePath();
            listeners.broadcast(this, null);
        }
        catch(Exception ex){ExceptionMonitor.add(ex);}
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try{
            this.valid = this.validatePath();
            listeners.broadcast(this, null);
        }
        catch(Exception ex){ExceptionMonitor.add(ex);}
    }

    public void disableInput()
    {
        try{
            pathField.setEnabled(false);
            // Disables both the text field and the surrounding widget.
            setEnabled(false);
        }
        catch(Exception ex){ExceptionMonitor.add(ex);}
    }

    public void enableInput()
    {
        try{
            pathField.setEnabled(true);
            setEnabled(true);
        }
        catch(Exception ex){ExceptionMonitor.add(ex);}
    }

    /**
     * Returns the stored result of the last validation and does not check the name again.
     */
    public boolean isPathValid(){return valid;}
}
