/*
 * Declaration order sets the ordinals: DEFAULT is 0, VERY_LOW is 1 and HIGHEST is 2.
 */
package app.transport;

/**
 * Priority of a transport request; PriorityMapping stores it as an integer.
 */
public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
