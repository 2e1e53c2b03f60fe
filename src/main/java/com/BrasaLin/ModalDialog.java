/*
 * Opens an application-modal 1200 by 900 dialog centred on screen, titled from a string built once
 * in the static block and disposed on close; its action handler does nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ModalDialog extends JDialog implements ActionListener 
{
    public ModalDialog() 
    {
        try 
        {    
            this.setModalityType(ModalityType.APPLICATION_MODAL);                      
            Container c = getContentPane();
            c.setLayout(new BorderLayout());
            setSize(1200, 900);
            setLocationRelativeTo(null);
            setTitle(title);        
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // For a modal dialog this call blocks until the dialog is hidden or disposed, so
            // requestFocus and the caller resume only after the user closes it.
            setVisible(true);   
            requestFocus();
        } 
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    @Override 
    public void actionPerformed(ActionEvent evt) 
    {        
    }                    
    
    private static final String title;    
    /**
     * The title is the interned result of XORing each character with a five-value key chosen by
     * position mod 5.
     */
    static
    {               
        {
            String base;
            { char[] chars = ("").toCharArray();
           for(int i = 0, mlen = chars.length; i < mlen; ++i)
           {
  int tmp;
  switch(i % 5)
  {
  case 0: tmp = 10; break;
  case 1: tmp = 62; break;
  case 2: tmp = 12; break;
  case 3: tmp = 126; break;
  default:
tmp = 95;
  }
  chars[i] = ((char) (chars[i] ^ tmp));
           }

           String plain = new String(chars);
           base = plain.intern();
             }
      title =  base;
       
    }
}}
