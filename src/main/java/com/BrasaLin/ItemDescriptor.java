/*
 * Describes one column-like item: order, caption, tooltip, width, value and default types, and six
 * boolean flags. A new descriptor takes its caption and tooltip from a two-entry table built in
 * the static initializer. It also gets width 73, Int for both types and false for every flag,
 * while order stays at its default of 0.
 */
package com.BrasaLin;

public class ItemDescriptor {
    public int order;
    public String label;
    public String tooltip;
    public int width;
    public com.SoldeBex.Data.DataType valueType;
    public com.SoldeBex.Data.DataType defaultType;
    public boolean editable;
    public boolean selectable;
    public boolean required;
    public boolean visibleInList;
    public boolean hidden;
    public boolean readOnly;
    private static final String[] strings;
    public static boolean debugToggle = false;

    public ItemDescriptor()
    {
    // While debugToggle is set, each construction flips RuntimeFlags.toggle, so that flag ends up
    // depending on how many descriptors were created.
    if(debugToggle) { RuntimeFlags.toggle= (!RuntimeFlags.toggle); }	
      label = strings[1];
      tooltip = strings[0];
      width = 73;
                  com.SoldeBex.Data.DataType tmpTmpColumnType=com.SoldeBex.Data.DataType.Int;
      valueType =tmpTmpColumnType;
      editable = false;
      selectable = false;
      defaultType = tmpTmpColumnType;
      required = false;
      readOnly = false;
      visibleInList = false;
      hidden = false;
    }

    /**
     * Each pass XORs the characters with a key chosen by position modulo 5 and interns the result.
     * The pass with value -1 fills slot 0 and the next fills slot 1, after which the array is
     * published and both loops exit.
     */
    static
    {      
  	  char[] inChars;
  	  char character;
  	  String result = "";
  	  int integer = 0;
  	  int index = 0;
  	  int value = -1;
    	  String[] decoded = new String[2];
      while(true)
      {
        inChars = result.toCharArray();     
        for(integer = 0; inChars.length > integer; integer++)
        {
        	character = inChars[integer];
            switch((integer % 5))
            {    
            case 0:
                character = (char) (character^115);
                break;  
            case 1:
                character = (char) (character^84);
                break;  
            case 2:
                character = (char) (character^99);
                break;  
            case 3:
                character = (char) (character^6);
                break;  
            default :
                character = (char) (character^105);
    		break;
            }
            
        	inChars[integer] = character;            
        }        
        result = new String(inChars).intern();
        switch(value)
        {                    
            
          case 0:{
              decoded[index] = result;
            strings = decoded;
          } break;  
           default:{
              decoded[index] = result;
              index = 1;
              result = "";
              value = 0;
            continue;
          }
        }
        break;
      }
    }
  }
