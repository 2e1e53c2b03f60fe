package com.BrasaLin;

/**
 * Stand-in for the host program's profile: what a host that embeds the program hands to its plug-in
 * interface (022's CalibrationListener.setProfile) is the host's own type, not part of this tree. No file
 * of the tree reads a member of it, so this stand-in has none.
 */
public class Profile
{
}
