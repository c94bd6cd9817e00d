/*
 * Outcome of a conditions action: accepted or declined, nothing else.
 */
package io.swagger.client.model;

public enum ConditionsActionType {
  ACCEPTED,
  DECLINED
}
