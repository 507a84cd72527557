/*
 * Enumerates printer states, each paired with the exact string used to look it up.
 */
package eu.elnerex.mapi.core.api.response.result;

import java.util.Optional;

public enum PrinterStatusType {
  AVAILABLE("Available"),

  UNAVAILABLE("Unavailable"),

  PAPER_EMPTY("PaperEmpty"),

  PAPER_LOW("PaperLow");

  private String value;

  PrinterStatusType(String value){
    this.value = value;
  }

  /**
   * Linear scan over all four constants; an unknown string, such as "paperempty" in a different
   * case, yields empty.
   */
  public static Optional<PrinterStatusType> findByValue(String value){
    for (PrinterStatusType printerStatusType : PrinterStatusType.values()) {
      // Calls equals on the constant's own value, so a null argument matches nothing instead of
      // throwing.
      if(printerStatusType.value().equals(value)){
        return Optional.of(printerStatusType);
      }
    }
    return Optional.empty();
  }

  public final String value(){
    return value;
  }
}
