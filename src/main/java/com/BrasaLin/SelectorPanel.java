/*
 * Vertical panel with a four-choice radio selector at the top, then two captioned cells, each a
 * blue styled label above an OwnedPanel. The cells are added with a value of 10, and the selector
 * and labels with 0. isFirstSelected and isSecondSelected read the selector state, and setListener
 * stores an EnsembleTrace. All option and caption texts come from a six-entry string table built
 * when the class is initialized.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JLabel;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;

public class SelectorPanel extends LinearLayoutWidget
{
   /**
    * Field initializers run before the constructor body, so both cells already exist with this
    * panel as owner when they are added.
    */
   protected OwnedPanel leftCell = new OwnedPanel(this);
   
   protected OwnedPanel rightCell = new OwnedPanel(this);
   
   protected RadioButtonPanel selector;
   
   protected EnsembleTrace listener;
   
   /**
    * Entries 2, 4, 3 and 0 label the four choices in that order; 1 and 5 caption the left and
    * right cells.
    */
   private static final String[] strings;
   
   // True if the selector is in state 1.
   public boolean isFirstSelected()
   {
      // When ExceptionMonitor.a is 0, any state other than 1 collapses to 0, so state 3 returns
      // false even though its low bit is set.
      int state = selector.getState();
      if (!(ExceptionMonitor.a != 0))
         state = state == 1?1:0;
      return(state & 1) != 0; 
   }
   
   // True if the selector is in state 2.
   public boolean isSecondSelected()
   {
      // When ExceptionMonitor.a is 0, only state 2 keeps bit 2 set; state 6, for example, becomes
      // 0 and returns false.
      int state = selector.getState();
      if (!(ExceptionMonitor.a != 0))
         state = state == 2?2:0;
      return(state & 2) != 0; 
   }
   
   public void setListener(EnsembleTrace listener)
   {
      try { 
      this.listener = listener; } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
   }
   
   public SelectorPanel()
   {
      // Children are stacked top to bottom in the order the constructor adds them.
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      
      try 
      {
         selector = new RadioButtonPanel(LinearLayoutWidget.Direction.Vertical, strings[2], strings[4], strings[3], strings[0]);
         addComponent(selector, 0);
         
         JLabel label = new JLabel(strings[1]);
         ComponentUtils.setStyle(label, 3);
         label.setForeground(Color.blue);
         addComponent(label, 0);
         addComponent(leftCell, 10);
         
         label = new JLabel(strings[5]);
         ComponentUtils.setStyle(label, 3);
         label.setForeground(Color.blue);
         addComponent(label, 0);
         addComponent(rightCell, 10);
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
      }
  }

 // Decodes the string table.
 static {
         // This runs at class initialization, before any constructor, even though it appears after
         // the constructor. It uses the same state loop with its own five-position key, fills
         // slots 0 through 5 in order and publishes the array at state 4.
         String[] result = new String[6];
         String[] target = result;
         int index = 0;
         String input = "";
         int nextState = -1;
         while (true) {
            int state = nextState;
             char[] chars = input.toCharArray();
             int count = chars.length;
             char[] chars1 = chars;
             for (int pos = 0; (count = count) > pos; pos++) {
                 char[] chars2 = chars1;
                 int pos2 = pos;
                 char ch = chars2[pos2];
                 int key;
                 switch (pos % 5) {
                     case 0 ->
                         key = 'S';
                     case 1 ->
                         key = 18;
                     case 2 ->
                         key = 'Q';
                     case 3 ->
                         key = 108;
                     default ->
                         key = 20;
                     
                 };
                 chars2[pos2] = (char) (ch ^ key);
             }
             String decoded = new String(chars1).intern();
             int pos = count;
            switch (state) {
               case 0:
                  target[index] = decoded;
                  target = result;
                  index = 2;
                  input = "";
                  nextState = 1;
                  continue;
               case 1:
                  target[index] = decoded;
                  target = result;
                  index = 3;
                  input = "";
                  nextState = 2;
                  continue;
               case 2:
                  target[index] = decoded;
                  target = result;
                  index = 4;
                  input = "";
                  nextState = 3;
                  continue;
               case 3:
                  target[index] = decoded;
                  target = result;
                  index = 5;
                  input = "";
                  nextState = 4;
                  continue;
               case 4:
                  target[index] = decoded;
                  strings = result;
                  break;
               default:
                  target[index] = decoded;
                  target = result;
                  index = 1;
                  input = "";
                  nextState = 0;
                  continue;
            }
            break;
         }
      }

   }
