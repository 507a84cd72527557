/*
 * Non-financial PRINT request that holds a list of print lines and a flag saying whether queued
 * printing is allowed. Its id comes from UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.PrintLine;
import cz.mivebex.orchestrator.api.Type;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrintReq extends TrxReq {

  private final boolean allowQueuedPrint;
  private final List<PrintLine> lines;

  public PrintReq(List<PrintLine> lines, boolean allowQueuedPrint) {
    super(null);
    Intrinsics.checkNotNullParameter(lines, "lines");
    // The list is kept as given, not copied, so later changes the caller makes to it show through
    // getLines().
    this.lines = lines;
    this.allowQueuedPrint = allowQueuedPrint;
    setType$api_release(Type.PRINT);
    setId$api_release(UtilsKt.getRandomId());
  }

  public final boolean getAllowQueuedPrint() {
    return this.allowQueuedPrint;
  }

  public final List<PrintLine> getLines() {
    return this.lines;
  }

  // Default-arguments constructor: bit 2 of the mask makes allowQueuedPrint default to true.
  public PrintReq(List lines, boolean allowQueuedPrint, int defaultMask, DefaultConstructorMarker marker) {
    // For example, with mask 2 a passed false becomes true; with mask 0 the passed flag is used as
    // it is. The lines are always passed through unchanged.
    this(lines, (defaultMask & 2) != 0 ? true : allowQueuedPrint);
  }
}
