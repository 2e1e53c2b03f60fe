/*
 * Swing row group that lets the user type a name for a new project dataset and checks it while
 * they type. Each document change reruns validateInput, stores the verdict in valid and broadcasts
 * to registered listeners, which can then call isInputValid or getText. Validation first checks
 * the text itself, then builds a path inside the project folder chosen by mode. It rejects the
 * name if that folder is missing or the target already exists, putting the reason in a status
 * label and the full path in a result label.
 */
package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;


public class ValidatedTextField2 extends GridLayoutWidget implements DocumentListener
{
    /**
     * Chooses which project folder and dataset suffix validateInput uses; it is public, but a
     * change only shows at the next validation.
     */
    public ProjectType mode;
    /**
     * Result of the most recent validateInput call, read by isInputValid.
     */
    protected boolean valid;
	protected GenericObjectListener listeners = new GenericObjectListener();

	protected JTextField textField = new JTextField("");
	protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
	protected JLabel resultLabel = new JLabel("", JLabel.LEFT);

    public ValidatedTextField2 (int labelSize, ProjectType mode)
    {   super(labelSize, strings[ 9]);
        try
        {
            this.mode = mode;
            // Registered before any text is set, so every later edit, typed or set by code,
            // revalidates and notifies listeners.
            textField.getDocument().addDocumentListener(this);

            // Rows run 0 to 3: a heading in column 1, then label and component pairs for the text
            // field, the status and the resulting path.
            int y = 0;
            {
                JLabel tempLabel = new JLabel(strings[ 13]);
                addCell(tempLabel, y, 1, 0.0, 10.0);

                y++;
                tempLabel = new JLabel(strings[ 12]);
                addCell(tempLabel, y, 0, 0.0, 0.0);
                addCell(textField, y, 1, 0.0, 10.0);

                y++;
                tempLabel = new JLabel(strings[ 11]);
                addCell(     tempLabel, y, 0);
                addCell(statusLabel, y, 1, 1.0, 10.0);

                y++;
                tempLabel = new JLabel(strings[ 10]);
                addCell(     tempLabel, y, 0, 0.0, 0.0);
                addCell(resultLabel, y, 1, 1.0, 10.0);
                Tools_FontChanger.changeSizeOfFont(resultLabel, -2);
                y++;
            }
            // The field starts empty, so this first check fails the length test and valid begins
            // false.
            valid = validateInput();
        }catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * setText already fires the document listener when it changes the document, so validation runs
     * there too; the explicit call keeps valid current even when no event fires.
     */
    public void setValue (String text)
    {   try
        {   textField.setText (text);
            valid = validateInput();
        }catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public GenericObjectListener getListeners() { return listeners;}

    public String getText() { return textField.getText();}

    /**
     * Although it skips the explicit validateInput call, setText still reaches the document
     * listener whenever it alters the document, which revalidates and broadcasts.
     */
    public void setTextOnly (String text)
    {   try{ textField.setText (text);}
        catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Checks run in order and stop at the first failure, each turning the status red; only when
     * all pass does the status turn blue and true return. On an exception the status text is set
     * but its color stays as before.
     */
    public boolean validateInput()
    {
        try
        {   statusLabel.setText("");
            String path = textField.getText();

            // Fewer than three characters fail, e.g. "ab" stops here while "abc" moves on.
            boolean viable = path.length() >= 3;
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 8]);
                return false;
            }

            viable = Tools_Strings.isAlphaNumeric(path,true, true, true);
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 5]);
                return false;
            }

            viable = Tools_Strings.startsWithLetterOrNumber(path);
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 4]);
                return false;
            }

            // A mode outside the five listed leaves the folder blank, so the file name is the text
            // alone.
            String folder = this.mode == ProjectType.Statics ? SharedApplicationData.staticsProjectPath() :
                            this.mode == ProjectType.AVO ?     SharedApplicationData.avoProjectPath() :
                            this.mode == ProjectType.Velocity ?  SharedApplicationData.velocityProjectPath() :
                            this.mode == ProjectType.Geometry ?     SharedApplicationData.geometryProjectPath() :
                            this.mode == ProjectType.Residual ?   SharedApplicationData.residualProjectPath() : "";
            String fileName = folder + "" + path;

            // Only Statics and Residual append a suffix; for other modes the dataset name equals
            // the file name, so the same path is checked twice below.
            String datasetName = this.mode == ProjectType.Statics ?   fileName + strings[ 1] :
                                 this.mode == ProjectType.Residual ?  fileName + strings[ 7] : fileName;

            // Shown before the folder and existence checks, so the user sees the intended path
            // even when it is rejected.
            resultLabel.setText(datasetName);

            viable =Tools_FileSystem.exists_path(folder);
            if (!viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 0]);
                return false;
            }

            // an existing target is rejected
            viable =Tools_FileSystem.exists_path(fileName);
            if (viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 3]);
                return false;
            }

            // The suffixed dataset path must also be free, and a clash reports the same message as
            // a taken file name.
            viable =Tools_FileSystem.exists_path(datasetName);
            if (viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 3]);
                return false;
            }

            statusLabel.setForeground (Color.blue); statusLabel.setText (strings[ 6]);
            return true;
        }catch (Exception e) {ExceptionMonitor.add(e);  statusLabel.setText((strings[ 2])); return false;}
    }
    /**
     * All three document events do the same work, revalidating and then broadcasting with this
     * widget as source, so listeners hear every edit even when validity did not change.
     */
    @Override
    public void insertUpdate (DocumentEvent e)
    {   try {valid = validateInput(); listeners.broadcast(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    @Override
    public void removeUpdate (DocumentEvent e)
    {   try {valid = validateInput(); listeners.broadcast(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    @Override
    public void changedUpdate (DocumentEvent e)
    {   try {valid =validateInput(); listeners.broadcast(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

    /**
     * Disables both the text field and the surrounding widget; enableInput turns both back on.
     */
    public void disableInput()
    {   try {textField.setEnabled(false); setEnabled(false);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    public void enableInput()
    {   try {textField.setEnabled(true); setEnabled(true);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    public boolean isInputValid() { return valid;}

    private static final String[] strings = unscramble(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    });

    // decodes the XOR-masked string table
    private static String[] unscramble (String[] scrambled)
    {   for (int n = 0; n < scrambled.length; n++)
        {   char[] chars = scrambled[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {   int mask;
                // Masks cycle every five characters as in the export worker, but with other
                // values; position 5 wraps to case 0 and uses 114.
                switch (k % 5)
                {   case 0: mask = 114; break;
                    case 1: mask = 27; break;
                    case 2: mask = 21; break;
                    case 3: mask = 65; break;
                    default: mask = 61; break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            scrambled[n] = new String(chars).intern();
        }
        return scrambled;
    }
 }
