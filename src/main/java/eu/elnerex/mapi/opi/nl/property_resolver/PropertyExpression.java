package eu.elnerex.mapi.opi.nl.property_resolver;

/**
 * A chain of reads resolved by PropertyResolver, which turns a null link into an empty result.
 */
public interface PropertyExpression<T> {

  T execute();
}
