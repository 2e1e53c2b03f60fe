/*
 * Holds the state and widgets for one simulation run: a running flag, status text, a settings
 * table pane, a run button, a status label and an in-memory result table. The constructor starts
 * the panel idle and records the object that owns it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlPanel {
    public boolean running;
    public String status;
    public TableScrollPane settings;
    public JButton runButton;
    public JLabel statusLabel;
    public Table_Abstract resultTable;
    final Object owner;
    
    /**
     * Starts with running false and an empty status; each instance gets its own new widgets and
     * result table.
     */
    protected ControlPanel(Object owner) {
    	this.owner = owner;
        this.running = false;
        this.status = "";
        this.settings = new TableScrollPane();
        this.runButton = new JButton(buttonText);
        this.statusLabel = new JLabel("", JLabel.CENTER);
        this.resultTable = new Table_Memory();
    }


    private static final String buttonText = "";

}
