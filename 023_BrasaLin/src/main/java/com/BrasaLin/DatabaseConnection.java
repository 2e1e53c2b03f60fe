/*
 * Opens a JDBC connection to a named database while the object is being built, and stores the URL,
 * connection and status in inherited fields. The URL is one of two prefixes, then the name, then a
 * fixed suffix. Auto-commit is turned off, so work on the connection stays pending until it is
 * committed.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DbBase
{
  private static final String[] labels;

  static
  {
    String[] encoded = {"", "", "", "", "", ""};
    labels = new String[encoded.length];
    for(int i = 0;i<encoded.length;i++)
    {
      char[] chars = encoded[i].toCharArray();
      decode(chars);
      labels[i] = new String(chars).intern();
    }
  }
  
  /**
   * XORs each char in place with one of five constant keys, picked by its position modulo 5.
   */
  private static void decode(char[] ag)
  {
    for(int i = 0;i<ag.length;i++)
    {
      switch(i%5)
      {
        case 0:
          ag[i]=(char)(ag[i]^0x47);
          break;
          
        case 1:
          ag[i]=(char)(ag[i]^0x2f);
          break;
          
        case 2:
          ag[i]=(char)(ag[i]^0x71);
          break;
          
        case 3:
          ag[i]=(char)(ag[i]^0x67);
          break;
          
        default:
          ag[i]=(char)(ag[i]^0x50);
          break;
      }
    }
  }

  //    constructor
  //    ----------------------------------------------------------
  public DatabaseConnection(boolean useAlternatePrefix,String name)throws Exception
  {
    super();
    try
    {
      if(useAlternatePrefix)
      {
          urlPrefix=labels[5];
      }
      else
      {
          urlPrefix=labels[2];
      }
      this.name = name;
      url = urlPrefix + name;
      url = url + labels[0];
      System.out.println(labels[1] + url);
      connection = DriverManager.getConnection(url);
      connection.setAutoCommit(false);
      connected = true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null,labels[4],labels[3]+name,JOptionPane.ERROR_MESSAGE);
      // Exits with status 1, so a caller never receives a half-built instance despite the throws
      // clause.
      System.exit(1);
    }
  }

}
