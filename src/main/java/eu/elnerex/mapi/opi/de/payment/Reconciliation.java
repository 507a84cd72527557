/*
 * Holds the TotalAmount entries of a reconciliation, mapped as repeated inline TotalAmount
 * elements.
 */
package eu.elnerex.mapi.opi.de.payment;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;
import java.util.List;

public class Reconciliation {

	@ElementList(entry = "TotalAmount", inline = true, required = false)
	private List<TotalAmount> totalAmount;

	public Reconciliation() {
		// Starts empty, so totalAmount() is non-null until the setter is given null.
		totalAmount = new ArrayList<>();
	}

	public Reconciliation totalAmount(List<TotalAmount> totalAmount) {
		this.totalAmount = totalAmount;
		return this;
	}

	public List<TotalAmount> totalAmount() {
		return totalAmount;
	}

	public String toString() {
		return "Reconciliation(totalAmount=" + this.totalAmount() + ")";
	}

}
