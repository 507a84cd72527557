package eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine;

/**
 * Reads the card UID on an unattended terminal with the card detection request of the base class.
 */
public class UnattendedReadUIDStateMachine extends ReadUIDStateMachine {

    public static class Builder extends ReadUIDStateMachine.Builder {

        @Override
        protected UnattendedReadUIDStateMachine createConstruction() {
            return new UnattendedReadUIDStateMachine();
        }
    }
}
