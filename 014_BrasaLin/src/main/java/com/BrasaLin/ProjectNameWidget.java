/*
 * Provides a Swing panel in which the user types a project name, shown beside a status label and a
 * label with the resulting path. Every edit of the text field fires a document event, which reruns
 * validateInput, stores the result in valid and then broadcasts this widget to the registered
 * listeners. validateInput picks the base directory from projectType through SharedApplicationData
 * and checks the name against it on disk. Callers read the outcome through isNameValid or
 * getProjectName.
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
   * Picks which base directory, and which file suffix if any, validateInput uses; a type matching
   * none of the five checked constants leaves the base path empty.
   */
  public ConstantsHolder projectType;

  protected JLabel errorLabel = new JLabel("", SwingConstants.LEFT);
  protected JLabel pathLabel = new JLabel("", SwingConstants.LEFT);
  protected JTextField nameField = new JTextField("");

  /**
   * Each change of the name sends this widget as the source object, with null data, to whatever is
   * registered here.
   */
  protected GenericObjectListener listeners = new GenericObjectListener();

  private static final String[] messages;
  static {
    // Every label text comes from this table, and each entry is run through decode once when the
    // class loads.
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    messages = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      messages[index] = decode(encoded[index]);
    }
  }

  // XOR-decodes a stored message with a repeating five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key depends only on the position modulo 5, so positions 0, 5, 10 and so on all share
      // the first value.
      switch (index % 5) {
        case 0:
          key = 36;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 45;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Caches the latest validateInput result so isNameValid needs no file system access.
   */
  protected boolean valid;

  public ProjectNameWidget(int cols, ConstantsHolder projectType) {
    super(cols, messages[12]);

    try {
      this.projectType = projectType;

      // Registered before the first validation, so every later change to the text revalidates and
      // notifies listeners.
      this.nameField.getDocument().addDocumentListener(this);

      int row = 0;
      addComponent(new JLabel(messages[10]), row, 1, 0.0, 10.0);
      row++;
      addComponent(new JLabel(messages[13]), row, 0, 0.0, 0.0);
      addComponent(nameField, row, 1, 0.0, 10.0);
      row++;
      addComponent(new JLabel(messages[11]), row, 0);
      addComponent(errorLabel, row, 1, 1.0, 10.0);
      row++;
      addComponent(new JLabel(messages[9]), row, 0, 0.0, 0.0);
      addComponent(pathLabel, row, 1, 1.0, 10.0);
      Tools_FontChanger.changeSizeOfFont(pathLabel, -2);
      row++;

      // Sets the initial status while the field is still empty, which fails the length check.
      valid = validateInput();

    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * setText already fires document events through this widget's listener, so validation also runs
   * there; the explicit call makes valid current even when no event fires.
   */
  public void setNameAndValidate(String name) {
    try {
      nameField.setText(name);
      valid = validateInput();

    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public GenericObjectListener getListeners() {
    return listeners;
  }

  public String getProjectName() {
    return nameField.getText();
  }

  /**
   * Still revalidates and broadcasts through the document listener whenever setText changes the
   * document.
   */
  public void setNameOnly(String name) {
    try {
      nameField.setText(name);

    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * The checks run in order and the first failure sets a red message and returns false. For
   * example, "ab" stops at the length check, and a three-character name still has to pass the
   * character and first-character checks before the disk is touched.
   */
  public boolean validateInput() {
    try {
      //Check the projectName

      String projectName = nameField.getText();

      boolean condition = true;

      errorLabel.setText("");

      if(condition && projectName.length() < 3) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[5]);
        return false;
      }

      condition = Tools_Strings.isAlphaNumeric(projectName, true, true, true);

      if(condition == false) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[2]);
        return false;
      }

      condition = Tools_Strings.startsWithLetterOrNumber(projectName);

      if(condition == false) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[1]);
        return false;
      }

      String projectPath = "";

      if(projectType == ConstantsHolder.Statics)
        projectPath = SharedApplicationData.staticsProjectPath();
      if(projectType == ConstantsHolder.AVO)
        projectPath = SharedApplicationData.avoProjectPath();
      if(projectType == ConstantsHolder.Velocity)
        projectPath = SharedApplicationData.velocityProjectPath();
      if(projectType == ConstantsHolder.Geometry)
        projectPath = SharedApplicationData.geometryProjectPath();
      if(projectType == ConstantsHolder.Residual)
        projectPath = SharedApplicationData.residualProjectPath();


      // No separator is added, so the base path must end with one; a base "base/" and name "abc"
      // give "base/abc".
      String filepath = projectPath + "" + projectName;

      // Only the Statics and Residual types append a suffix; for the others this stays equal to
      // filepath.
      String currentContents = filepath;
      if(projectType == ConstantsHolder.Statics)
        currentContents += messages[7];
      if(projectType == ConstantsHolder.Residual)
        currentContents += messages[4];

      // The path label is updated before the disk checks, so it shows the path even when a later
      // check fails.
      pathLabel.setText(currentContents);

      //I need to validate there is content for that project type 
      //and that there is not currently a designated project name 

      boolean a = true;

      // Fails when the base directory for this project type is absent.
      a = Tools_FileSystem.exists_path(projectPath);

      if(condition && a == false) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[0]);
        return false;
      }

      //is this project name valid?

      a = Tools_FileSystem.exists_path(filepath);

      if(condition && a) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[8]);
        return false;
      }

      //is this project name valid?

      a = Tools_FileSystem.exists_path(currentContents);

      if(condition && a) {
        errorLabel.setForeground(Color.red);
        errorLabel.setText(messages[8]);
        return false;
      }

      errorLabel.setForeground(Color.blue);
      errorLabel.setText(messages[6]);
      return true;

    } catch (Exception e) {
      // Any exception during validation counts as invalid and falls through to return false.
      ExceptionMonitor.add(e);
      errorLabel.setText(messages[3]);
    }
    return false;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    try {
      valid = validateInput();
      listeners.broadcast(this, null);

    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    try {
      valid = validateInput();
      listeners.broadcast(this, null);

    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    try {
      valid = validateInput();
      listeners.broadcast(this, null);

    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Disables both the field and the panel; enableInput reverses both.
   */
  public void disableInput() {
    try {
      nameField.setEnabled(false);
      setEnabled(false);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void enableInput() {
    try {
      nameField.setEnabled(true);
      setEnabled(true);

    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Reflects only the latest validation, so changes on disk since then are not seen until the next
   * edit or explicit validation.
   */
  public boolean isNameValid() {
    return valid;
  }
}
