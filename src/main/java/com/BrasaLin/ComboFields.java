/*
 * Holds one row of form controls: a label, three combo wrappers and an enabled flag. The
 * constructor creates each control fresh and starts the row disabled.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboFields
 {
public JLabel label ;
public ComboStringListWrapper firstCombo ;
public ComboStringListWrapper secondCombo ;
public ComboStringListWrapper thirdCombo ;
public boolean enabled ;


final MenuOwner owner;
public ComboFields(MenuOwner owner)
 {
// The flag is read once on entry; when it is nonzero, each construction flips the shared
// AppContext.toggled, so two such constructions cancel out.
boolean test1=ExceptionMonitor.a != 0;this.owner=owner;
label = new JLabel() ;
firstCombo = new ComboStringListWrapper() ;
secondCombo = new ComboStringListWrapper() ;
thirdCombo = new ComboStringListWrapper() ;
enabled = false ;
if (test1) AppContext.toggled = !AppContext.toggled ;
 }
}
