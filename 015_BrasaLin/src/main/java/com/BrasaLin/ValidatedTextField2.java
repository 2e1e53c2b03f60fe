package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.AppContext2;
import com.Component2;
import com.FileUtils;
import com.GridHelper;
import com.PathUtils;

public class ValidatedTextField2 extends GridHelper implements DocumentListener
{
    public DataCategory mode;
    protected boolean valid;
	protected Component2 listeners = new Component2();

	protected JTextField textField = new JTextField("");
	protected JLabel statusLabel = new JLabel("", JLabel.LEFT);
	protected JLabel resultLabel = new JLabel("", JLabel.LEFT);

    public ValidatedTextField2 (int labelSize, DataCategory mode)
    {   super(labelSize, strings[ 9]);
        try
        {
            this.mode = mode;
            textField.getDocument().addDocumentListener(this);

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
                DialogUtil.adjustFontSize(resultLabel, -2);
                y++;
            }
            valid = validateInput();
        }catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public void setValue (String text)
    {   try
        {   textField.setText (text);
            valid = validateInput();
        }catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public Component2 getListeners() { return listeners;}

    public String getText() { return textField.getText();}

    public void setTextOnly (String text)
    {   try{ textField.setText (text);}
        catch (Exception e) {ExceptionMonitor.add(e);}
    }

    public boolean validateInput()
    {
        try
        {   statusLabel.setText("");
            String path = textField.getText();

            boolean viable = path.length() >= 3;
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 8]);
                return false;
            }

            viable = PathUtils.isValidName(path,true, true, true);
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 5]);
                return false;
            }

            viable = PathUtils.isValidPath(path);
            if (!viable)
            {   statusLabel.setForeground(Color.red); statusLabel.setText(strings[ 4]);
                return false;
            }

            String folder = this.mode == DataCategory.Statics ? AppContext2.getStaticsFolder() :
                            this.mode == DataCategory.AVO ?     AppContext2.getAvoFolder() :
                            this.mode == DataCategory.Velocity ?  AppContext2.getVelocityFolder() :
                            this.mode == DataCategory.Geometry ?     AppContext2.getGeometryFolder() :
                            this.mode == DataCategory.Residual ?   AppContext2.getResidualFolder() : "";
            String fileName = folder + "" + path;

            String datasetName = this.mode == DataCategory.Statics ?   fileName + strings[ 1] :
                                 this.mode == DataCategory.Residual ?  fileName + strings[ 7] : fileName;

            resultLabel.setText(datasetName);

            viable =FileUtils.exists(folder);
            if (!viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 0]);
                return false;
            }

            // an existing target is rejected
            viable =FileUtils.exists(fileName);
            if (viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 3]);
                return false;
            }

            viable =FileUtils.exists(datasetName);
            if (viable)
            {   statusLabel.setForeground (Color.red); statusLabel.setText (strings[ 3]);
                return false;
            }

            statusLabel.setForeground (Color.blue); statusLabel.setText (strings[ 6]);
            return true;
        }catch (Exception e) {ExceptionMonitor.add(e);  statusLabel.setText((strings[ 2])); return false;}
    }
    @Override
    public void insertUpdate (DocumentEvent e)
    {   try {valid = validateInput(); listeners.notifyListeners(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    @Override
    public void removeUpdate (DocumentEvent e)
    {   try {valid = validateInput(); listeners.notifyListeners(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
    @Override
    public void changedUpdate (DocumentEvent e)
    {   try {valid =validateInput(); listeners.notifyListeners(this, null);}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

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
