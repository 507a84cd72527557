package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.TimerTask;

final class RepeatLastMessageTimerTask extends TimerTask {

  RepeatLastMessageTimerTask(RepeatLastMessageOpiNlStateMachine stateMachine) {
    this.machine = stateMachine;
  }

  private RepeatLastMessageOpiNlStateMachine machine;

  @Override
  public final void run() {
    // Each run uses up one count. The latch's initial count therefore caps the attempts, and
    // reaching zero returns the result instead of restarting.
    RepeatLastMessageOpiNlStateMachine.getCountDownLatch(machine).countDown();
    if (RepeatLastMessageOpiNlStateMachine.getCountDownLatch(machine).getCount() == 0) {
      RepeatLastMessageOpiNlStateMachine.returnResultOf(machine);
    } else {
      RepeatLastMessageOpiNlStateMachine.startStateMachineOf(machine);
    }
  }

}
