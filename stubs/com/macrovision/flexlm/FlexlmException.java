// Stand-in for the licensing library's exception (outside code that can't be had).
package com.macrovision.flexlm;

public class FlexlmException extends Exception
{
    public FlexlmException(String message)
    {
        super(message);
    }
}
