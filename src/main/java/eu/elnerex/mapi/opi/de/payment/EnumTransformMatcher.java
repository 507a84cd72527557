/*
 * Selects custom Simple XML transforms for five enum types. For each it returns an inner transform
 * of the stored XmlSerializer, and for every other class it returns null.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

final class EnumTransformMatcher implements Matcher {

	private XmlSerializer serializer;

	EnumTransformMatcher(XmlSerializer xmlSerializer) {
		serializer = xmlSerializer;
	}

	@Override
	public final Transform match(Class type) throws Exception {
		// Matching is by exact class equality after the enum check, so non-enum classes and other
		// enums fall through to null.
		if (type.isEnum()) {
			if (type.equals(RequestType.class)) {
				// Creating the inner class binds each transform to this serializer instance.
				return serializer.new RequestTypeTransform(type);
			} else if (type.equals(ResultState.class)) {
				return serializer.new ResultStateTransform(type);
			} else if (type.equals(Result.class)) {
				return serializer.new ResultTransform(type);
			} else if (type.equals(DeviceTarget.class)) {
				return serializer.new DeviceTargetTransform(type);
			} else if (type.equals(CardCircuit.class)) {
				return serializer.new CardCircuitTransform(type);
			}
		}
		return null;
	}
}
