package io.swagger.clientAura.model;

/** Operating modes of the whole device. */
public enum ModeEnum {
  AUTO,
  WINTER,
  SUMMER,
  STANDBY
}
