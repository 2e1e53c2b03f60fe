package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/**
 * A page of the survey entry (ValidationPanel): it loads the entry's values, checks the user's
 * selection and saves it into the entry.
 */
public interface Loadable {
   void save();

   void load();

   boolean checkSelection();

   void reset();

   GenericObjectListener getNotifier();
}
