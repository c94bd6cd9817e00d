/*
 * Checked exception carrying an integer code beside its message; ApiInvoker raises it with 500.
 */
package io.swagger.client;

public class ApiException extends Exception {
  private int code = 0;

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
