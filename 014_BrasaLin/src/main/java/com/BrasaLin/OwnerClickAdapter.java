package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerClickAdapter
    extends MouseAdapter
{
    final ClickableView owner;
    
    
    OwnerClickAdapter(ClickableView cv) { owner = cv; }
    public void mouseClicked(MouseEvent e) { ClickableView.handleClick(owner, e); }
}
