/*
 * Counts down the machine's latch once per run. At zero the result is returned; otherwise the
 * machine starts again.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.TimerTask;

final class RepeatLastMessageTimerTask extends TimerTask {

  RepeatLastMessageTimerTask(RepeatLastMessageOpiNlStateMachine stateMachine) {
    this.machine = stateMachine;
  }

  private RepeatLastMessageOpiNlStateMachine machine;

  @Override
  public final void run() {
    RepeatLastMessageOpiNlStateMachine.countDownLatchOf(machine).countDown();
    // With an initial count of 3, the first two runs restart the machine and the third returns the
    // result.
    if (RepeatLastMessageOpiNlStateMachine.countDownLatchOf(machine).getCount() == 0) {
      RepeatLastMessageOpiNlStateMachine.returnResultFor(machine);
    } else {
      RepeatLastMessageOpiNlStateMachine.startStateMachineFor(machine);
    }
  }

}
