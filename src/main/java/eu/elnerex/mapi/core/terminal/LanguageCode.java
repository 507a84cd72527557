/*
 * Supported terminal languages, each holding a two-letter value and a three-letter ISO 639 code.
 * Lookups by either code scan values() in declaration order, ignore case, and fall back to UNKNOWN
 * for null or unmatched input, so they never return null.
 */
package eu.elnerex.mapi.core.terminal;

import java.util.Arrays;

public enum LanguageCode {
   CS("cs", "ces"),
   DA("da", "dan"),
   DE("de", "deu"),
   EL("el", "ell"),
   EN("en", "eng"),
   ES("es", "spa"),
   FI("fi", "fin"),
   FR("fr", "fra"),
   HU("hu", "hun"),
   IT("it", "ita"),
   NL("nl", "nld"),
   NO("no", "nor"),
   PL("pl", "pol"),
   PT("pt", "por"),
   SK("sk", "slk"),
   SL("sl", "slv"),
   SV("sv", "swe"),
   TR("tr", "tur"),
   /**
    * Both codes of UNKNOWN are the text unknown, so looking up that text by either code also
    * returns UNKNOWN through a normal match.
    */
   UNKNOWN("unknown", "unknown");

   private String value;
   private String iso639Value;

   public static boolean matchesIso639Value(String iso639Value, eu.elnerex.mapi.core.terminal.LanguageCode languageCode) {
      return compareIso639Value(iso639Value, languageCode);
   }

   private LanguageCode(String value, String iso639Value) {
      this.value = value;
      this.iso639Value = iso639Value;
   }

   public static eu.elnerex.mapi.core.terminal.LanguageCode fromIso639Value(String iso639Value) {
      // Unlike fromString, the input is not trimmed. "DEU" returns DE, but " deu" matches nothing
      // and returns UNKNOWN.
      return iso639Value != null ? (eu.elnerex.mapi.core.terminal.LanguageCode) Arrays.stream(values()).filter(new eu.elnerex.mapi.core.terminal.Iso639ValuePredicate(iso639Value)).findFirst().orElse(UNKNOWN) : UNKNOWN;
   }

   private static boolean compareIso639Value(String iso639Value, eu.elnerex.mapi.core.terminal.LanguageCode languageCode) {
      // equalsIgnoreCase is called on the stored code, so a null iso639Value just returns false,
      // while a null languageCode throws.
      return languageCode.iso639Value.equalsIgnoreCase(iso639Value);
   }

   /**
    * The code whose two-letter value is given (case ignored), or UNKNOWN.
    */
   public static eu.elnerex.mapi.core.terminal.LanguageCode fromString(String value) {
      // Trims the input before comparing, so " De " returns DE, and blank or unmatched text
      // returns UNKNOWN.
      return value != null ? Arrays.stream(values()).filter(code -> code.value.equalsIgnoreCase(value.trim())).findFirst().orElse(UNKNOWN) : UNKNOWN;
   }

   public final String iso639Value() {
      return this.iso639Value;
   }

   public final String value() {
      return this.value;
   }
}
