/*
 * Authentication methods whose toString returns the name sent under method in the request JSON.
 */
package de.i42.mdm.notfallapp.core.authenticator.definition;

public enum AuthenticatorMetod {
  INSURANT_NUMBER("InsurantNumber"),
  CUSTOMER_GROUP("CustomerGroup");

  private String value;

  AuthenticatorMetod(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value;
  }
}
