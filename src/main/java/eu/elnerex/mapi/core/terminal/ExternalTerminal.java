/*
 * Holds the connection and behaviour settings of one external payment terminal: address, ports,
 * socket mode, terminal type, language, IDs, communication delegate and display texts. Instances
 * come from Builder, which applies defaults for terminal type and access when those were never
 * set, or from the package-private constructor, which applies none. Fluent setters with the same
 * names as the getters then change the instance in place and return it, except for printerStatus,
 * which is fixed at construction. Equality and hashing use only ipAddress, port, compatibilityPort
 * and mode, so terminals that differ in any other field compare equal and share a hash bucket.
 */
package eu.elnerex.mapi.core.terminal;

import eu.elnerex.mapi.core.api.response.result.PrinterStatusType;

import net.jcip.annotations.Immutable;

import java.util.List;

@Immutable
public class ExternalTerminal {
   /**
    * Together with port, compatibilityPort and mode, this is one of the four fields that decide
    * equals and hashCode.
    */
   private String ipAddress;
   private int port;
   private int compatibilityPort;
   /**
    * The Mode enum is deprecated, but this field still takes part in equals and hashCode.
    */
   private eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode;
   private eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode;
   /**
    * Must not be null when isAttendedTerminal is called, because that method calls equals on it.
    */
   private eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalType;
   private eu.elnerex.mapi.core.terminal.LanguageCode languageCode;
   private Integer shiftNumber;
   private String workstationId;
   private String terminalId;
   /**
    * Stored by reference and left out of equals and hashCode, so swapping the delegate does not
    * change a terminal's identity.
    */
   private eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate;
   private eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedBy;
   private String merchantEmailAddress;
   /**
    * Final with no instance setter, so it can only be chosen through Builder.printerStatus before
    * build.
    */
   private final PrinterStatusType printerStatus;
   /**
    * The list is kept by reference, not copied, so changes made by whoever holds the same list
    * show through this terminal.
    */
   private List<TerminalDisplayText> terminalDisplayText;
   private boolean requestTransactionInformation;
   private boolean supportMifareCards;

   /**
    * Like every fluent setter in this class, it changes this instance in place and returns it for
    * chaining. A new terminal is not created.
    */
   public eu.elnerex.mapi.core.terminal.ExternalTerminal communicationDelegate(eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate) {
      this.communicationDelegate = communicationDelegate;
      return this;
   }

