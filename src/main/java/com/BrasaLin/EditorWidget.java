/*
 * Five-method editor contract. In ElevationEditorWidget, apply writes its fields into settings and
 * reload rebuilds its tables.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface EditorWidget {
   void apply();

   void reload();

   boolean isInputValid();

   void refresh();

   GenericObjectListener getListener();
}
