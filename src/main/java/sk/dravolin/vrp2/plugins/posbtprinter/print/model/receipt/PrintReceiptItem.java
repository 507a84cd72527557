/*
 * Prints one receipt line item through a PrintWriter: its name, an optional reference-receipt line
 * for refunds and corrections, a four-column row of quantity, unit price, VAT label and total,
 * then optional lines for special tax regulation, voucher and seller. The constructor stores the
 * item and two flags, and print reads them on each call without changing them. The VAT column
 * takes its label from getZeroVatValue, and the row layout comes from the inherited getItemsCols
 * for the writer's line length.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptItemTypeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptItemDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing receipt item.
 */
public class PrintReceiptItem extends APrintReceiptItem {

    private ReceiptItemDto item;
    private Boolean isVatPayer;
    private Boolean isOldLayout;

    /**
     * Both Boolean flags are unboxed in getZeroVatValue, so they must be non-null by the time
     * print runs.
     */
    public PrintReceiptItem(ReceiptItemDto item, Boolean isVatPayer, Boolean isOldLayout) {
        this.item = item;
        this.isVatPayer = isVatPayer;
        this.isOldLayout = isOldLayout;
    }

    /**
     * Maps a seller ID type name to its printed label prefix; any other name returns an empty
     * string, so the ID then prints with no prefix.
     */
    private String getSellerIdTypeValue(String sellerIdType) {
        String sellerIdTypeRet = "";
        switch (sellerIdType) {
            case "ICO":
                sellerIdTypeRet =  "IČO: ";
                break;
            case "IC_DPH":
                sellerIdTypeRet =  "IČ DPH: ";
                break;
        }
        return sellerIdTypeRet;
    }

    /**
     * Maps a special regulation name to its printed sentence; names not listed here return an
     * empty string.
     */
    private String getSpecialRegulationValue(String specialRegulation) {
        String specialRegulationRet = "";
        switch (specialRegulation) {
            case "ART_WORKS":
                specialRegulationRet =  "Úprava zdaňovania prirážky - umelecké diela";
                break;
            case "COLLECTIVE_SUBJECTS_AND_ANTIQUES":
                specialRegulationRet =  "Úprava zdaňovania prirážky - zberateľské predmety a starožitnosti";
                break;
            case "USED_GOODS":
                specialRegulationRet =  "Úprava zdaňovania prirážky - použitý tovar";
                break;
            case "TRAVEL_AGENCIES":
                specialRegulationRet =  "Úprava zdaňovania prirážky - cestovné kancelárie";
                break;
            case "TAX_EXEMPTION":
                specialRegulationRet =  "Oslobodené od dane";
                break;
            case "TAX_OBLIGATION_TRANSFER":
                specialRegulationRet =  "Prenesenie daňovej povinnosti";
                break;
        }
        return specialRegulationRet;
    }

    /**
     * Chooses the label passed to formatVat with the rate: payer with old layout gives "OSL",
     * payer without it gives "INÉ", and a non-payer gets an empty string whatever the layout flag.
     */
    private String getZeroVatValue(Boolean isVatPayer, Boolean isOldLayout) {
        String zeroVatValue = "";
        if (isVatPayer && isOldLayout) {
            zeroVatValue = "OSL";
        } else if (isVatPayer) {
            zeroVatValue = "INÉ";
        }
        return zeroVatValue;
    }

    @Override
    public void print(PrintWriter writer) {
        // Name
        writer.writeTextLeft(PrintLocaleManager.formatReceiptItem(item), false);

        // ID pôvodného dokladu
        if (!TextUtils.isEmpty(item.getReferenceReceiptId()) && (item.getType().equals(ReceiptItemTypeDto.REFUND) || item.getType().equals(ReceiptItemTypeDto.CORRECTION))) {
            writer.writeTextLeft("ID pôvodného dokladu: " + item.getReferenceReceiptId(), false);
        }

        List<PrintWriterColumn> columns = new ArrayList<>();
        // Quantity, unit price, VAT and total price
        String v = PrintLocaleManager.formatNumber(item.getQuantity(), 0, 3) + "×";
        columns.add(new PrintWriterColumn(v, getItemsCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));

        // Unit price passes an explicit 2 to formatCurrency, while the total below uses the
        // one-argument form.
        v = PrintLocaleManager.formatCurrency(item.getUnitPriceWithVat(), 2);
        columns.add(new PrintWriterColumn(v, getItemsCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));

        v = PrintLocaleManager.formatVat(item.getVat().getVatRate(),  getZeroVatValue(isVatPayer, isOldLayout));
        columns.add(new PrintWriterColumn(v, getItemsCols(writer.lineLength())[2], PrintWriter.TextAlign.RIGHT));

        v = PrintLocaleManager.formatCurrency(item.getTotalPriceWithVat());
        columns.add(new PrintWriterColumn(v, getItemsCols(writer.lineLength())[3], PrintWriter.TextAlign.RIGHT));

        writer.writeColumns(columns, false);

        // Info block under item
        if (item.getSpecialRegulation() != null && item.getVat().getVatRate() != null
                && BigDecimal.ZERO.compareTo(item.getVat().getVatRate()) == 0) {
            writer.writeTextLeft(getSpecialRegulationValue(item.getSpecialRegulation().toString()), false);
        }

        if (!TextUtils.isEmpty(item.getVoucherNumber())) {
            writer.writeTextLeft("Číslo poukazu: " + item.getVoucherNumber(), false);
        }

        // The header prints when any of seller type, seller ID or seller info is present, and
        // comes before the detail lines below.
        if ((item.getSellerIdType() != null || !TextUtils.isEmpty(item.getSellerId())) || !TextUtils.isEmpty(item.getSellerInfo())) {
            writer.writeTextLeft("Predaj v mene:", false);
        }

        if (!TextUtils.isEmpty(item.getSellerId())) {
            writer.writeTextLeft(getSellerIdTypeValue(item.getSellerIdType().toString()) + item.getSellerId(), false);
        }

        if (!TextUtils.isEmpty(item.getSellerInfo())) {
            writer.writeTextLeft(PrintLocaleManager.sanitize(item.getSellerInfo()), false);
        }

        // Print blank line, if some info block was printed.
        if (item.getSpecialRegulation() != null || item.getVoucherNumber() != null || !TextUtils.isEmpty(item.getSellerId())) {
            writer.writeBlankLine();
        }
    }

}
