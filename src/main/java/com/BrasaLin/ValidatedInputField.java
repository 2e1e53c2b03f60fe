/*
 * Provides a form widget where the user types a name for a new project directory, checks it on
 * each edit, and shows the resulting path and a status message. The text field's document reports
 * each insert, remove or attribute change to this object. Each report reruns checkInput, caches
 * the outcome in valid and broadcasts to registered listeners with this widget as the source.
 * checkInput picks the parent directory from the project category. Every label text comes from a
 * static table filled when the class loads.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Project.ISeismicProject.ProjectType;

@SuppressWarnings("serial")
public class ValidatedInputField extends GridLayoutWidget implements DocumentListener
{
    /**
     * Selects the parent directory and the preview suffix in checkInput; a value outside the five
     * handled categories leaves the parent directory empty.
     */
    public ProjectType category;
    /**
     * Holds the result of the last checkInput run made through the constructor, setValue or a
     * document event; calling checkInput directly does not update it.
     */
    protected boolean valid;
    protected GenericObjectListener listeners = new GenericObjectListener();
    protected JTextField input = new JTextField("");
    /**
     * The argument 2 is SwingConstants.LEFT, so both labels align their text to the left.
     */
    protected JLabel errorLabel = new JLabel("", 2);
    protected JLabel previewLabel = new JLabel("", 2);
    
    public ValidatedInputField(int cols, ProjectType category) {
    	super(cols, strings[2]);
    	
        try {
            this.category = category;
            // Registers before the initial check so later edits revalidate; the call at the end of
            // the constructor sets the first valid state and preview.
            this.input.getDocument().addDocumentListener(this);
            // row is post-incremented after each column 1 cell, giving rows 0 to 3: a heading
            // cell, then the input, error and preview cells, each beside a caption in column 0.
            int row = 0;
            this.addCellWeighted(new JLabel(strings[3]), row++, 1, 0.0D, 10.0D);
            this.addCellWeighted(new JLabel(strings[4]), row, 0, 0.0D, 0.0D);
            this.addCellWeighted(input, row++, 1, 0.0D, 10.0D);
            this.addCell(new JLabel(strings[0]), row, 0);
            this.addCellWeighted(errorLabel, row++, 1, 1.0D, 10.0D);
            this.addCellWeighted(new JLabel(strings[1]), row, 0, 0.0D, 0.0D);
            this.addCellWeighted(previewLabel, row++, 1, 1.0D, 10.0D);
            com.SoldeBex.Tools.Tools_Widget.adjustFontSize(this.previewLabel, -2);
            this.valid = this.checkInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public void setValue(String text) {
        try {
            this.input.setText(text);
            this.valid = this.checkInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public GenericObjectListener getListeners() {
        return this.listeners;
    }
    
    public String getValue() {
        return this.input.getText();
    }
    
    /**
     * Sets the text without the explicit checkInput call that setValue makes.
     */
    public void setValueQuietly(String text) {
        try {
            this.input.setText(text);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Validates the entered name, updates the preview of the resulting path
     * and reports problems in the error label.
     */
    public boolean checkInput() {
        try {
            final String text = this.input.getText();
            
            this.errorLabel.setText("");
            // Names shorter than three characters fail first, so "ab" is rejected before any
            // naming rule or file check runs.
            if (text.length() < 3) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[10]);
                return false;
            }
            
            if (!Tools_Strings.isValidName(text, true, true, true)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[7]);
                return false;
            }
            
            if (!Tools_Strings.isAllowedName(text)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[12]);
                return false;
            }
            
            String parentDir = "";
            
            if (this.category == ProjectType.Statics) {
                parentDir = SharedApplicationData.staticsProjectPath();
            }
            
            if (this.category == ProjectType.AVO) {
                parentDir = SharedApplicationData.avoProjectPath();
            }
            
            if (this.category == ProjectType.Velocity) {
                parentDir = SharedApplicationData.velocityProjectPath();
            }
            
            if (this.category == ProjectType.Geometry) {
                parentDir = SharedApplicationData.geometryProjectPath();
            }
            
            if (this.category == ProjectType.Residual) {
                parentDir = SharedApplicationData.residualProjectPath();
            }
            
            // The name is appended to the parent path with no separator inserted. Statics and
            // Residual add a suffix from the table to form the preview; other categories preview
            // the bare directory path.
            final String dirPath = parentDir + "" + text;
            String previewName = dirPath;
            
            if (this.category == ProjectType.Statics) {
            	previewName = dirPath + strings[5];
            } else if (this.category == ProjectType.Residual) {
            	previewName = dirPath + strings[9];
            }
            
            // The preview is set before the file checks, so it stays visible even when the parent
            // is missing or the target already exists.
            this.previewLabel.setText(previewName);
            
            if (!Tools_FileSystem.exists_path(parentDir)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[11]);
                return false;
            }
            
            // Both the bare directory and the suffixed name must be absent; for categories without
            // a suffix, the second check tests the same path again.
            if (Tools_FileSystem.exists_path(dirPath)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[6]);
                return false;
            }
            
            if (Tools_FileSystem.exists_path(previewName)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[6]);
                return false;
            }
            
            // Blue marks the success message, in contrast to the red used by every rejection
            // above.
            this.errorLabel.setForeground(Color.blue);
            this.errorLabel.setText(strings[13]);
            return true;
        } catch (Exception e) {
            // The error text is replaced, but its colour is left as it was last set.
            ExceptionMonitor.add(e);
            this.errorLabel.setText(strings[8]);
            return false;
        }
    }
    
    @Override
    public void insertUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            // Listeners are notified after valid is updated, so isInputValid already reflects this
            // edit during the broadcast; the event argument is null.
            this.listeners.broadcast(this, null);
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void removeUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            this.listeners.broadcast(this, null);
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void changedUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            this.listeners.broadcast(this, null);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void disableField() {
        try {
            this.input.setEnabled(false);
            // Disables both the inner text field and the surrounding widget.
            this.setEnabled(false);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public void enableField() {
        try {
            this.input.setEnabled(true);
            this.setEnabled(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public boolean isInputValid() {
        return this.valid;
    }
    
    private static final String[] strings;
    
    static {
    	String[] encoded = {
    		"", "", "", "", "", "", "", "",
    		"", "", "", "", "", ""
    	};
    	String strarr[] = new String[14];
    	// Each character is XORed with a key chosen by its position modulo 5, so the key pattern
    	// repeats every five characters; for example, position 7 gives 7 % 5 = 2 and key 82.
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		for (int pos = 0; pos < chars.length; pos++) {
    			int key;
	    		switch (pos % 5) {
	    		case 0:
	    			key = 12;
	    			break;
	    		case 1:
	    			key = 18;
	    			break;
	    		case 2:
	    			key = 82;
	    			break;
	    		case 3:
	    			key = 81;
	    			break;
	    		default:
	    			key = 77;
	    			break;
	    		}
	    		chars[pos] = (char) (chars[pos] ^ key);
    		}
    		// The result is interned, and strarr is assigned to strings only after every entry has
    		// been filled.
    		strarr[index] = new String(chars).intern();
    	}
    	strings = strarr;
	}
}
