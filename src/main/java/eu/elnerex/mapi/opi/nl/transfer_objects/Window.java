package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The lines a terminal shows in one of its display windows, named by the window's description.
 */
@Root(name = "Window")
public class Window {

    @XmlAttribute(name = "Name")
    @Attribute(name = "Name", required = false)
    private String name;

    @XmlElement(name = "DisplayLine")
    @ElementList(entry = "DisplayLine", inline = true, required = false)
    private List<String> displayLines;

    private Window() {
    }

    public Window(String name, List<String> displayLines) {
        this.name = name;
        this.displayLines = displayLines;
    }
}
