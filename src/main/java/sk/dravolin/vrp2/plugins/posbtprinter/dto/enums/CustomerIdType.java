package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

///  Existujú 4 typy zákazníkov: IČO, DIČ, IČ DPH a INÉ.
public enum CustomerIdType {
    ICO,
    DIC,
    IC_DPH,
    /**
     * INE covers any customer identifier that is not ICO, DIC or IC_DPH.
     */
    INE
}
