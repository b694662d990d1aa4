/*
 * Enumerates four named animation phases: NONE, INWARDS, UP_DOWN and DONE.
 */
package app.ui;

public enum AnimationPhase {
  NONE,
  INWARDS,
  UP_DOWN,
  DONE
}
