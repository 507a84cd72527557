package app.payment;

import cz.mivebex.orchestrator.api.OrchestratorAPI;

import eu.elnerex.mapi.core.terminal.LanguageCode;

import t5.l_2;

public final class OrchestratorConfigurator {
    public static final OrchestratorConfigurator INSTANCE = new OrchestratorConfigurator();

    public static final void setTargetApp(String applicationId) {
        l_2.e(applicationId, "applicationId");
        // Set on the shared OrchestratorAPI instance, so it applies to every later caller.
        OrchestratorAPI.INSTANCE.setTARGET_APP(applicationId);
    }

    public static final void setLanguage(LanguageCode lang) {
        l_2.e(lang, "lang");
        // Stored in TerminalStateHolder, which holds CS until this is called.
        TerminalStateHolder.setLanguage(lang);
    }

    private OrchestratorConfigurator() {}
}
