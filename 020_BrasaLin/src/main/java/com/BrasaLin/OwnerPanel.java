/*
 * A JPanel base whose protected constructor stores a fixed ChannelSelectionPanel owner.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class OwnerPanel extends JPanel {

    protected OwnerPanel(ChannelSelectionPanel parent) { this.owner = parent; }
    final ChannelSelectionPanel owner;
}
