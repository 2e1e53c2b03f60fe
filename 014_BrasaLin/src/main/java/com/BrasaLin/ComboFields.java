package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboFields
 {
public JLabel label ;
public ComboStringListWrapper firstCombo ;
public ComboStringListWrapper secondCombo ;
public ComboStringListWrapper thirdCombo ;
public boolean enabled ;


final ComboFieldsOwner owner;
public ComboFields(ComboFieldsOwner owner)
 {
boolean test1=Plot.checkFlag;this.owner=owner;
label = new JLabel() ;
firstCombo = new ComboStringListWrapper() ;
secondCombo = new ComboStringListWrapper() ;
thirdCombo = new ComboStringListWrapper() ;
enabled = false ;
if (test1) AppContext.toggled = !AppContext.toggled ;
 }
}
