/*
 * Builds a decision record from LogTags by reading five named values. It throws
 * RecordFieldException when a value is missing or empty, or when the expiration is not a whole
 * number of milliseconds.
 */
package com.amazon.license.decision;

import com.amazon.license.core.util.TextChecks;
import com.amazon.license.core.util.parse.LogTags;
import com.amazon.license.core.util.parse.error.RecordFieldException;

import java.util.Date;

public class DecisionRecord
{
  private final String checksum;
  private final String customerId;
  private final String deviceId;
  private final String packageName;
  private final Date expiration;

  /**
   * Fields are read in a fixed order, and the first missing one throws, so the fields after it are
   * never checked.
   */
  public DecisionRecord(LogTags tags)
    throws RecordFieldException
  {
    this.checksum = readString("checksum", tags);
    this.customerId = readString("customerId", tags);
    this.deviceId = readString("deviceId", tags);
    this.packageName = readString("packageName", tags);
    this.expiration = readDate("expiration", tags);
  }

  private String readString(String key, LogTags tags)
    throws RecordFieldException
  {
    String value = tags.getValue(key);
    if (TextChecks.isNullOrEmpty(value))
      throw RecordFieldException.missingField(key);
    return value;
  }

  /**
   * Example: "1000" gives a Date one second after the epoch; "abc" or "1.5" fails parseLong and
   * ends in invalidField. An empty value already fails inside readString as a missing field.
   */
  private Date readDate(String key, LogTags tags)
    throws RecordFieldException
  {
    String value = readString(key, tags);
    try
    {
      Date date = new Date(Long.parseLong(value));
      return date;
    }
    catch (NumberFormatException ignored)
    {
      // not a millisecond timestamp; reported as an invalid field below
    }
    throw RecordFieldException.invalidField(key, value);
  }

  public String getChecksum()
  {
    return this.checksum;
  }

  public String getCustomerId()
  {
    return this.customerId;
  }

  public String getDeviceId()
  {
    return this.deviceId;
  }

  public Date getExpiration()
  {
    return this.expiration;
  }

  public String getPackageName()
  {
    return this.packageName;
  }
}
