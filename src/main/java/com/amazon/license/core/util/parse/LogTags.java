package com.amazon.license.core.util.parse;

/**
 * Parsed key/value tags of a record.
 */
public interface LogTags
{
  String getValue(String key);
}
