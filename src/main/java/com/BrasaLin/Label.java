package com.BrasaLin;

///////////////////////////////////////////////////////////////////////
// CLASS: Label
///////////////////////////////////////////////////////////////////////
//  A title and subtitle placed at an x, y location
public class Label
{
  public    String title;
  public    String subtitle;

  public    double x;
  public    double y;
  
  final Chart owner;

  protected Label(Chart owner)
  {
    this.owner = owner;
    this.title    = "";
    this.subtitle = "";
    this.x        = 0;
    this.y        = 0;
  }
}
