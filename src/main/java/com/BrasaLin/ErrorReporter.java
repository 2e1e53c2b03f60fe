/*
 * Shows a modal message dialog that places the caller's message among fixed text pieces taken from
 * the `strings` table. The dialog is skipped when the environment variable named by that table is
 * set. The static initializer fills the table once, through a small state machine that unmasks one
 * entry per pass. Any failure while building or showing the dialog is passed to `ExceptionMonitor`
 * instead of reaching the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

 public class ErrorReporter {

     /**
      * With `flowFlag` clear, this returns true when the variable is set and no dialog appears,
      * and false after the dialog has been shown. With `flowFlag` set, the dialog always appears
      * and the result is true.
      */
     public static boolean showErrorDialog(String message) {
         boolean showErrors = true;
         try {
             // `System.getenv` returns null for an unset variable. A `SecurityException` thrown
             // here is caught below, and the method then returns true.
             String key = System.getenv(strings[1]);
             if (!RuntimeFlags.flowFlag) {
                 // the dialog is skipped when the environment variable is set
                 if (key != null) {
                     return showErrors;
                 }
                 showErrors = false;
             }
             // The order of the appends fixes the order of the pieces: `strings[5]`, then the
             // message between `strings[2]` and `strings[3]`, then `strings[4]` and `strings[0]`.
             StringBuilder messageHtml = new StringBuilder();
             messageHtml.append(strings[5]);
             messageHtml.append(strings[2] + message + strings[3]);
             messageHtml.append(strings[4]);
             messageHtml.append(strings[0]);
             // A null parent centers the dialog on the screen, and the call blocks the calling
             // thread until the user dismisses it. In a headless environment it throws
             // `HeadlessException`, which is caught below.
             JOptionPane.showMessageDialog(null, messageHtml.toString());
         }
         catch (Exception error) {
             // Exceptions are recorded and not rethrown, so the caller only sees the value
             // `showErrors` held at the moment of failure.
             ExceptionMonitor.add(error);
         }
         return showErrors;
     }

     private static final String[] strings;

     static {
         {
             // All six slots are filled in order from index 0 to 5 before the array is published
             // to `strings`.
             String[] _scrambledStrings = new String[6];
             // This alias always points at the same array, so every store lands in the array that
             // is finally published.
             String[] _unscrambledStrings = _scrambledStrings;
             int _scrambledStringIndex = 0;
             String _scrambledStringString = "";
             // Starting at -1 selects the default branch on the first pass, which stores slot 0
             // and moves to state 0.
             int _state = -1;
             while (true) {
                 // each entry is XOR-masked with a five-character key
                 char[] chars = _scrambledStringString.toCharArray();
                 // The mask for character i is chosen by i % 5, so character 7 uses the value from
                 // case 2 and the five values repeat along the string.
                 for (int i = 0; i < chars.length; i++) {
                     int key;
                     switch (i % 5) {
                     case 0:
                         key = 48;
                         break;
                     case 1:
                         key = 81;
                         break;
                     case 2:
                         key = 71;
                         break;
                     case 3:
                         key = 32;
                         break;
                     default:
                         key = 11;
                         break;
                     }
                     chars[i] = (char) (chars[i] ^ key);
                 }
                 // Interning makes equal decoded strings share one instance with any matching
                 // literal.
                 String decoded = new String(chars).intern();
                 switch (_state) {
                 case 0: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 2;
                     _scrambledStringString = "";
                     _state = 1;
                     continue;
                 }
                 case 1: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 3;
                     _scrambledStringString = "";
                     _state = 2;
                     continue;
                 }
                 case 2: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 4;
                     _scrambledStringString = "";
                     _state = 3;
                     continue;
                 }
                 case 3: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 5;
                     _scrambledStringString = "";
                     _state = 4;
                     continue;
                 }
                 // The last state stores slot 5 and publishes the array; this break only leaves
                 // the switch.
                 case 4: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     strings = _scrambledStrings;
                     break;
                 }
                 default:
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 1;
                     _scrambledStringString = "";
                     _state = 0;
                     continue;
                 }
                 // Reached only from state 4, because every other branch ends with `continue`; it
                 // ends the loop.
                 break;
             }
         }
     }
 }
