package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.GridPanelLayout;
import com.NameUtil;
import com.Session2;

@SuppressWarnings("serial")
public class ValidatedInputField extends GridPanelLayout implements DocumentListener
{
    public DataCategory category;
    protected boolean valid;
    protected ChangeBinder listeners = new ChangeBinder();
    protected JTextField input = new JTextField("");
    protected JLabel errorLabel = new JLabel("", 2);
    protected JLabel previewLabel = new JLabel("", 2);
    
    public ValidatedInputField(int cols, DataCategory category) {
    	super(cols, strings[2]);
    	
        try {
            this.category = category;
            this.input.getDocument().addDocumentListener(this);
            int row = 0;
            this.addCellWeighted(new JLabel(strings[3]), row++, 1, 0.0D, 10.0D);
            this.addCellWeighted(new JLabel(strings[4]), row, 0, 0.0D, 0.0D);
            this.addCellWeighted(input, row++, 1, 0.0D, 10.0D);
            this.addCell(new JLabel(strings[0]), row, 0);
            this.addCellWeighted(errorLabel, row++, 1, 1.0D, 10.0D);
            this.addCellWeighted(new JLabel(strings[1]), row, 0, 0.0D, 0.0D);
            this.addCellWeighted(previewLabel, row++, 1, 1.0D, 10.0D);
            WindowUtil.changeFontSize(this.previewLabel, -2);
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
    
    public ChangeBinder getListeners() {
        return this.listeners;
    }
    
    public String getValue() {
        return this.input.getText();
    }
    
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
            if (text.length() < 3) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[10]);
                return false;
            }
            
            if (!NameUtil.hasAllowedCharacters(text, true, true, true)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[7]);
                return false;
            }
            
            if (!NameUtil.isWellFormed(text)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[12]);
                return false;
            }
            
            String parentDir = "";
            
            if (this.category == DataCategory.Statics) {
                parentDir = Session2.getStaticsDir();
            }
            
            if (this.category == DataCategory.AVO) {
                parentDir = Session2.getAvoDir();
            }
            
            if (this.category == DataCategory.Velocity) {
                parentDir = Session2.getVelocityDir();
            }
            
            if (this.category == DataCategory.Geometry) {
                parentDir = Session2.getGeometryDir();
            }
            
            if (this.category == DataCategory.Residual) {
                parentDir = Session2.getResidualDir();
            }
            
            final String dirPath = parentDir + "" + text;
            String previewName = dirPath;
            
            if (this.category == DataCategory.Statics) {
            	previewName = dirPath + strings[5];
            } else if (this.category == DataCategory.Residual) {
            	previewName = dirPath + strings[9];
            }
            
            this.previewLabel.setText(previewName);
            
            if (!FileUtil.exists(parentDir)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[11]);
                return false;
            }
            
            if (FileUtil.exists(dirPath)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[6]);
                return false;
            }
            
            if (FileUtil.exists(previewName)) {
                this.errorLabel.setForeground(Color.red);
                this.errorLabel.setText(strings[6]);
                return false;
            }
            
            this.errorLabel.setForeground(Color.blue);
            this.errorLabel.setText(strings[13]);
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.errorLabel.setText(strings[8]);
            return false;
        }
    }
    
    @Override
    public void insertUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            this.listeners.fireChange(this, null);
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void removeUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            this.listeners.fireChange(this, null);
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }
    
    @Override
    public void changedUpdate(final DocumentEvent e) {
        try {
            this.valid = this.checkInput();
            this.listeners.fireChange(this, null);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void disableField() {
        try {
            this.input.setEnabled(false);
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
    		strarr[index] = new String(chars).intern();
    	}
    	strings = strarr;
	}
}
