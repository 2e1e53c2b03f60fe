package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class Parameter_Grid$GridWidget
  extends GridLayoutWidget
{
  public Parameter_Grid$GridWidget(Parameter_Grid grid)
  {
    // Zero insets and a null title, so cells touch and the panel gets the raised bevel border.
    super(0, null);
  }
}
