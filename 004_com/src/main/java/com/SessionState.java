package com;

import java.util.HashMap;

/** Stores the state of things currently in use / open by this instance.
 * 
 */
public class SessionState {
   public InteractionMode mode;
   public DataSet current;
   public DataSet previous;
   public boolean dirty;
   public HashMap<String, Object> attributes;

   public SessionState() {
      this.mode = InteractionMode.Interactive;
      this.current = null;
      this.previous = null;
      this.dirty = false;
      this.attributes = new HashMap();
   }
}
