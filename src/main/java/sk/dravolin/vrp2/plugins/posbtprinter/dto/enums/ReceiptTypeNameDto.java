/*
 * Maps each receipt type to a fixed heading text ending in "Č.", which getTypeName returns.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum ReceiptTypeNameDto {
    VALID(
            "POKLADNIČNÝ DOKLAD Č."
    ),
    INVALID("NEPLATNÝ DOKLAD Č."
    ),
    DEPOSIT("VKLAD Č."
    ),
    WITHDRAW("VÝBER Č."
    ),
    INVOICE("ÚHRADA FAKTÚRY Č."
    ),
    ADVANCE_PAYMENT("POKLADNIČNÝ DOKLAD NA PRIJATÚ ZÁLOHU Č.");

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private String typeName;

    ReceiptTypeNameDto(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
