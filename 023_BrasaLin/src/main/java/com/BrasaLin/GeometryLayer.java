/*
 * Defines the geometry layer as a ConflictTabs on the application workspace with
 * LayerType.Geometry; its Describable title, display name and identifier are slots 2, 1 and 0 of
 * the static strings table, and isVisible returns true.
 */
package com.BrasaLin;

public class GeometryLayer extends ConflictTabs implements Describable
{
    private static final String[] strings;

   @Override
   public String getTitle()
   {
      return strings[2];
   }

   @Override
   public String getDisplayName()
   {
      return strings[1];
   }

   @Override
   public String getIdentifier()
   {
      return strings[0];
   }

   @Override
   public boolean isVisible()
   {
      return true;
   }

    
    /**
     * Slot 1 also goes to the superclass; class initialization has filled the table before any
     * constructor runs.
     */
    public GeometryLayer()
    {        
        super(AppContext.getInstance().getWorkspace(), strings[1], LayerType.Geometry);         
    }
    
   /**
    * Key -1 stores slot 0, key 0 stores slot 1, and key 1 stores slot 2 and publishes the array;
    * each pass XORs characters with the five-value key picked by position mod 5.
    */
   static
   {
      String[] strs = new String[3];
      int idx = 0;
      String crypted = "";
      int key = -1;
      decode:
      while(true)
      {
         char[] chars = crypted.toCharArray();
         for(int i = 0, mlen = chars.length; i < mlen; ++i)
         {
            int tmp;
            switch(i % 5)
            {
               case 0: tmp = 6; break;
               case 1: tmp = 81; break;
               case 2: tmp = 78; break;
               case 3: tmp = 10; break;
               default:
                  tmp = 30;
            }
            chars[i] = (char)(chars[i] ^ tmp);
         }

         String plain = new String(chars);
         plain = plain.intern();
         switch(key)
         {
            case 0:
               strs[idx] = plain;
               crypted = "";
               key = 1;
               idx = 2;
               break;
            case 1:
               strs[idx] = plain;
               strings = strs;
               break decode;
            default:
               strs[idx] = plain;
               crypted = "";
               key = 0;
               idx = 1;
               break;
         }
      }
   }
}
