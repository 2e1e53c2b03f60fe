// Stand-in for the licensing library's vendor description (outside code that can't be had).
// A vendor class extends it with its name, keys and strength; this stand-in licenses nothing.
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo
{
    public abstract String getVendorName();

    public abstract int getDefaultStrength();

    public abstract int[] getEncryptionSeeds();

    public abstract int[] getCroKeys();

    public abstract int[] getVendorKeys();

    public abstract PublicKey getPublicKey(int strength);

    /** Asks for a licence of a feature: the stand-in has no licence server and always refuses. */
    public void checkout(String feature) throws FlexlmException
    {
        throw new FlexlmException("no licence for " + feature + " from " + getVendorName());
    }
}
