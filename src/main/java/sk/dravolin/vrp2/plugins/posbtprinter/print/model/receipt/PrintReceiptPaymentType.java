/*
 * Prints one payment line of a receipt. A payment whose type code is "VALUT" gets a second row
 * with its currency, sum and exchange rate; any other payment gets only the name-and-amount row.
 * Both branches build that first row the same way with the inherited getTotalCols, and the second
 * row uses getPaymentCols for the same line length.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.PaymentDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing Payment type.
 */
public class PrintReceiptPaymentType extends APrintReceiptItem {
    private PaymentDto payment;

    public PrintReceiptPaymentType(PaymentDto payment) {
        this.payment = payment;
    }

    @Override
    public void print(PrintWriter writer) {
        // If it is paid in foreign currency
        String paymentCurrencyCode = "VALUT";
        // Putting the constant on the left means a null code falls to the else branch instead of
        // throwing.
        if (paymentCurrencyCode.equals(payment.getPaymentType().getCode())) {
            // First line
            List<PrintWriterColumn> columns = new ArrayList<>();
            columns.add(new PrintWriterColumn(payment.getPaymentType().getPaymentType(), getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
            columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(payment.getAmount()), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);

            // Second line
            columns = new ArrayList<>();
            columns.add(new PrintWriterColumn(payment.getCurrency(), getPaymentCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));

            // The sum passes 2 to formatNumber and the exchange rate below passes 5, so the rate
            // is printed with finer detail than the sum.
            String sumString = "SUMA: " + PrintLocaleManager.formatNumber(payment.getSum(), 2);
            columns.add(new PrintWriterColumn(sumString, getPaymentCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));

            String rateString = "KURZ: " +  PrintLocaleManager.formatNumber(payment.getExchangeRate(), 5);
            columns.add(new PrintWriterColumn(rateString, getPaymentCols(writer.lineLength())[2], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        } else {
            // Any other payment type
            List<PrintWriterColumn> columns = new ArrayList<>();
            columns.add(new PrintWriterColumn(payment.getPaymentType().getPaymentType(), getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
            columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(payment.getAmount()), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        }
    }
}
