/*
 * Read-only holder of one component's name and version, filled by Simple XML from attributes;
 * either accessor returns null when its attribute is absent.
 */
package eu.elnerex.mapi.opi.de.payment;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One software component of the terminal and its version.
 */
@Root(name = "ProcessingUnit")
public class ProcessingUnit {

    @Attribute(name = "ComponentName", required = false)
    private String componentName;

    @Attribute(name = "Version", required = false)
    private String version;

    public String componentName() {
        return componentName;
    }

    public String version() {
        return version;
    }
}
