/*
 * Holds one query's working state on top of QueryBase: text fields, a selected index, a survey,
 * results and weights. Each instance also gets a TableSetting built from a class-wide key that is
 * decoded once, when the class loads.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSurvey;

public class Query extends QueryBase
{
   public String title = "";
   public String description = "";
   public int selectedIndex = -1;
   public XtParadigmSurvey survey = null;
   /**
    * Built for each instance from the shared key. Class initialization finishes the static block
    * below before any constructor runs, so key is always set here.
    */
   public TableSetting settings = new TableSetting(Query.key, true);

   public com.BrasaLin.Echos.QueryResult results;
   public int[] weights = null;
   public static int instanceCount;
   private static final String key;


   {
      if (Query.instanceCount != 0)
         AppContext.toggle = !AppContext.toggle;
   }


   static
   {
      // Decodes the key string.
      char[] charArray = "".toCharArray();
      int n = charArray.length;
      int i = 0;
      char[] array = charArray;
      // Each character is XORed with one of five fixed key characters, chosen by its position mod
      // 5. Position 6 uses the case-1 key.
      for (n = array.length, i = 0; n > i; ++i) {
         final char[] array2 = array;
         final int n2 = i;
         final char c = array[i];
         final char c2 = (char)(i % 5);
         char c3 = '\0';
         Label_0090: {
            switch (c2) {
               case 0: {
                  c3 = '^';
                  break Label_0090;
               }
               case 1: {
                  c3 = '0';
                  break Label_0090;
               }
               case 2: {
                  c3 = ' ';
                  break Label_0090;
               }
               case 3: {
                  c3 = 'J';
                  break Label_0090;
               }
               default: {
                  c3 = 'W';
                  break;
                }
            }
         }

         array2[n2] = (char)(c ^ c3);
      }
      // Interned, so every Query shares one String instance for the key.
      key = new String(array).intern();
   }
}
