/*
 * Names the fields of a decision record, and each constant's key is its own constant name.
 */
package com.amazon.license.decision;

import com.amazon.license.core.util.key.NamedKey;

public enum DecisionField
  implements NamedKey
{
  EXPIRATION, CUSTOMER_ID, DEVICE_ID, PACKAGE_NAME, CHECKSUM;

  public String getKey()
  {
    return name();
  }
}
