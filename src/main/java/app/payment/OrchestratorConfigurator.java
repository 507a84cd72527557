/*
 * Exposes two static setters that forward configuration elsewhere: the target application ID goes
 * to OrchestratorAPI.INSTANCE, and the language goes to the shared TerminalStateHolder. Both
 * reject null arguments before forwarding.
 */
package app.payment;

import cz.mivebex.orchestrator.api.OrchestratorAPI;

import eu.elnerex.mapi.core.terminal.LanguageCode;

import kotlin.jvm.internal.Intrinsics;

public final class OrchestratorConfigurator {
    public static final OrchestratorConfigurator INSTANCE = new OrchestratorConfigurator();

    public static final void setTargetApp(String applicationId) {
        Intrinsics.checkNotNullParameter(applicationId, "applicationId");
        OrchestratorAPI.INSTANCE.setTARGET_APP(applicationId);
    }

    public static final void setLanguage(LanguageCode lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        TerminalStateHolder.setLanguage(lang);
    }

    private OrchestratorConfigurator() {}
}
