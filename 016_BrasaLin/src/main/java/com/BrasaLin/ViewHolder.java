package com.BrasaLin;

import javax.swing.JButton;
import javax.swing.JLabel;

import com.BasePanel;

/**General info
Groups a bit of content with the table, label and button shown for it.
*/
public class ViewHolder 
  {
  public ViewContent content;
  public BasePanel table;
  public JLabel title;
  public JButton closeButton;
  
  //Allows easier reference back to containing class
  final ViewOwner owner;
  
  ////// Constructors //////
  
  protected ViewHolder(ViewOwner owner)
    {
    this.owner = owner;
    }
  }
