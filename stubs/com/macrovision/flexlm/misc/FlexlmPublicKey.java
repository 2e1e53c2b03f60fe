// Stand-in for the licensing library's public key of a vendor (outside code that can't be had).
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey
{
    protected final String vendor;
    protected final String key;

    public FlexlmPublicKey(String vendor, String key)
    {
        this.vendor = vendor;
        this.key = key;
    }

    public String getAlgorithm() { return "FLEXlm"; }

    public String getFormat() { return null; }

    public byte[] getEncoded() { return key == null ? new byte[0] : key.getBytes(); }
}
