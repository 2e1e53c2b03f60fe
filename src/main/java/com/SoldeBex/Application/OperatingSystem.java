package com.SoldeBex.Application;

/** The operating system the program runs on, as Environment.init finds it. */
public enum OperatingSystem {
	OS_NONE,
	OS_LINUX,
	OS_WINDOWS,
	OS_MAC
}
