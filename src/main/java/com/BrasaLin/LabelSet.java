package com.BrasaLin;

public class LabelSet
{
  public String primaryText = "";
  public String secondaryText = "";
  public String tertiaryText = "";

  public LabelSet()
  {
  } // end of LabelSet()

} // end of class LabelSet
