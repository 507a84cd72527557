/*
 * Turns a cash-register receipt into the ordered list of print items that make it up, and the list
 * order is the print order. The header comes first, and the receipt type then selects the body.
 * Invoices get an invoice total plus payment lines, deposits and withdrawals get one amount line,
 * and any other type gets item lines, a price total, payment lines and, for VAT payers, a VAT
 * table. The dynamic text, static text and QR code are then appended, each under its own
 * condition.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.cashregister.CashRegisterDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.OrganizationDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptTypeNameDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.PaymentDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptItemDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.VatSummaryDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomain;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

public class PrintReceipt implements PrintDomain {

    private CashRegisterDto cashRegister;
    private ReceiptDto receipt;
    /**
     * Passed to the header and used to gate the QR code, so a call with false prints no receipt
     * ID, OKP or QR code.
     */
    private boolean isNewReceipt;

    public PrintReceipt(final ReceiptDto receipt, final CashRegisterDto cashRegister, final boolean isNewReceipt) {

        this.receipt = receipt;
        this.cashRegister = cashRegister;
        this.isNewReceipt = isNewReceipt;
    }

    @Override
    public List<PrintDomainItem> preparePrintData() {

        List<PrintDomainItem> result = new ArrayList<>();

        result.add(new PrintReceiptHeader(cashRegister, receipt, isNewReceipt));

        if (ReceiptTypeNameDto.INVOICE.equals(receipt.getReceiptTypeName())) {
            result.add(new PrintReceiptInvoiceItem(receipt));

            if (receipt.getPayments() != null && !receipt.getPayments().isEmpty()) {
                for (PaymentDto payment : receipt.getPayments()) {
                    result.add(new PrintReceiptPaymentType(payment));
                }
            }
        } else if (ReceiptTypeNameDto.DEPOSIT.equals(receipt.getReceiptTypeName())
                || ReceiptTypeNameDto.WITHDRAW.equals(receipt.getReceiptTypeName())) {
            result.add(new PrintReceiptDepositWithdrawItem(receipt));
        } else {

            // The receipt's own organization wins, and when it is null the cash register's
            // organization is used. PrintReceiptHeader uses the same rule, so the body and the
            // header agree on VAT payer status.
            OrganizationDto organization;
            if (receipt.getOrganization() == null) {
                organization = cashRegister.getOrganization();
            } else {
                organization = receipt.getOrganization();
            }

            // A null or empty item list adds no item lines, but the price total below is still
            // added.
            if (receipt.getItems() != null && !receipt.getItems().isEmpty()) {
                for (ReceiptItemDto item : receipt.getItems()) {
                    result.add(new PrintReceiptItem(item, organization.getVatPayer(), receipt.getOldLayout()));
                }
            }

            result.add(new PrintReceiptPriceTotal(receipt));

            if (receipt.getPayments() != null && !receipt.getPayments().isEmpty()) {
                for (PaymentDto payment : receipt.getPayments()) {
                    result.add(new PrintReceiptPaymentType(payment));
                }
            }

            // The VAT block needs both a summary list and a VAT-paying organization. One header
            // and one total frame one line per summary entry.
            if (receipt.getVatSummary() != null && organization.getVatPayer()) {
                result.add(new PrintReceiptVatHeader());

                for (VatSummaryDto vate : receipt.getVatSummary()) {
                    result.add(new PrintReceiptVatItem(vate, organization.getVatPayer(), receipt.getOldLayout()));
                }

                result.add(new PrintReceiptVatTotal(receipt.getVatSummary()));
            }
        }

        // Deposit and withdrawal slips never get the dynamic or static texts, and each text is
        // added only when it is non-empty.
        if ((receipt.getReceiptTypeName() != ReceiptTypeNameDto.DEPOSIT) && (receipt.getReceiptTypeName() != ReceiptTypeNameDto.WITHDRAW)) {
            if (!TextUtils.isEmpty(receipt.getDynamicText())) {
                result.add(new PrintReceiptDynamicText(receipt.getDynamicText()));
            }

            if (!TextUtils.isEmpty(receipt.getStaticText())) {
                result.add(new PrintReceiptStaticText(receipt.getStaticText()));
            }
        }

        // The QR code goes only on new receipts that have a non-empty receipt ID and a type other
        // than invalid, deposit or withdrawal. For example, a call with isNewReceipt false for a
        // sale prints no QR code.
        if (isNewReceipt && (ReceiptTypeNameDto.INVALID != receipt.getReceiptTypeName())
                && (ReceiptTypeNameDto.DEPOSIT != receipt.getReceiptTypeName())
                && (ReceiptTypeNameDto.WITHDRAW != receipt.getReceiptTypeName())
                && !TextUtils.isEmpty(receipt.getReceiptId())) {
            result.add(new PrintReceiptQrCode(receipt));
        }

        return result;
    }
}