   public int compatibilityPort() {
      return this.compatibilityPort;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal ipAddress(String ipAddress) {
      this.ipAddress = ipAddress;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal languageCode(eu.elnerex.mapi.core.terminal.LanguageCode languageCode) {
      this.languageCode = languageCode;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal merchantEmailAddress(String merchantEmailAddress) {
      this.merchantEmailAddress = merchantEmailAddress;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode() {
      return this.mode;
   }

   public int port() {
      return this.port;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal requestTransactionInformation(boolean value) {
      this.requestTransactionInformation = value;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal shiftNumber(Integer shiftNumber) {
      this.shiftNumber = shiftNumber;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode() {
      return this.socketMode;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal supportMifareCards(boolean value) {
      this.supportMifareCards = value;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal terminalAccessedBy(eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedBy) {
      this.terminalAccessedBy = terminalAccessedBy;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal terminalDisplayText(List<TerminalDisplayText> terminalDisplayText) {
      this.terminalDisplayText = terminalDisplayText;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal terminalId(String terminalId) {
      this.terminalId = terminalId;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalType() {
      return this.terminalType;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal workstationId(String workstationId) {
      this.workstationId = workstationId;
      return this;
   }

   public eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate() {
      return this.communicationDelegate;
   }

   /**
    * Changing this or port, ipAddress or mode after the terminal is placed in a hash-based
    * collection changes its hashCode, so the collection may no longer find it.
    */
   public eu.elnerex.mapi.core.terminal.ExternalTerminal compatibilityPort(int compatibilityPort) {
      this.compatibilityPort = compatibilityPort;
      return this;
   }

   public String ipAddress() {
      return this.ipAddress;
   }

   public eu.elnerex.mapi.core.terminal.LanguageCode languageCode() {
      return this.languageCode;
   }

   public String merchantEmailAddress() {
      return this.merchantEmailAddress;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal mode(eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode) {
      this.mode = mode;
      return this;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal port(int port) {
      this.port = port;
      return this;
   }

   public boolean requestTransactionInformation() {
      return this.requestTransactionInformation;
   }

   public Integer shiftNumber() {
      return this.shiftNumber;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal socketMode(eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode) {
      this.socketMode = socketMode;
      return this;
   }

   public boolean supportMifareCards() {
      return this.supportMifareCards;
   }

   public eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedBy() {
      return this.terminalAccessedBy;
   }

   public List<TerminalDisplayText> terminalDisplayText() {
      return this.terminalDisplayText;
   }

   public String terminalId() {
      return this.terminalId;
   }

   public eu.elnerex.mapi.core.terminal.ExternalTerminal terminalType(eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalType) {
      this.terminalType = terminalType;
      return this;
   }

   public String workstationId() {
      return this.workstationId;
   }

   /**
    * Used only by Builder.build when terminalAccessedBy was never called on the builder.
    */
   private static eu.elnerex.mapi.core.terminal.TerminalAccessedBy defaultTerminalAccessedBy() {
      return TerminalAccessedBy.LOCAL;
   }

   /**
    * Used only by Builder.build when terminalType was never called on the builder.
    */
   private static eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType defaultTerminalType() {
      return TerminalType.ATTENDED;
   }

   /**
    * Package-private and applies no defaults, so a null terminalType passed here stays null,
    * unlike a builder left unset. Every argument is stored as given.
    */
   ExternalTerminal(String ipAddress, int port, int compatibilityPort, eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode, eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode, eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalType, eu.elnerex.mapi.core.terminal.LanguageCode languageCode, Integer shiftNumber, String workstationId, String terminalId, eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate, eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedBy, String merchantEmailAddress, PrinterStatusType printerStatus, List<TerminalDisplayText> terminalDisplayText, boolean requestTransactionInformation, boolean supportMifareCards) {
      this.ipAddress = ipAddress;
      this.port = port;
      this.compatibilityPort = compatibilityPort;
      this.mode = mode;
      this.socketMode = socketMode;
      this.terminalType = terminalType;
      this.languageCode = languageCode;
      this.shiftNumber = shiftNumber;
      this.workstationId = workstationId;
      this.terminalId = terminalId;
      this.communicationDelegate = communicationDelegate;
      this.terminalAccessedBy = terminalAccessedBy;
      this.merchantEmailAddress = merchantEmailAddress;
      this.printerStatus = printerStatus;
      this.terminalDisplayText = terminalDisplayText;
      this.requestTransactionInformation = requestTransactionInformation;
      this.supportMifareCards = supportMifareCards;
   }

   /**
    * Each call returns a new, independent builder with all fields unset.
    */
   public static eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder builder() {
      return new eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder();
   }

   /**
    * Kept as a deprecated alias. It returns exactly what builder() returns.
    */
   @Deprecated
   public static eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder newBuilder() {
      return builder();
   }

   /**
    * Uses getClass rather than instanceof, so a subclass instance never equals an
    * ExternalTerminal, and the relation stays symmetric.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         eu.elnerex.mapi.core.terminal.ExternalTerminal that = (eu.elnerex.mapi.core.terminal.ExternalTerminal)o;
         // The primitive ports are compared first, as a cheap early exit before the string
         // comparison.
         if (this.port != that.port) {
            return false;
         } else if (this.compatibilityPort != that.compatibilityPort) {
            return false;
         } else {
            // Null-safe comparison: two null addresses match, while null against non-null fails in
            // either direction.
            if (this.ipAddress != null) {
               if (!this.ipAddress.equals(that.ipAddress)) {
                  return false;
               }
            } else if (that.ipAddress != null) {
               return false;
            }

            // Enum constants are singletons, so == is enough and also treats two null modes as
            // equal.
            return this.mode == that.mode;
         }
      } else {
         return false;
      }
   }

   /**
    * Built from the same four fields as equals, so equal terminals always get equal hashes.
    * Example: ipAddress null, port 8080, compatibilityPort 0 and mode null give 0, then
    * 31*0+8080=8080, then 31*8080+0=250480, then 31*250480+0=7764880.
    */
   public int hashCode() {
      int result = this.ipAddress != null ? this.ipAddress.hashCode() : 0;
      result = 31 * result + this.port;
      result = 31 * result + this.compatibilityPort;
      result = 31 * result + (this.mode != null ? this.mode.hashCode() : 0);
      return result;
   }

   /**
    * True for ATTENDED and the three ATTENDED_OPI variants, and false for every UNATTENDED value.
    * It throws NullPointerException if terminalType is null, which can happen after
    * terminalType(null) on the builder or the instance.
    */
   public boolean isAttendedTerminal() {
      return this.terminalType.equals(TerminalType.ATTENDED) || this.terminalType.equals(TerminalType.ATTENDED_OPI_NL) || this.terminalType.equals(TerminalType.ATTENDED_OPI_DE) || this.terminalType.equals(TerminalType.ATTENDED_OPI_CH);
   }

   public PrinterStatusType printerStatus() {
      return this.printerStatus;
   }

   /**
    * Lists every field, including those that equals ignores, through the getters.
    */
   public String toString() {
      String address = this.ipAddress();
      return "ExternalTerminal(ipAddress=" + address + ", port=" + this.port() + ", compatibilityPort=" + this.compatibilityPort() + ", mode=" + this.mode() + ", socketMode=" + this.socketMode() + ", terminalType=" + this.terminalType() + ", languageCode=" + this.languageCode() + ", shiftNumber=" + this.shiftNumber() + ", workstationId=" + this.workstationId() + ", terminalId=" + this.terminalId() + ", communicationDelegate=" + this.communicationDelegate() + ", terminalAccessedBy=" + this.terminalAccessedBy() + ", merchantEmailAddress=" + this.merchantEmailAddress() + ", printerStatus=" + this.printerStatus() + ", terminalDisplayText=" + this.terminalDisplayText() + ", requestTransactionInformation=" + this.requestTransactionInformation() + ", supportMifareCards=" + this.supportMifareCards() + ")";
   }

   /**
    * Collects settings before build. For terminalType and terminalAccessedBy, a value field and a
    * separate set flag tell "never called" apart from "explicitly set to null".
    */
   public static class Builder {
      private String ipAddress;
      private int port;
      private int compatibilityPort;
      private eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode;
      private eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode;
      private eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalTypeValue;
      /**
       * Becomes true on any call to terminalType, even terminalType(null), and stops the default
       * from applying.
       */
      private boolean terminalTypeSet;
      private eu.elnerex.mapi.core.terminal.LanguageCode languageCode;
      private Integer shiftNumber;
      private String workstationId;
      private String terminalId;
      private eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate;
      private eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedByValue;
      /**
       * Becomes true on any call to terminalAccessedBy, including one with null.
       */
      private boolean terminalAccessedBySet;
      private String merchantEmailAddress;
      private PrinterStatusType printerStatus;
      private List<TerminalDisplayText> terminalDisplayText;
      private boolean requestTransactionInformation;
      private boolean supportMifareCards;

      /**
       * Package-private, so code outside this package gets a builder through
       * ExternalTerminal.builder().
       */
      Builder() {
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder communicationDelegate(eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate communicationDelegate) {
         this.communicationDelegate = communicationDelegate;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder compatibilityPort(int compatibilityPort) {
         this.compatibilityPort = compatibilityPort;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder ipAddress(String ipAddress) {
         this.ipAddress = ipAddress;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder languageCode(eu.elnerex.mapi.core.terminal.LanguageCode languageCode) {
         this.languageCode = languageCode;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder merchantEmailAddress(String merchantEmailAddress) {
         this.merchantEmailAddress = merchantEmailAddress;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder mode(eu.elnerex.mapi.core.terminal.ExternalTerminal.Mode mode) {
         this.mode = mode;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder port(int port) {
         this.port = port;
         return this;
      }

      /**
       * The only way to give a terminal a printer status, because the built instance has no setter
       * for it.
       */
      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder printerStatus(PrinterStatusType printerStatus) {
         this.printerStatus = printerStatus;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder requestTransactionInformation(boolean requestTransactionInformation) {
         this.requestTransactionInformation = requestTransactionInformation;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder shiftNumber(Integer shiftNumber) {
         this.shiftNumber = shiftNumber;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder socketMode(eu.elnerex.mapi.core.terminal.ExternalTerminal.SocketMode socketMode) {
         this.socketMode = socketMode;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder supportMifareCards(boolean supportMifareCards) {
         this.supportMifareCards = supportMifareCards;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder terminalAccessedBy(eu.elnerex.mapi.core.terminal.TerminalAccessedBy terminalAccessedBy) {
         this.terminalAccessedByValue = terminalAccessedBy;
         this.terminalAccessedBySet = true;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder terminalDisplayText(List<TerminalDisplayText> terminalDisplayText) {
         this.terminalDisplayText = terminalDisplayText;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder terminalId(String terminalId) {
         this.terminalId = terminalId;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder terminalType(eu.elnerex.mapi.core.terminal.ExternalTerminal.TerminalType terminalType) {
         this.terminalTypeValue = terminalType;
         this.terminalTypeSet = true;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal.Builder workstationId(String workstationId) {
         this.workstationId = workstationId;
         return this;
      }

      public eu.elnerex.mapi.core.terminal.ExternalTerminal build() {
          // values never set on the builder fall back to their defaults
          TerminalType type = terminalTypeValue;
          // Only the flag is checked, not the value. builder().build() gets ATTENDED, while
          // builder().terminalType(null).build() keeps null.
          if (!this.terminalTypeSet) {
              type = defaultTerminalType();
          }

          // Same rule as terminal type. An unset builder yields LOCAL, and an explicit null stays
          // null.
          TerminalAccessedBy accessedBy = terminalAccessedByValue;
          if (!this.terminalAccessedBySet) {
              accessedBy = defaultTerminalAccessedBy();
          }

         // References are passed as they are, so two terminals built from one builder share the
         // same display-text list and communication delegate.
         return new eu.elnerex.mapi.core.terminal.ExternalTerminal(this.ipAddress, this.port, this.compatibilityPort, this.mode, this.socketMode, type, this.languageCode, this.shiftNumber, this.workstationId, this.terminalId, this.communicationDelegate, accessedBy, this.merchantEmailAddress, this.printerStatus, this.terminalDisplayText, this.requestTransactionInformation, this.supportMifareCards);
      }

      /**
       * Prints the raw value fields, so an unset terminal type shows as null even though build
       * would use ATTENDED.
       */
      public String toString() {
         return "ExternalTerminal.Builder(ipAddress=" + this.ipAddress + ", port=" + this.port + ", compatibilityPort=" + this.compatibilityPort + ", mode=" + this.mode + ", socketMode=" + this.socketMode + ", terminalType$value=" + this.terminalTypeValue + ", languageCode=" + this.languageCode + ", shiftNumber=" + this.shiftNumber + ", workstationId=" + this.workstationId + ", terminalId=" + this.terminalId + ", communicationDelegate=" + this.communicationDelegate + ", terminalAccessedBy$value=" + this.terminalAccessedByValue + ", merchantEmailAddress=" + this.merchantEmailAddress + ", printerStatus=" + this.printerStatus + ", terminalDisplayText=" + this.terminalDisplayText + ", requestTransactionInformation=" + this.requestTransactionInformation + ", supportMifareCards=" + this.supportMifareCards + ")";
      }
   }

   /**
    * ATTENDED and UNATTENDED are deprecated, yet ATTENDED is still the builder default and counts
    * as attended in isAttendedTerminal.
    */
   public static enum TerminalType {
      @Deprecated
      ATTENDED,
      @Deprecated
      UNATTENDED,
      ATTENDED_OPI_NL,
      ATTENDED_OPI_DE,
      ATTENDED_OPI_CH,
      UNATTENDED_OPI_DE,
      UNATTENDED_OPI_NL,
      UNATTENDED_OPI_CH;
   }

   public static enum SocketMode {
      SINGLE_SOCKET,
      DUAL_SOCKET;
   }

   /**
    * Deprecated, but still stored and still part of equals and hashCode.
    */
   @Deprecated
   public static enum Mode {
      COMPATIBLE,
      INCOMPATIBLE;
   }
}
