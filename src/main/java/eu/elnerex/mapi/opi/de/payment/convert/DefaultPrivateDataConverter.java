/*
 * Converts DefaultPrivateData to and from XML for Simple XML. read first loads the whole element
 * into an XmlNode tree. It then writes that tree back out as text and lets a fresh Persister bind
 * the text, after which it walks the direct children for names outside KNOWN. write goes the other
 * way: a Persister renders the object to a string, which is parsed into an XmlNode tree and copied
 * onto the output node the framework supplied.
 */
package eu.elnerex.mapi.opi.de.payment.convert;

import eu.elnerex.mapi.opi.de.payment.DefaultPrivateData;
import eu.elnerex.mapi.opi.de.payment.XmlSerializer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;
import org.simpleframework.xml.stream.OutputNode;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes a PrivateData element through DefaultPrivateData's annotations (with the
 * serializer's enum transforms). A child element those annotations do not name is terminal
 * configuration data: it is kept by name with its text.
 */
public class DefaultPrivateDataConverter implements Converter<DefaultPrivateData> {

    /**
     * Built once, when the class loads, from the fields DefaultPrivateData declares itself;
     * annotations on inherited fields are not counted.
     */
    private static final Set<String> KNOWN = knownElements();

    @Override
    public DefaultPrivateData read(InputNode node) throws Exception {
        XmlNode element = XmlNode.read(node);
        // false turns strict mode off, so child elements the annotations don't name are skipped
        // instead of failing the read.
        DefaultPrivateData data = persister().read(DefaultPrivateData.class, element.toXml(), false);
        // Only direct children are checked; an unknown element nested deeper is not added as
        // configuration data.
        for (XmlNode child : element.children) {
            if (!KNOWN.contains(child.name)) {
                // child.value is the text read for that element and may be null when it has none.
                data.addConfigurationData(child.name, child.value);
            }
        }
        return data;
    }

    @Override
    public void write(OutputNode node, DefaultPrivateData value) throws Exception {
        StringWriter xml = new StringWriter();
        // The rendered XML includes its own root element. Only that root's content is copied onto
        // node, so node keeps the name the framework gave it.
        persister().write(value, xml);
        XmlNode written = XmlNode.read(NodeBuilder.read(new StringReader(xml.toString())));
        written.copyContentTo(node);
    }

    private static Persister persister() {
        // A new Persister on each call, using the shared serializer's matcher so enums are
        // transformed the same way as in other messages.
        return new Persister(XmlSerializer.instance().matcher());
    }

    private static Set<String> knownElements() {
        Set<String> names = new HashSet<>();
        for (Field field : DefaultPrivateData.class.getDeclaredFields()) {
            Element element = field.getAnnotation(Element.class);
            ElementList list = field.getAnnotation(ElementList.class);
            Path path = field.getAnnotation(Path.class);
            if (element != null) {
                names.add(element.name());
            }
            if (list != null) {
                // For a list field the entry name is recorded, not the list name, because inline
                // entries appear as direct children.
                names.add(list.entry());
            }
            if (path != null) {
                names.add(path.value());
            }
        }
        return names;
    }

    /**
     * An element read into memory: name, attributes, text and child elements.
     */
    private static final class XmlNode {
        final String name;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<XmlNode> children = new ArrayList<>();
        String value;

        private XmlNode(String name) {
            this.name = name;
        }

        static XmlNode read(InputNode node) throws Exception {
            XmlNode element = new XmlNode(node.getName());
            for (String attribute : node.getAttributes()) {
                element.attributes.put(attribute, node.getAttribute(attribute).getValue());
            }
            // The text is read before the loop below walks the children, since the input node is
            // read forward.
            element.value = node.getValue();
            InputNode child;
            // getNext returns null when no children are left; each child is read recursively,
            // giving the full subtree.
            while ((child = node.getNext()) != null) {
                element.children.add(read(child));
            }
            return element;
        }

        void copyContentTo(OutputNode node) throws Exception {
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                node.setAttribute(attribute.getKey(), attribute.getValue());
            }
            // Whitespace-only text is skipped, so the indentation in the Persister's formatted
            // output is not copied as a value.
            if (value != null && !value.trim().isEmpty()) {
                node.setValue(value);
            }
            for (XmlNode child : children) {
                // getChild creates a new child element under node, named after the read child.
                child.copyContentTo(node.getChild(child.name));
            }
        }

        String toXml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                // Values are escaped so the text can be parsed again; for example "a<b" becomes
                // "a&lt;b".
                sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
            }
            sb.append('>');
            if (value != null) {
                sb.append(escape(value));
            }
            for (XmlNode child : children) {
                sb.append(child.toXml());
            }
            return sb.append("</").append(name).append('>').toString();
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
