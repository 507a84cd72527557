package cz.mivebex.orchestrator.api.request

/**
 * Event for request user confirmation with a client-defined text message and custom confirmation and cancellation options for the user to choose from.
 */
data class ConfirmEvent(val question: String,
        /**
         * displayed on the button representing a positive choice
         */
        val optionPositive: String,
        /**
         * displayed on the button representing a negative choice
         */
        val optionNegative: String) : Event(EventType.CONFIRM)
