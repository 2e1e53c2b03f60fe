package com.BrasaLin;

import javax.swing.JMenuItem;

// a menu item that holds a title and a command

public class MenuItemEntry extends JMenuItem
{
    public String title = "";
    public String command = "";

    public MenuItemEntry(String _title, String _command)
    {
        title = _title;
        command = _command;

    }  // constructor

}  // class MenuItemEntry
