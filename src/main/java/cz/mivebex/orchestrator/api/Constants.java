/*
 * Collects the action strings, key names and integer request codes shared across the orchestrator
 * API as public static final constants. Because each has a constant initializer, it is a
 * compile-time constant, so code that uses one compiles the literal into itself and sees a changed
 * value only after it is rebuilt.
 */
package cz.mivebex.orchestrator.api;

/**
 * Final, so it cannot be subclassed; every field is static, including the single INSTANCE.
 */
public final class Constants {

    /**
     * Private, so INSTANCE is the only object of this class; code outside the class cannot
     * construct another.
     */
    private Constants() { }

    /**
     * Created once during class initialization; it holds no state of its own because every field
     * is static.
     */
    public static final Constants INSTANCE = new Constants();

    /**
     * Request actions end in .request and carry a _Q suffix, and replies end in .response with an
     * _R suffix, e.g. ACTION_WIPE_Q is orchestrator.wipe.request and ACTION_WIPE_R is
     * orchestrator.wipe.response. INITIAL, PRE_FIN and READ_MAGSTRIPE have no _R partner,
     * ACTION_HEARTBEAT ends in .send, and the names from ACTION_LOG onward follow neither pattern.
     */
    public static final String
            ACTION_INITIAL_Q = "orchestrator.initial.request",
            ACTION_PRE_FIN_Q = "orchestrator.prefin.request",
            ACTION_FINANCIAL_Q = "orchestrator.financial.request",
            ACTION_POST_FIN_Q = "orchestrator.postfin.request",
            ACTION_PRINT_Q = "orchestrator.print.request",
            ACTION_SCAN_BARCODE_Q = "orchestrator.scan.request",
            ACTION_PUSH_PARAMS_Q = "orchestrator.params.push.request",
            ACTION_WIPE_Q = "orchestrator.wipe.request",
            ACTION_READ_MAGSTRIPE_Q = "orchestrator.magstripe.request",
            ACTION_EVENT_Q = "orchestrator.financial.event.request",
            ACTION_TERMINAL_ACTIVATION_Q = "orchestrator.activation.request",
            ACTION_TERMINAL_DEACTIVATION_Q = "orchestrator.deactivation.request",
            ACTION_TERMINAL_REPLACEMENT_Q = "orchestrator.replacement.request",
            ACTION_UPDATE_Q = "orchestrator.update.request",
            ACTION_GET_TERMINAL_INFO_Q = "orchestrator.info.request",
            ACTION_TERMINAL_SELF_INSTALLATION_Q = "orchestrator.self.installation.request",
            ACTION_TERMINAL_SELF_REPLACEMENT_Q = "orchestrator.self.replacement.request",
            ACTION_HEARTBEAT = "orchestrator.heartbeat.send",
            ACTION_FINANCIAL_R = "orchestrator.financial.response",
            ACTION_POST_FIN_R = "orchestrator.postfin.response",
            ACTION_PUSH_PARAMS_R = "orchestrator.params.push.response",
            ACTION_WIPE_R = "orchestrator.wipe.response",
            ACTION_SCAN_BARCODE_R = "orchestrator.scan.response",
            ACTION_EVENT_R = "orchestrator.financial.event.response",
            ACTION_TERMINAL_ACTIVATION_R = "orchestrator.activation.response",
            ACTION_TERMINAL_DEACTIVATION_R = "orchestrator.deactivation.response",
            ACTION_TERMINAL_REPLACEMENT_R = "orchestrator.replacement.response",
            ACTION_GET_TERMINAL_INFO_R = "orchestrator.info.response",
            ACTION_PRINT_R = "orchestrator.print.response",
            ACTION_UPDATE_R = "orchestrator.update.response",
    ACTION_TERMINAL_SELF_INSTALLATION_R = "orchestrator.self.installation.response",
            ACTION_TERMINAL_SELF_REPLACEMENT_R = "orchestrator.self.replacement.response",
            ACTION_LOG = "orchestrator.archive.log",
            ACTION_RECEIPT_ARCHIVE = "orchestrator.receipt.archive",
            ACTION_RECEIPT_DELIVER = "orchestrator.receipt.deliver",
            ACTION_FINANCIAL_ABORT = "orchestrator.financial.abort",
            ACTION_REQUIRE_LOG = "orchestrator.log.require",
            ACTION_REQUIRE_LOG_EXPORT = "orchestrator.log.export.require",
            ACTION_REQUIRE_HEARTBEAT = "orchestrator.heartbeat.require",
            REQUEST = "REQUEST",
            RESPONSE = "RESPONSE",
            SOURCE = "SOURCE",
            FILENAME = "FILENAME",
            FILE = "FILE",
            EVENT_SUPPORT = "EVENT_SUPPORT",
            NO_ID = "N/A";

    /**
     * Five distinct codes: 100 to 103 run consecutively, while READ_MAGSTRIPE_CODE stands apart at
     * 201.
     */
    public static final int
            INITIAL_REQ_CODE = 100,
            PRE_FIN_REQ_CODE = 101,
            FIN_REQ_CODE = 102,
            POST_FIN_REQ_CODE = 103,
            READ_MAGSTRIPE_CODE = 201;
}
