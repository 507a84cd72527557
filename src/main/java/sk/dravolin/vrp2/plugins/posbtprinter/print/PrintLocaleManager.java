/*
 * Turns receipt data into printable strings using one shared Slovak locale and fixed date
 * patterns. Each static method builds a fresh formatter per call, so calls share no formatter
 * state. Number and currency output has every character matched by \s removed, and sanitize swaps
 * characters outside a fixed allow-list for underscores.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptItemTypeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.AddressDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptItemDto;

public class PrintLocaleManager {

    /**
     * Every number and receipt-number formatter reads this public mutable field at call time, so
     * reassigning it changes later output. The date formatters ignore it.
     */
    public static Locale locale = new Locale("sk", "SK");

    public static final String DATE_PATTERN_SHORT = "dd.MM.yyyy";
    public static final String TIME_PATTERN_SHORT = "HH:mm";
    /**
     * A negated character class: the leading ^ matches characters absent from the list, and the
     * trailing + takes a whole run at once. So two adjacent newlines between a and b become one
     * underscore, giving a_b.
     */
    public static final String ALLOWED_CHARS_REGEXP =
            "[^! \"#$%&'()\\*\\+,-\\./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ\\[\\\\\\]^_`" +
                    "abcdefghijklmnopqrstuvwxyz\\{\\|\\}~äáćéíĺńóŕśúýźůÄÁĆÉÍĹŃÓŔŚÚÝŹŮčďěľňôřšťž" +
                    "ČĎĚĽŇÔŘŠŤŽőöűüŐÖŰÜß€§µ°’‘˝ˇ´„“ˇ‚’‘©®™Ø²³–]+";

    /**
     * An attached service's name wins over the item's own name. The type checks call equals on the
     * enum constant, so a null type adds no suffix.
     */
    public static String formatReceiptItem(ReceiptItemDto receiptItem) {
        StringBuilder result = new StringBuilder();
        if (receiptItem.getService() != null) {
            result.append(receiptItem.getService().getName().trim());
        } else {
            result.append(receiptItem.getItemName().trim());
        }
        if (ReceiptItemTypeDto.REFUND.equals(receiptItem.getType())) {
            result.append(" (Vrátená položka)");
        }
        if (ReceiptItemTypeDto.CORRECTION.equals(receiptItem.getType())) {
            result.append(" (Opravná položka)");
        }
        return result.toString();
    }

    /**
     * Pads with zeros to at least four digits: 7 becomes 0007, while 12345 prints in full.
     */
    public static String formatReceiptNumber(Long value) {
        return String.format(locale, "%04d", value);
    }

    public static String formatAddress(AddressDto address) {
        return address.getStreet() + ", " + address.getZipCode() + " " + address.getCity();
    }

    /**
     * A percent formatter multiplies by 100, so rates come in as fractions: 0.2 yields 20 with the
     * percent sign.
     */
    public static String formatPercent(BigDecimal value) {
        NumberFormat format = NumberFormat.getPercentInstance(locale);
        return format.format(value).replaceAll("\\s", "");
    }

    public static String formatCurrency(BigDecimal value) {
        return formatCurrency(value, 2);
    }

    /**
     * If minFractionDigits exceeds the formatter's current maximum, the maximum is raised to
     * match, so the requested minimum is always honoured.
     */
    public static String formatCurrency(BigDecimal value, int minFractionDigits) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMinimumFractionDigits(minFractionDigits);
        return format.format(value).replaceAll("\\s", "");
    }

    /**
     * compareTo is used rather than equals because BigDecimal.equals also compares scale. This way
     * both 0 and 0.00 return the label.
     */
    public static String formatVat(BigDecimal rate, String nonVatLabel) {
        if (rate == null) {
            return "";
        }
        if (BigDecimal.ZERO.compareTo(rate) == 0) {
            return nonVatLabel;
        }
        return formatPercent(rate);
    }

    public static String formatNumber(BigDecimal value, int decimalDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(decimalDigits);
        return format.format(value);
    }

    public static String formatNumber(BigDecimal value,
                                      int minFractionDigits,
                                      int maxFractionDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setMaximumFractionDigits(maxFractionDigits);
        return format.format(value);
    }

    /**
     * Uses the default locale and time zone, not the locale field. It builds the same pattern as
     * formatReceiptDatetime, but each keeps its own copy.
     */
    public static String formatClosureDatetime(Date value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_SHORT + " " + TIME_PATTERN_SHORT);
        return dateFormat.format(value);
    }

    public static String formatReceiptDatetime(Date value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_SHORT + " " + TIME_PATTERN_SHORT);
        return dateFormat.format(value);
    }

    /**
     * Nahradí všetky nepovolené znaky v texte podčiarkovníkom.
     */
    public static String sanitize(String text) {
        // TextUtils.isEmpty is true for both null and zero-length text, so neither reaches the
        // regex.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll(ALLOWED_CHARS_REGEXP, "_");
    }

}
