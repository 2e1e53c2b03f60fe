/*
 * Holds the connection details for one named server: its kind, user, password and two strings made
 * by appending a fixed suffix from lookupStrings to the name. The static initializer fills those
 * suffixes when the class is initialized, so they exist before any constructor runs.
 */
package com.BrasaLin;

/**
 * Value object holding a name, a {@link ServerType}, two derived strings
 * and a user/password pair, owned by a {@link ParameterBinder}.
 */
public class ServerEndpoint {
// {{{ ServerEndpoint ------------------------------------------------------------------------|

public ServerEndpoint(ParameterBinder owner, String name, ServerType kind, String user, String password) {
	int branch = BuildConstants.branch;
	this.owner = owner;
	this.kind = kind;
	this.name = name;
	// String concatenation turns a null name into the text "null" followed by the suffix instead
	// of throwing.
	this.primaryUrl = name + lookupStrings[0];
	this.secondaryUrl = name + lookupStrings[1];
	this.user = user;
	this.password = password;
	// When branch is nonzero, each construction flips the shared ProjectContext.toggle.
	if (branch != 0) {
		ProjectContext.toggle ^= true;
	}
}
// }}} ServerEndpoint

// {{{ properties ----------------------------------------------------------------------------|

final ParameterBinder  owner;
public ServerType  kind;
public String  name;
public String  primaryUrl, secondaryUrl;
public String  user, password;

///////////////////////////////////////////////////////////////////////////////////////////////////
// IMPLEMENTATION : PRIVATE
///////////////////////////////////////////////////////////////////////////////////////////////////

// =====
// VARIABLE
// =====

private static final String[]  lookupStrings;

// =====
// LOCALE
// =====

static {
	// Each pass XORs every char of the current input with a key picked by its position mod 5 and
	// stores the result in target[index].
	String[] strings = new String[2];
	String[] target = strings;
	int index = 0;
	String encoded = "";
	int step = -1;
	while (true) {
		int current = step;
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 86;
					break;
				case 1 :
					key = 16;
					break;
				case 2 :
					key = 65;
					break;
				case 3 :
					key = 34;
					break;
				default :
					key = 96;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		// Interning makes equal results share one String instance.
		String decoded = new String(chars).intern();
		// step starts at -1, so the first pass takes default: it stores slot 0, then sets index 1
		// and step 0 and loops. The second pass hits case 0, stores slot 1 and breaks, so two
		// passes fill both slots.
		switch (current) {
			case 0 :
				target[index] = decoded;
				break;
			default :
				target[index] = decoded;
				target = strings;
				index = 1;
				encoded = "";
				step = 0;
				continue;
		}
		break;
	}
	lookupStrings = strings;
}
// }}} static


// }}} properties
}
// }}} class ServerEndpoint
