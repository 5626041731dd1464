/*
 * Pulls the license, customer id and device id out of a string map. It throws ResultDataException
 * for a null map or for any of these keys whose value is absent or empty.
 */
package com.amazon.license.decision;

import com.amazon.license.core.command.result.error.ResultDataException;

import java.util.Map;

public class LicenseInfo
{
  private static final String KEY_CUSTOMER_ID = "customerId";
  private static final String KEY_DEVICE_ID = "deviceId";
  private static final String KEY_LICENSE = "license";
  private final String customerId;
  private final String deviceId;
  private final String license;

  public LicenseInfo(Map<String, String> values)
    throws ResultDataException
  {
    if (values == null)
      throw ResultDataException.nullData();
    // The license is checked first, so it is the key reported when several are missing.
    this.license = loadValue("license", values);
    this.customerId = loadValue("customerId", values);
    this.deviceId = loadValue("deviceId", values);
  }

  private boolean isBlank(String value)
  {
    // A whitespace-only value such as " " has a length greater than zero and is accepted.
    return (value == null) || (value.length() == 0);
  }

  private String loadValue(String key, Map<String, String> values)
    throws ResultDataException
  {
    String value = values.get(key);
    if (isBlank(value))
      throw ResultDataException.missingKey(key);
    return value;
  }

  public String getCustomerId()
  {
    return this.customerId;
  }

  public String getDeviceId()
  {
    return this.deviceId;
  }

  public String getLicense()
  {
    return this.license;
  }
}
