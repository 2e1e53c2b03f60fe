/*
 * Groups the panel, view model, label and button that make up one entry of an OwnerPanel; the
 * owner is fixed at construction.
 */
package com.BrasaLin;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ComponentHolder {
   protected ComponentHolder(OwnerPanel owner) {
      this.owner = owner;
   }

   final OwnerPanel owner;

   public ItemPanel panel;
   public LinearLayoutWidget viewModel;
   public javax.swing.JLabel label;
   public javax.swing.JButton button;
}
