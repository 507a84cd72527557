/*
 * Lets a coroutine suspend on a Play services Task until it finishes. It returns the task's
 * result, rethrows the task's exception, or throws CancellationException if the task was
 * cancelled. A task that is already complete is resolved without suspending; otherwise a
 * completion listener resumes the coroutine.
 */
package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T {
    return awaitImpl(null)
}

private suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T {
    // Fast path
    if (isComplete) {
        val e = exception
        return if (e == null) {
            @Suppress("UNCHECKED_CAST")
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(
            DirectExecutor
        ) { task ->
            val exception = task.exception
            if (exception == null) {
                // A cancelled task cancels the coroutine, so the caller sees a
                // CancellationException just as in the fast path.
                if (task.isCanceled) cont.cancel() else cont.resume(task.result)
            } else {
                cont.resumeWithException(exception)
            }
        }

        if (cancellationTokenSource != null) {
            // Cancelling the waiting coroutine also cancels the task through its token source,
            // when one is given.
            cont.invokeOnCancellation { cancellationTokenSource.cancel() }
        }
    }
}

/** Runs each listener at once, on the thread that completes the task. */
private object DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
