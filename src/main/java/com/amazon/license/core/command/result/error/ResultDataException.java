/*
 * Checked exception for result data that is null or lacks a key; the private constructor leaves
 * the two factories as the only way to build one.
 */
package com.amazon.license.core.command.result.error;

public class ResultDataException
  extends Exception
{
  private ResultDataException(String message)
  {
    super(message);
  }

  public static ResultDataException nullData()
  {
    return new ResultDataException("Result data is null");
  }

  public static ResultDataException missingKey(String key)
  {
    return new ResultDataException("Missing key in result data: " + key);
  }
}
