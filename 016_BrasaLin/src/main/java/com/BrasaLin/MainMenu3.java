/*
 * Adds one menu with a single item to a given Swing menu bar and handles its clicks by asking the
 * application's command router to open a Panel view. Captions and view arguments come from a
 * string table that the static initializer builds once. The menu field's initializer can read that
 * table because static initialization completes before any constructor runs. Failures are logged
 * through com.ErrorLog instead of being thrown.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu3
  implements ActionListener
{
  protected JMenu menu = new JMenu(MainMenu3.strings[0]);
  protected JMenuItem itemOne;
  protected JMenuItem itemTwo;
  
public MainMenu3(JMenuBar bar)
  {
    try
    {
      bar.add(this.menu);
      // createItem registers this object as the listener, so actionPerformed receives the item's
      // clicks; if createItem fails, itemOne is left null.
      this.itemOne = createItem(this.menu, strings[1]);

    }
    catch (Exception x)
    {
      com.ErrorLog.log(x);
    }
  }
  
/**
 * Creates an item with the given caption, adds it to m and attaches this listener; if any step
 * throws, it logs the error and returns null.
 */
protected JMenuItem createItem(JMenu m, String key)
  {
    try
    {
    	JMenuItem result = new JMenuItem(key);
      m.add(result);
      result.addActionListener(this);
      return result;
    }
    catch (Exception x)
    {
      com.ErrorLog.log(x);
    }
    return null;
  }
  
@Override
public void actionPerformed(ActionEvent arg0)
  {
    try
    {
      com.CommandRouter router = com.Application.getInstance().getRouter();
      // Clicks are told apart by identity against the stored item references; on a match the view
      // is opened and the method returns at once.
      if (((arg0.getSource() == this.itemOne)))
      {
        router.open(Panel.class.getName(), strings[3], strings[3], true);
        return;
      }
      if (arg0.getSource() == this.itemTwo)
      {
        router.open(Window.class.getName(), strings[2], strings[4], true);
        return;
      }
    }
    catch (Exception x)
    {
      com.ErrorLog.log(x);
    }
  }

private static final String[] strings;

/**
 * Each pass XORs the characters of result with a key picked by position modulo 5, interns the text
 * and stores it at index; value moves the passes from slot 0 to slot 4, and the array is published
 * only after the fifth slot.
 */
static 
  {
	  char[] inChars;
	  char character;
	  String result = "";
	  int value = -1;
	  int integer = 0;
	  int index = 0;
	  String[] decoded = new String[5];
      while(true)
      {
        inChars = result.toCharArray();        
        for(integer = 0; inChars.length > integer; integer++)
        {
        	character = inChars[integer];
            switch((integer % 5))
            {      
            case 0:
    			character = (char) (character^19); 
	          		   break;  
            case 1:
    			character = (char) (character^34); 
	          		   break;  
            case 2:
    			character = (char) (character^97); 
	          		   break;  
            case 3:
    			character = (char) (character^10); 
	          		   break;  
            default :{
    			character = (char) (character^33);
            break;}
            }
            
        	inChars[integer] = character;            
        } 
        result = new String(inChars).intern();
        switch(value)
        {                    
          case 0:
            decoded[index] = result;
            index = 2;
            result = "";
            value = 1;
          continue;
          case 1:
            decoded[index] = result;
            index = 3;
            result = "";
            value = 2;
          continue;
          case 2:
            decoded[index] = result;
            index = 4;
            result = "";
            value = 3;
          continue;
          case 3:
            decoded[index] = result;
            strings = decoded;
          break;
          default:
            decoded[index] = result;
            index = 1;
            result = "";
            value = 0;
          continue;
        }
        break;
      }
  }
}
