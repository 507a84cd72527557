/*
 * A java.util.function.Predicate over LanguageCode values that matches one ISO 639 code, ignoring
 * case. LanguageCode.fromIso639Value passes it to a stream filter to find the first enum constant
 * with that code.
 */
package eu.elnerex.mapi.core.terminal;

import java.util.function.Predicate;

public final class Iso639ValuePredicate implements Predicate {
   public final String iso639Value;

   public Iso639ValuePredicate(String iso639Value) {
      this.iso639Value = iso639Value;
   }

   /**
    * Just forwards to the interface default. The same holds for negate and or below.
    */
   public Predicate and(Predicate other) {
      return Predicate.super.and(other);
   }

   public Predicate negate() {
      return Predicate.super.negate();
   }

   public Predicate or(Predicate other) {
      return Predicate.super.or(other);
   }

   /**
    * The cast throws ClassCastException for any candidate that is not a LanguageCode. A null
    * candidate passes the cast but then fails with NullPointerException inside compareIso639Value.
    */
   public final boolean test(Object candidate) {
      return LanguageCode.matchesIso639Value(this.iso639Value, (eu.elnerex.mapi.core.terminal.LanguageCode)candidate);
   }
}
