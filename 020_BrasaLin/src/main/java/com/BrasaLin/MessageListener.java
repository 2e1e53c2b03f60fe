package com.BrasaLin;

// basic interface for receiving messages from a source

public interface MessageListener
{
    void handleMessage (MessageSource source, String message);

}  // interface MessageListener
