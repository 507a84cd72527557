/*
 * A timer task that counts the state machine's latch down once per run. At zero it has the machine
 * return its result; otherwise it starts the machine again. So a latch created with a count of 3
 * restarts the machine on the first two runs and returns the result on the third.
 */
package eu.elnerex.mapi.opi.ch;

import java.util.TimerTask;

final class RepeatMessageCountdownTask extends TimerTask {
    private RepeatLastMessageOpiChStateMachine machine;

    RepeatMessageCountdownTask(RepeatLastMessageOpiChStateMachine repeatLastMessageOpiChStateMachine) {
        this.machine = repeatLastMessageOpiChStateMachine;
    }

    @Override
    public final void run() {
        RepeatLastMessageOpiChStateMachine.getCountDownLatch(this.machine).countDown();
        if (RepeatLastMessageOpiChStateMachine.getCountDownLatch(this.machine).getCount() == 0) {
            RepeatLastMessageOpiChStateMachine.invokeReturnResult(this.machine);
        } else {
            RepeatLastMessageOpiChStateMachine.invokeStartStateMachine(this.machine);
        }
    }
}
