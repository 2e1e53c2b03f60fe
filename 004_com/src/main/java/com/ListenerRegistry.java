package com;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerRegistry {
  public static int nestingDepth = 0;
  protected ArrayList <WeakReference <ChangeListener>> listeners = new ArrayList();
  // Dispatch to listeners from the end down to index 0, dropping cleared references.
  public void dispatch(Object source, Object data) {
    int depth = nestingDepth;
    try {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        ChangeListener listener = listeners.get(i).get();
        if (depth != 0)
          return;
        if (listener != null) {
          listener.accept(source, data);
          }
        else
          listeners.remove(i);
        }
      }
    catch(Exception e) {
      ErrorReporter.log(e);
      }
    }
  public void register(ChangeListener listener) {
    // A null listener is ignored.
    int depth = nestingDepth;
    try {
      if (listener == null)
        return;
      for (WeakReference <ChangeListener> weakRef : listeners) {
        ChangeListener curChangeListener = weakRef.get();
        boolean equal = listener.equals(curChangeListener);
        if (depth != 0)
          return;
        if (equal)
          return;
        }
      listeners.add(new WeakReference(listener));
      }
    catch (Exception e) {
      ErrorReporter.log(e);
      }
    }
  public void clear() {
    listeners.clear();
    }
  }
