/*
 * A type that exposes a string key through getKey.
 */
package com.amazon.license.core.util.key;

public interface NamedKey
{
  String getKey();
}
