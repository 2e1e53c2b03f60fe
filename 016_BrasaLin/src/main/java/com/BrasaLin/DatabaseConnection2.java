package com.BrasaLin;

import java.sql.DriverManager;

public class DatabaseConnection2 extends BaseConnector {

  private static final String[] connectionParts =
  {
      decode("", 86, 2, 56, 48, 82),
      decode("", 86, 2, 56, 48, 82)
  };

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  /**
   *
   * Opens a JDBC connection to the given database with auto-commit off
   *
   * @param databaseURL
   *
   */
  public DatabaseConnection2(String databaseURL) throws Exception {

    try {

      // Create the connection URL
      prefix = connectionParts[0];
      database = databaseURL;
      url = prefix + database + connectionParts[1];

      // Get a connection and turn off automatic committing
      connection = DriverManager.getConnection(url);
      connection.setAutoCommit(false);

      connected = true;

    }


    // error occurred
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
      throw e;
    }
  }
}
