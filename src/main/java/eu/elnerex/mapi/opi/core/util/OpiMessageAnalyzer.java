/*
 * Inspects OPI XML messages held as strings. The constructor builds one DOM parser and one
 * compiled XPath for the RequestID attribute, and every extractRequestId call on the instance
 * reuses them. The classifying checks are substring tests on lowercased text, and
 * retrieveEJournalXml cuts the E-Journal element out with regular expressions without parsing.
 */
package eu.elnerex.mapi.opi.core.util;

import java.util.Optional;
import java.util.stream.Stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    private XPathExpression requestIdXpathExpression;
    private XPath xPath;

    public OpiMessageAnalyzer() {
        initialize();
    }

    /**
     * Compiles the pattern on every call; matching ignores case, DOTALL lets .* cross line breaks,
     * and the whole match is returned, tags included.
     */
    private Optional<String> findByPattern(String xmlFull, String pattern) {
        Pattern regexPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = regexPattern.matcher(xmlFull);
        if (matcher.find()) {
            return Optional.of(matcher.group());
        }
        return Optional.empty();
    }

    /**
     * setFeature throws when a parser does not know the feature; ignoring that lets the builder
     * still be created.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException ignored) {
            // feature not recognised by this parser implementation
        }
    }

    private void initialize() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // These settings stop the parser from fetching external entities and external DTDs
            // named in a message.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            builder = factory.newDocumentBuilder();
            xPath = XPathFactory.newInstance().newXPath();
            requestIdXpathExpression = xPath.compile("//@RequestID");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Optional<String> extractRequestId(String xmlMessage) {
        try {
            Document doc = builder.parse(new ByteArrayInputStream(xmlMessage.getBytes("UTF-8")));

            // //@RequestID matches that attribute on any element, and item(0) is the first in
            // document order; malformed XML ends in an unchecked exception.
            NodeList nodeList = (NodeList) requestIdXpathExpression.evaluate(doc, XPathConstants.NODESET);
            if (nodeList == null || nodeList.getLength() <= 0) {
                return Optional.empty();
            }

            return Optional.of(nodeList.item(0).getNodeValue());
        } catch (IOException | XPathExpressionException | SAXException e) {
            throw new RuntimeException("Failed to extract requestId from XML message", e);
        }
    }

    public boolean isCardServiceMessage(String message) {
        // Null gives false; the prefix also matches longer tag names such as <CardServiceRequest
        // and <CardServiceResponse.
        return message != null && message.toLowerCase().contains("<cardservice");
    }

    public boolean isDeviceRequest(String message) {
        // The trailing space means only a tag followed by attributes matches: <DeviceRequest
        // RequestID="1"> does, <DeviceRequest> does not.
        return message.toLowerCase().contains("<devicerequest ");
    }

    public String retrieveEJournalXml(String xmlFull) {
        try {
            // The full element is tried before the self-closing form; .* is greedy, so with
            // several E-Journal elements the match runs from the first opening tag to the last
            // closing one.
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

}
