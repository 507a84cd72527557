package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import t5.l_2;

public class TrxResBase {

    public Type type;

    /**
     * Never returns null. Reading before setType$api_release ends in a throw.
     */
    public final Type getType$api_release() {
        Type type = this.type;
        if (type != null) {
            return type;
        }
        l_2.p("type");
        throw null;
    }

    public final void setType$api_release(Type type) {
        l_2.e(type, "<set-?>");
        this.type = type;
    }
}
