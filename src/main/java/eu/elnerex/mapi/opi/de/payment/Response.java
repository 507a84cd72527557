package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.requests.ResultState;

import org.simpleframework.xml.Attribute;

/**
 * What every OPI-DE response from the terminal carries: its overall result and the type of the
 * request it answers.
 */
public class Response {

    @Attribute(name = "OverallResult", required = false)
    protected ResultState overallResult;

    @Attribute(name = "RequestType", required = false)
    protected RequestType requestType;

    public ResultState overallResult() {
        return overallResult;
    }

    @Override
    public String toString() {
        return "Response{overallResult=" + overallResult + ", requestType=" + requestType + '}';
    }
}
