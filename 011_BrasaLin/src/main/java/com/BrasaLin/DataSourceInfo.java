/*
 * Holds one named data source entry that belongs to a CheckBoxGroup: its ChannelSelector, a
 * description, details and two names derived from the base name. The static block builds a
 * two-entry strings table when the class loads, before any constructor can run. The constructor
 * then appends strings[1] to the base name to form fullName and strings[0] to form tempName.
 */
package com.BrasaLin;

public class DataSourceInfo {
    private static final String[] strings;
    final CheckBoxGroup owner;
    public ChannelSelector dataSource;
    public String baseName;
    public String fullName;
    public String tempName;
    public String description;
    public String details;

    public DataSourceInfo(final CheckBoxGroup owner, final String baseName, final ChannelSelector dataSource,
                          final String description, final String details) {
        this.owner = owner;
        this.dataSource = dataSource;
        this.baseName = baseName;
        // Both derived names are fixed at construction, so changing baseName later does not update
        // fullName or tempName.
        this.fullName = baseName + strings[1];
        this.tempName = baseName + strings[0];
        this.description = description;
        this.details = details;
    }

    static {
        // Two passes fill the table. The first pass has decryptionIndex -1, so it takes the
        // default branch, stores slot 0 and moves on to slot 1 with index 0. The second pass
        // stores slot 1, publishes the array, and leaves both the switch and the loop.
        String[] decryptionBuffer = new String[2];
        int cipherIndex = 0;
        String encryptedText = "";
        int decryptionIndex = -1;
        while (true) {
            // Get the raw encrypted string as an array of individual characters.
            final char[] buffer = encryptedText.toCharArray();

            // Run through and process each character in the cipher.
            for (int cipherOffset = 0; cipherOffset < buffer.length; cipherOffset++) {
                // Use the appropriate cipher key, depending on the index.
                int cipherKey = 0;
                // Keys repeat every five characters, so offset 7 gives 7 % 5 = 2 and key 2; XOR
                // with the same key a second time restores the input.
                switch (cipherOffset % 5) {
                    case 0:
                        cipherKey = 82;
                        break;
                    case 1:
                        cipherKey = 2;
                        break;
                    case 2:
                        cipherKey = 2;
                        break;
                    case 3:
                        cipherKey = 63;
                        break;
                    case 4:
                        cipherKey = 120;
                        break;
                }

                // Perform the decryption.
                buffer[cipherOffset] = (char) (buffer[cipherOffset] ^ cipherKey);
            }

            String plaintext = new String(buffer).intern();
            switch (decryptionIndex) {
                case 0:
                    decryptionBuffer[cipherIndex] = plaintext;
                    strings = decryptionBuffer;
                    break;
                default:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 1;
                    encryptedText = "";
                    decryptionIndex = 0;
                    continue;
            }
            break;
        }
    }
}
