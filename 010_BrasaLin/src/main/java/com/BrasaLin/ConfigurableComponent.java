package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;

/** Page component that holds one target record set.
*/
public class ConfigurableComponent
  extends com.BasePage
  implements com.Processable {

   public ConfigurableComponent () {
      super ();
      try {
         this.caption = strings[6];
         this.title = strings[7];
         this.description = strings[5];
         enabled = true;
      }
      catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

   /**
   * Does nothing.
   */
   public void setInput(Object obj) {
   }
   @Override
   public void update () {
   }
   @Override
   public boolean isReadOnly(){
      return false;
   }

   /** Not supported; always throws.
   */
   @Override
   public javax.swing.JComponent createComponent() throws Exception {
      try {
         throw new Exception(strings[4]);
      }
      catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
         throw e;
      }
   }

  /** Sets the target record set and marks this component invalid if the target is not accepted.
*/
   protected void setTarget(Ensemble recordSet) throws Exception {
          try {
            target = recordSet;
            if(!com.ModelUpdater.canUpdate(recordSet)) {
               valid = false;
               message = strings[0];
            }
         }
         catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            valid = false;
            message = e.getMessage();
         }
         if (ExceptionMonitor.a != 0) {
            ComponentFlags.active = !(ExceptionMonitor.a != 0);
         }
      }

   public int getKind () {
      return 1;
   }

  /** Only position 0 is valid, and only while a target is set.
*/
   public boolean isValid (final int state) throws Exception {
      try {
         if (state == 0) {
            return target != null;
         }
         else {
            return false;
         }
      }
      catch (Exception e) {
         throw e;
      }
   }

   public String getLabel (int pos) throws Exception {
      try {
         return (pos == 0 ? strings[2] : strings[3]);
      }
      catch (Exception e) {
         throw e;
      }
   }

   @Override
   public String getDisplayName() {
     return strings[1];
   }

   @Override
   public Ensemble getTarget (int pos) throws Exception {
      try {
         return pos == 0 ? target : null;
      }
      catch (Exception e) {
         throw e;
      }
   }

   protected Ensemble target = null;
   private static final String[] strings;
   static {
      int len;
      int pos;
      char[] ln;
      char tp;
      String rt;
      String[] all = new String[8];
      String[] ret = all;
      int i = 0;
      String text = "";
      int val = -1;

      decode:
      while(true) {
         int step = val;
         ln = text.toCharArray();

         for(len = ln.length, pos = 0; len > pos; ++pos) {
            tp = ln[pos];

            switch(pos % 5) {
            case 0:
               val = 63;
               break;
            case 1:
               val = 14;
               break;
            case 2:
               val = 6;
               break;
            case 3:
               val = 97;
               break;
            default:
               val = 93;
            }

            ln[pos] = (char)(tp ^ val);
         }

         rt = (new String(ln)).intern();

         switch(step) {
         case 0:
            ret[i] = rt;
            text = "";
            val = 1;
            ret = all;
            i = 2;
            break;
         case 1:
            ret[i] = rt;
            text = "";
            val = 2;
            ret = all;
            i = 3;
            break;
         case 2:
            ret[i] = rt;
            text = "";
            val = 3;
            ret = all;
            i = 4;
            break;
         case 3:
            ret[i] = rt;
            text = "";
            val = 4;
            ret = all;
            i = 5;
            break;
         case 4:
            ret[i] = rt;
            text = "";
            val = 5;
            ret = all;
            i = 6;
            break;
         case 5:
            ret[i] = rt;
            text = "";
            val = 6;
            ret = all;
            i = 7;
            break;
         case 6:
            ret[i] = rt;
            strings = ret;
            break decode;
         default:
            ret[i] = rt;
            text = "";
            val = 0;
            ret = all;
            i = 1;
         }
      }
   }
}
