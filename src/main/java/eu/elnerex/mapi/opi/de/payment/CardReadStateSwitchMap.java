/*
 * Builds a lookup table from CardReadStateMachine.State ordinals to case numbers one to seven,
 * filled once in a static initializer.
 */
package eu.elnerex.mapi.opi.de.payment;

final class CardReadStateSwitchMap {
	// Maps each card read state ordinal to its switch case index
	static final int[] STATE_SWITCH_MAP = new int[CardReadStateMachine.State.values().length];

	static {
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.CONNECT_TO_TERMINAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.REQUEST_CARD_READ.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.SEND_DEVICE_RESPONSE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.CARD_SERVICE_RESPONSE_RECEIVED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.DEVICE_REQUEST_RECEIVED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.COMMUNICATE_ERROR_STATE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			STATE_SWITCH_MAP[CardReadStateMachine.State.FINALISING.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
