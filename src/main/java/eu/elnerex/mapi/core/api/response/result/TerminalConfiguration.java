/*
 * Snapshot of a terminal's identity, state and peripheral status, built through a Lombok builder
 * with fluent getters and setters.
 */
package eu.elnerex.mapi.core.api.response.result;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Because the all-args constructor is package-private, code outside this package creates instances
 * through builder(); setters return this for chaining.
 */
@Getter
@Setter
@Accessors(fluent=true, chain=true)
@ToString
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class TerminalConfiguration {

  private String hardware;
  private String serialNumber;
  private String configurationName;
  private String configurationVersion;
  private TerminalState terminalState;
  private TerminalAction terminalAction;
  /**
   * Each of the three card reader interfaces reports its own status.
   */
  private ReaderStatus iccReaderStatus;
  private ReaderStatus magstripeReaderStatus;
  private ReaderStatus ctlsReaderStatus;
  private PrinterStatusType localPrinterStatus;
}
