/*
 * Checked exception for a record field that is missing or holds an invalid value; the message
 * names the key and, when invalid, the value too.
 */
package com.amazon.license.core.util.parse.error;

public class RecordFieldException
  extends Exception
{
  private RecordFieldException(String message)
  {
    super(message);
  }

  public static RecordFieldException missingField(String key)
  {
    return new RecordFieldException("Missing field: " + key);
  }

  public static RecordFieldException invalidField(String key, String value)
  {
    return new RecordFieldException("Invalid field: " + key + " = " + value);
  }
}
