package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The request types the terminal supports (RequestTypes element of a service response).
 */
@Root(name = "RequestTypes")
public class RequestTypes {

    @ElementList(entry = "RequestType", inline = true, required = false)
    public List<RequestType> requestTypes = new ArrayList<>();
}
