/*
 * Pairs a customer identifier string with an idType that says which kind of identifier it is. Both
 * start null, and nothing checks that they agree.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.CustomerIdType;

public class CustomerDto {
    private String id;
    private CustomerIdType idType;

    public CustomerDto() {
    }

    public String getId() {
        return id;
    }

    public CustomerIdType getIdType() {
        return idType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(CustomerIdType idType) {
        this.idType = idType;
    }
}
