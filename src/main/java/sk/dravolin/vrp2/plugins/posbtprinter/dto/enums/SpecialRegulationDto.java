package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

///  Existuje 6 osobitných úprav: prenesenie daňovej povinnosti, oslobodenie od dane,
///  cestovné kancelárie, umelecké diela, použitý tovar a zberateľské predmety a starožitnosti.
public enum SpecialRegulationDto {
    /**
     * Jackson matches these by name, so every constant must keep its exact spelling.
     */
    TAX_OBLIGATION_TRANSFER,
    TAX_EXEMPTION,
    TRAVEL_AGENCIES,
    ART_WORKS,
    USED_GOODS,
    COLLECTIVE_SUBJECTS_AND_ANTIQUES
}
