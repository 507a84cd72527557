/*
 * Inspects raw OPI XML messages from a terminal. It parses them with a DOM builder whose external
 * entity and external DTD loading are switched off where the parser supports this. It then takes
 * the first RequestID or RequestType attribute through precompiled XPath expressions. The
 * card-service and device-request checks are plain case-insensitive substring tests, and the
 * E-Journal section is cut out of the raw text by regular expression instead of being parsed. The
 * builder and expressions are created once and reused by every call; the JDK does not make
 * DocumentBuilder or XPathExpression thread-safe, so one instance should not be shared across
 * concurrent threads.
 */
package eu.elnerex.mapi.opi.core;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OpiMessageAnalyzer {

    private DocumentBuilder builder;
    private XPath xPath;
    private XPathExpression requestIdXpathExpression;
    private XPathExpression requestTypeXpathExpression;

    public OpiMessageAnalyzer() {
        this.initialize();
    }

    /**
     * Any failure while building the parser, XPath or expressions is rethrown unchecked, so
     * construction fails instead of leaving null fields behind.
     */
    private void initialize() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With these features off, parsing does not fetch external entities or DTDs named
            // inside a message.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            this.builder = factory.newDocumentBuilder();
            this.xPath = XPathFactory.newInstance().newXPath();
            this.requestIdXpathExpression = xPath.compile("//@RequestID");
            this.requestTypeXpathExpression = xPath.compile("//@RequestType");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * An unsupported feature makes setFeature throw ParserConfigurationException; swallowing it
     * lets construction go on, but that feature keeps the parser's default.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException exception) {
            // the parser does not support this feature
        }
    }

    /**
     * Unlike the other extractors, malformed XML or an I/O or XPath failure here raises a
     * RuntimeException. Empty therefore means only that the message parsed but has no RequestID
     * attribute. For example, <CardServiceRequest RequestID="7"/> gives Optional of "7".
     */
    public Optional<String> extractRequestId(String message) {
        try {
            // getBytes("UTF-8") can throw UnsupportedEncodingException, an IOException, so the
            // catch below covers it; a null message throws NullPointerException here.
            Document document = builder.parse(new ByteArrayInputStream(message.getBytes("UTF-8")));
            final NodeList requestIdAttribute = (NodeList) this.requestIdXpathExpression.evaluate(document, XPathConstants.NODESET);
            if (requestIdAttribute != null && requestIdAttribute.getLength() > 0) {
                return Optional.of(requestIdAttribute.item(0).getNodeValue());
            }
        } catch (IOException | XPathExpressionException | SAXException exception) {
            throw new RuntimeException("Failed to extract requestId from XML message", exception);
        }

        return Optional.empty();
    }

    /**
     * Any parse, I/O or XPath failure is swallowed and reported as empty, the same as a
     * well-formed message with no RequestType attribute.
     */
    public Optional<String> extractRequestType(String message) {
        try {
            Document document = builder.parse(new ByteArrayInputStream(message.getBytes("UTF-8")));
            final NodeList requestTypeAttribute = (NodeList) this.requestTypeXpathExpression.evaluate(document, XPathConstants.NODESET);
            if (requestTypeAttribute != null && requestTypeAttribute.getLength() > 0) {
                return Optional.of(requestTypeAttribute.item(0).getNodeValue());
            }
        } catch (IOException | XPathExpressionException | SAXException exception) {
        }

        return Optional.empty();
    }

    /**
     * True only when the first RequestType attribute equals "AbortRequest" exactly, case included;
     * unparseable messages and messages without the attribute give false.
     */
    public boolean isAbortRequest(String message) {
        try {
            Document document = builder.parse(new ByteArrayInputStream(message.getBytes("UTF-8")));
            final NodeList requestTypeAttribute = (NodeList) this.requestTypeXpathExpression.evaluate(document, XPathConstants.NODESET);
            if (requestTypeAttribute != null && requestTypeAttribute.getLength() > 0) {
                return "AbortRequest".equals(requestTypeAttribute.item(0).getNodeValue());
            }
        } catch (IOException | XPathExpressionException | SAXException exception) {
        }

        return false;
    }

    /**
     * Case-insensitive substring test. It matches "<CardServiceRequest", "<ServiceRequest" or
     * "<cardservice" anywhere in the text, and gives false for null.
     */
    public boolean isCardServiceMessage(String message) {
        return message != null && (message.toLowerCase().contains("<cardservice") || message.toLowerCase().contains("<service"));
    }

    /**
     * A space must follow the tag name, so "<DeviceRequest>" with no attributes gives false. A
     * null message throws NullPointerException.
     */
    public boolean isDeviceRequest(String message) {
        return message.toLowerCase().contains("<devicerequest ");
    }

    /**
     * Stream.of evaluates both searches eagerly. The first present result wins, so a full
     * <E-Journal>…</E-Journal> element beats an empty <E-Journal/> tag. If neither is found, the
     * "No E-Journal element found" exception is wrapped again by the catch below.
     */
    public String retrieveEJournalXml(String xmlFull) {
        try {
            return Stream.of(
                            findByPattern(xmlFull, "<E-Journal>(.*)</E-Journal>"),
                            findByPattern(xmlFull, "<E-Journal/>")
                    )
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst().orElseThrow(() -> new RuntimeException("No E-Journal element found"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The pattern is compiled on every call. CASE_INSENSITIVE also accepts "<e-journal>", and
     * DOTALL lets .* span line breaks. Because .* is greedy, text holding two E-Journal elements
     * yields one match from the first opening tag to the last closing tag.
     */
    private Optional<String> findByPattern(String xmlFull, String pattern) {
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(xmlFull);
        return matcher.find() ? Optional.of(matcher.group()) : Optional.empty();
    }

}
