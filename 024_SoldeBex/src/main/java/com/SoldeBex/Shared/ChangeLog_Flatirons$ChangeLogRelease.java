package com.SoldeBex.Shared;

import java.util.ArrayList;

//-----------------------------------------------------//
public class ChangeLog_Flatirons$ChangeLogRelease
//-----------------------------------------------------//
{ public String Date="";public String Version="";
  public ArrayList<String> Changes=new ArrayList<String>(); // array of messages
  public ChangeLog_Flatirons$ChangeLogRelease( String NewDate , String NewVersion ) { Date=NewDate; Version=NewVersion; }
} // ChangeLog_Flatirons$ChangeLogRelease
