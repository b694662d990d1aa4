/*
 * Enumerates two theme variants: PRIMARY and SECONDARY.
 */
package app.ui;

public enum ThemeVariant {
  PRIMARY,
  SECONDARY
}
