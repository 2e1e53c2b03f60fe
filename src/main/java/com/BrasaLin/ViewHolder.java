package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;


/**General info
Groups a bit of content with the table, label and button shown for it.
*/
public class ViewHolder 
  {
  public ItemData content;
  public LinearLayoutWidget table;
  public JLabel title;
  public JButton closeButton;
  
  //Allows easier reference back to containing class
  final PanelOwner owner;
  
  ////// Constructors //////
  
  protected ViewHolder(PanelOwner owner)
    {
    this.owner = owner;
    }
  }
