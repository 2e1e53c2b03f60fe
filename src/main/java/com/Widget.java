/*
 * Abstract base for named, sized widgets that build a Swing view and pass change events to weakly
 * held EventHandler listeners. When a value arrives through accept, the widget refreshes itself
 * and then notifies its live listeners, dropping any that have been collected. The query methods
 * such as getText and evaluate throw by default, so only the ones a subclass overrides can be
 * used.
 */
package com;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

/** Base class for widgets that create a Swing view and notify registered listeners.
 * 
 */
public abstract class Widget implements ValueCallback {
   protected ParameterTree model;
   protected String name;
   protected String title;
   protected int width;
   protected int height;
   /**
    * Weak references do not keep a listener alive, so the caller must hold its own reference or
    * the handler may quietly stop getting events.
    */
   protected ArrayList<WeakReference<EventHandler>> listeners = new ArrayList<>();
   /**
    * Filled by the static block. strings[0] is the message of the default query exceptions, and
    * strings[1] and strings[2] are the fallback title and name.
    */
   private static final String[] strings;

   public ParameterTree getModel() {
      return this.model;
   }

   public String getName() {
      return this.name;
   }

   public String getTitle() {
      return this.title;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public String getText() throws Exception {
      throw new Exception(strings[0]);
   }

   public double evaluate(double x, double y, double z) throws Exception {
      throw new Exception(strings[0]);
   }

   public int evaluateInt(int x, int y, int z) throws Exception {
      throw new Exception(strings[0]);
   }

   public ArrayList<String> listValues() throws Exception {
      throw new Exception(strings[0]);
   }

   public String lookup(String key) throws Exception {
      throw new Exception(strings[0]);
   }

   public double evaluateNamed(String key, double x, double y, double z) throws Exception {
      throw new Exception(strings[0]);
   }

   public int evaluateNamedInt(String key, int x, int y, int z) throws Exception {
      throw new Exception(strings[0]);
   }

   public abstract JComponent createView();

   public abstract void refresh();

   /**
    * A negative width or height is clamped to 0, so -5 gives 0. An empty name or title is replaced
    * by strings[2] or strings[1], and a null model by a new ParameterTree.
    */
   public Widget(ParameterTree model, String name, String title, int width, int height) {
      boolean flag = ExceptionMonitor.a != 0;

      try {
         this.width = Math.max(width, 0);
         this.height = Math.max(height, 0);
         this.name = name;
         // A null name throws here; the exception is reported, and title and model stay null.
         boolean empty = this.name.isEmpty();
         if (!flag) {
            if (empty) {
               this.name = strings[2];
            }

            this.title = title;
            empty = this.title.isEmpty();
         }

         if (empty) {
            this.title = strings[1];
         }

         this.model = model;
         if (flag || this.model == null) {
            this.model = new ParameterTree();
         }
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   /**
    * Refresh runs before notification so listeners see the updated state. Listeners get null as
    * the parameter, not the accepted value.
    */
   @Override
   public void accept(Object value) {
      try {
         this.refresh();
         this.notifyListeners((Object)null);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   public void clearListeners() {
      try {
         this.listeners.clear();
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   /**
    * Null listeners are ignored, but duplicates are not checked, so a handler added twice runs
    * twice per notification.
    */
   public void addListener(EventHandler listener) {
      try {
         if (listener != null) {
            this.listeners.add(new WeakReference(listener));
         }
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   public void notifyListeners(Object param) {
      boolean flag = ExceptionMonitor.a != 0;

      try {
         // Walking from the last index down lets remove(i) drop a dead entry without shifting the
         // entries still to be visited.
         int i = this.listeners.size() - 1;

         do {
            if (i < 0) {
               break;
            }

            EventHandler handler = this.listeners.get(i).get();
            if (!flag) {
               if (handler != null) {
                  // Handlers get this widget as the source plus the given parameter. If one
                  // throws, the loop stops and the listeners at lower indices miss this event.
                  handler.handle(this, param);
               } else {
                  // Drop listeners that have been garbage collected.
                  this.listeners.remove(i);
               }
            }

            --i;
         } while(!flag);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }

   }

   // Decodes the XOR-masked string constants.
   static {
      // Character i is XORed with the key for i % 5, so positions 0, 5 and 10 share one key.
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
               case 0:
                  key = 85;
                  break;
               case 1:
                  key = 28;
                  break;
               case 2:
                  key = 26;
                  break;
               case 3:
                  key = 95;
                  break;
               default:
                  key = 36;
            }

            chars[i] = (char)(chars[i] ^ key);
         }

         decoded[n] = new String(chars).intern();
      }

      strings = decoded;
   }
}
