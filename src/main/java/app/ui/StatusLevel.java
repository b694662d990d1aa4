/*
 * Enumerates five status levels: NONE, INFO, WARNING, ERROR and SUCCESS.
 */
package app.ui;

public enum StatusLevel {
  NONE,

  INFO,

  WARNING,

  ERROR,

  SUCCESS
}
