/*
 * The four kinds an Event can be tagged with.
 */
package cz.mivebex.orchestrator.api.request;

public enum EventType {
  SHOW,
  PRINT,
  SELECT,
  CONFIRM
}
