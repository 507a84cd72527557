package cz.mivebex.orchestrator.api.response;

import t5.g_2;
import t5.l_2;

public abstract class TrxRes extends TrxResBase {

    public String id;

    // Constructor used by subclasses; the argument is an unused marker.
    public TrxRes(g_2 marker) {
        this();
    }

    public final String getId() {
        return getId$api_release();
    }

    /**
     * Never returns null. Reading before setId$api_release ends in a throw, and every subclass
     * shown here sets the id in its constructor.
     */
    public String getId$api_release() {
        String id = this.id;
        if (id != null) {
            return id;
        }
        l_2.p("id");
        throw null;
    }

    public void setId$api_release(String id) {
        l_2.e(id, "<set-?>");
        this.id = id;
    }

    private TrxRes() {}
}
