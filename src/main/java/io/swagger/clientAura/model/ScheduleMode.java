package io.swagger.clientAura.model;

/** Mode of a schedule interval. */
public enum ScheduleMode {
  COMFORT,
  ECO,
  OFF
}
