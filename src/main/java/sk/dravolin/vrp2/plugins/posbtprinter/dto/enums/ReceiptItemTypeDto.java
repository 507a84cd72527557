package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

///  Existujú 7 typov položiek dokladu: VRÁTENIE, NEGATÍVNE, POZITÍVNE, ZÁLOHA, OPRAVA, ODPOČET\_ZÁLOHY a VÝMENA\_POUKAZU.
public enum ReceiptItemTypeDto {
    /**
     * Jackson matches these constants by name, so renaming one breaks existing input.
     */
    REFUND,
    NEGATIVE,
    POSITIVE,
    ADVANCE,
    CORRECTION,
    DEDUCTED_ADVANCE,
    VOUCHER_EXCHANGE
}
