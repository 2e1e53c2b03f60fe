package com.BrasaLin;

// Holds username, password, and host.

public class Credentials
{
    public String username, password, host;

    public Credentials()
    {
        username = "";
        password = "";
        host = "";
    }
}
// end of file
