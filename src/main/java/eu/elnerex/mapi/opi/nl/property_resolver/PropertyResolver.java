/*
 * Evaluates a property expression into an Optional; a NullPointerException anywhere in the chain,
 * or a null value rejected by Optional.of, yields empty.
 */
package eu.elnerex.mapi.opi.nl.property_resolver;

import java.util.Optional;

public class PropertyResolver {

  public static <T> Optional<T> resolve(PropertyExpression<T> propertyExpression) {
    Optional<T> resolved;
    try {
      resolved = Optional.of(propertyExpression.execute());
    } catch (NullPointerException e) {
      resolved = Optional.empty();
    }
    return resolved;
  }

}
