package com.BrasaLin;

/**
 * The holder of a panel (PanelOwnerPanel keeps it as its owner).
 */
public interface PanelOwner
{
}
