package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes both onError overloads on to every delegate it holds, and schedules each delegate's call
 * separately through AndroidMainLoopScheduler. On Android the call is posted to the main looper;
 * elsewhere it runs at once. Delegates come from the constructor and registerDelegate.
 */
public class ErrorDelegateMulticaster implements ErrorDelegate {

  private final List<ErrorDelegate> delegates = new CopyOnWriteArrayList<>();

  public void onError(MAPIError error) {
    for (ErrorDelegate delegate : delegates) {
      AndroidMainLoopScheduler.instance().execute(() -> delegate.onError(error));
    }
  }

  public void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
    for (ErrorDelegate delegate : delegates) {
      AndroidMainLoopScheduler.instance().execute(() -> delegate.onError(error));
    }
  }

  /**
   * A null or empty argument list leaves the multicaster with no delegates until registerDelegate
   * adds one.
   */
  public ErrorDelegateMulticaster(ErrorDelegate... delegates) {
    if (delegates != null && delegates.length > 0) {
      this.delegates.addAll(Arrays.asList(delegates));
    }
  }

  public void registerDelegate(ErrorDelegate delegate) {
    this.delegates.add(delegate);
  }
}
