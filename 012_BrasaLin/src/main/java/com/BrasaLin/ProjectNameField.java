/*
 * Shows a form for entering a project name, checks the name whenever the text changes, and
 * displays the result in an error label and the candidate project path in a path label. Each edit
 * to the text field's document calls back into this class. Each callback reruns validateName,
 * stores the result in valid, and broadcasts to changeListener subscribers, who can then read
 * isNameValid or getProjectName. The project type chosen at construction selects the root folder
 * the name is appended to.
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

public class ProjectNameField extends GridLayoutWidget implements DocumentListener
{
    /**
     * Read by validateName on every call, so reassigning it only affects the next validation.
     */
    public ProjectType projectType;
    /**
     * Last validation result; isNameValid returns it without rechecking, so the file system may
     * have changed since.
     */
    protected boolean valid;

    protected GenericObjectListener changeListener;

    protected JTextField nameField;
    protected JLabel errorLabel;
    protected JLabel pathLabel;

    // Strings are stored XOR-encoded and decoded when the class loads.
    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XOR with a key that cycles every five characters, so the same call reverses itself; e.g.
     * index 7 gives 7 % 5 = 2, so that character is XORed with 68.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ProjectNameField(final int numExtraEmptyRows, final ProjectType projectType)
    {
        // TEXTS is a static field, so it is filled before this constructor can read TEXTS[0].
        super(numExtraEmptyRows, TEXTS[0]);

        changeListener = new GenericObjectListener();

        nameField = new JTextField("");
        errorLabel = new JLabel("", SwingConstants.LEFT);
        pathLabel = new JLabel("", SwingConstants.LEFT);

        try
        {
            // Must be set before validateName runs below, because it picks the root folder.
            this.projectType = projectType;

            // The field was created with empty text before this listener was attached, so no event
            // fires for the initial value; the constructor validates explicitly at the end
            // instead.
            nameField.getDocument().addDocumentListener(this);

            // Row counter; it advances after each column-1 component, so each column-0 label
            // shares a row with the component that follows it.
            int y = 0;
            addComponent(new JLabel(TEXTS[4]), y++, 1, 0.0, 10.0);
            addComponent(new JLabel(TEXTS[3]), y, 0, 0.0, 0.0);
            addComponent(nameField, y++, 1, 0.0, 10.0);
            addComponent(new JLabel(TEXTS[2]), y, 0);
            addComponent(errorLabel, y++, 1, 1.0, 10.0);
            addComponent(new JLabel(TEXTS[1]), y, 0, 0.0, 0.0);
            addComponent(pathLabel, y++, 1, 1.0, 10.0);

            Tools_FontChanger.changeSizeOfFont(pathLabel, -2);

            valid = validateName();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void setProjectName(final String name)
    {
        try
        {
            // setText fires document events when the text changes, so the listener has already
            // validated and broadcast before the explicit validation on the next line.
            nameField.setText(name);
            valid = validateName();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public GenericObjectListener getChangeListener()
    {
        return changeListener;
    }

    public String getProjectName()
    {
        return nameField.getText();
    }

    public void setProjectNameWithoutValidation(final String name)
    {
        try
        {
            // Document events from this setText still reach the listener methods, which validate
            // and broadcast; only the extra direct call is left out.
            nameField.setText(name);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns the result without storing it; the local valid shadows the field, so callers assign
     * it. Checks run in order, and the first failure writes a red message and returns false.
     */
    public boolean validateName()
    {
        try
        {
            String name = nameField.getText();
            boolean valid = true;

            errorLabel.setText("");

            // For example, "ab" has length 2 and fails here; an empty field fails the same way.
            valid = name.length() >= 3;

            if (!valid)
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[9]);
                return false;
            }

            valid = Tools_Strings.isAlphaNumeric(name, true, true, true);
            if (!valid)
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[10]);
                return false;
            }

            if (!Tools_Strings.startsWithLetterOrNumber(name))
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[5]);
                return false;
            }

            // Only the five listed types select a root; any other value keeps the initial value.
            String pathToCheck = "";
            if (this.projectType == ProjectType.Statics)
                pathToCheck = SharedApplicationData.staticsProjectPath();
            else if (this.projectType == ProjectType.AVO)
                pathToCheck = SharedApplicationData.avoProjectPath();
            else if (this.projectType == ProjectType.Velocity)
                pathToCheck = SharedApplicationData.velocityProjectPath();
            else if (this.projectType == ProjectType.Geometry)
                pathToCheck = SharedApplicationData.geometryProjectPath();
            else if (this.projectType == ProjectType.Residual)
                pathToCheck = SharedApplicationData.residualProjectPath();

            // The name is concatenated directly onto the root, with no separator added here.
            String path = pathToCheck + name;
            String labelPath = path;

            // For Statics and Residual, the displayed and checked path carries a suffix from
            // TEXTS; for other types, labelPath equals path.
            if (this.projectType == ProjectType.Statics)
                labelPath = path + TEXTS[6];
            else if (this.projectType == ProjectType.Residual)
                labelPath = path + TEXTS[13];

            pathLabel.setText(labelPath);

            // The root folder must already exist before uniqueness is tested.
            valid = Tools_FileSystem.exists_path(pathToCheck);
            if (!valid)
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[11]);
                return false;
            }

            // Both the plain path and the suffixed labelPath must be absent for the name to pass.
            if (!Tools_FileSystem.exists_path(path))// name is unique
                ;
            else
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[8]);
                return false;
            }

            valid = Tools_FileSystem.exists_path(labelPath);
            if (!valid)// name is unique
                ;
            else
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(TEXTS[8]);
                return false;
            }

            errorLabel.setForeground(Color.blue);
            errorLabel.setText(TEXTS[12]);
            valid = true;
            return valid;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // Only the message changes here; the foreground keeps whichever colour was last set.
            errorLabel.setText(TEXTS[7]);
            return false;
        }
    }

    /**
     * All three document callbacks do the same work, so any insert, remove or attribute change
     * revalidates.
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try
        {
            valid = validateName();
            // Broadcast comes after valid is updated, so listeners calling isNameValid see the new
            // result.
            changeListener.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try
        {
            valid = validateName();
            changeListener.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try
        {
            valid = validateName();
            changeListener.broadcast(this, null);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Disables both the text field and this container widget.
     */
    public void disableInput()
    {
        try
        {
            nameField.setEnabled(false);
            setEnabled(false);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void enableInput()
    {
        try
        {
            nameField.setEnabled(true);
            setEnabled(true);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public boolean isNameValid()
    {
        return valid;
    }

}
