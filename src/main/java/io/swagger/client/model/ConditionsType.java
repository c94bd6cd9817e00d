/*
 * Kinds of conditions; DEFAULT is the only constant.
 */
package io.swagger.client.model;

public enum ConditionsType {
  DEFAULT
}
