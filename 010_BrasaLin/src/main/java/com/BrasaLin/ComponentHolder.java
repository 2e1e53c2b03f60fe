package com.BrasaLin;

public class ComponentHolder {
   protected ComponentHolder(OwnerPanel owner) {
      this.owner = owner;
   }

   final OwnerPanel owner;

   public ItemPanel panel;
   public com.BasePanel viewModel;
   public javax.swing.JLabel label;
   public javax.swing.JButton button;
}
