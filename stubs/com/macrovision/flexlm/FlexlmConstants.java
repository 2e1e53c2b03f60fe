// Stand-in for the licensing library's constants interface (outside code that can't be had).
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
