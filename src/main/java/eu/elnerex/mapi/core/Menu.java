/*
 * Holds the fields of a terminal menu or prompt. It is built either with one all-argument
 * constructor or with chained setters, each of which assigns a field and returns the same
 * instance. Every field is a boxed or reference type, so a field that is never set stays null.
 * Accessors return the stored references as they are, without copies. generateHash turns the
 * password plus a cashier ID into a SHA-256 digest written as lowercase hex.
 */
package eu.elnerex.mapi.core;

import eu.elnerex.mapi.core.payment.TextLine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public class Menu {
    private Double amount;
    private String chars;
    private String command;
    private Boolean confirmation;
    private Integer decimal;
    private Map<String, String> item;
    private Integer length;
    private String password;
    private Integer selectedItem;
    private List<TextLine> textLines;
    private List<String> ticket;
    private String title;
    private String unpredictableNumber;

    public Menu() {
    }

    public Menu amount(final Double amount) {
        this.amount = amount;
        return this;
    }

    public Menu chars(final String chars) {
        this.chars = chars;
        return this;
    }

    public Menu command(final String command) {
        this.command = command;
        return this;
    }

    public Menu confirmation(final Boolean confirmation) {
        this.confirmation = confirmation;
        return this;
    }

    public Menu decimal(final Integer decimal) {
        this.decimal = decimal;
        return this;
    }

    public Menu item(final Map<String, String> item) {
        this.item = item;
        return this;
    }

    public Menu length(final Integer length) {
        this.length = length;
        return this;
    }

    public Menu password(final String password) {
        this.password = password;
        return this;
    }

    public Menu selectedItem(final Integer selectedItem) {
        this.selectedItem = selectedItem;
        return this;
    }

    public Menu textLines(final List<TextLine> textLines) {
        this.textLines = textLines;
        return this;
    }

    public Menu ticket(final List<String> ticket) {
        this.ticket = ticket;
        return this;
    }

    public Menu title(final String title) {
        this.title = title;
        return this;
    }

    public Menu unpredictableNumber(final String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
        return this;
    }

    /**
     * The parameter order differs from the field order, so positional callers must follow this
     * signature; for example amount comes tenth and confirmation comes last.
     */
    public Menu(final String title, final Map<String, String> item, final Integer selectedItem, final String unpredictableNumber, final String password, final Integer length, final String command, final Integer decimal, final String chars, final Double amount, final List<String> ticket, final List<TextLine> textLines, final Boolean confirmation) {
        this.title = title;
        this.item = item;
        this.selectedItem = selectedItem;
        this.unpredictableNumber = unpredictableNumber;
        this.password = password;
        this.length = length;
        this.command = command;
        this.decimal = decimal;
        this.chars = chars;
        this.amount = amount;
        this.ticket = ticket;
        this.textLines = textLines;
        this.confirmation = confirmation;
    }

    public Double amount() {
        return this.amount;
    }

    public String chars() {
        return this.chars;
    }

    public String command() {
        return this.command;
    }

    public Boolean confirmation() {
        return this.confirmation;
    }

    public Integer decimal() {
        return this.decimal;
    }

    public Map<String, String> item() {
        return this.item;
    }

    public Integer length() {
        return this.length;
    }

    public String password() {
        return this.password;
    }

    public Integer selectedItem() {
        return this.selectedItem;
    }

    public List<TextLine> textLines() {
        return this.textLines;
    }

    public List<String> ticket() {
        return this.ticket;
    }

    public String title() {
        return this.title;
    }

    public String unpredictableNumber() {
        return this.unpredictableNumber;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, so a 32-byte SHA-256 digest yields a
     * 64-character string.
     */
    private String bytesToHex(final byte[] bytes) {
        final StringBuilder hexString = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into a value from 0 to 255 before
            // conversion; for example byte -1 becomes 255 and prints as ff rather than a
            // sign-extended ffffffff.
            final String hex = Integer.toHexString(0xff & bytes[i]);
            // toHexString drops leading zeros, so a value below 16 needs padding; byte 10 gives a,
            // which is written as 0a.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    private String sha256(final String input) throws NoSuchAlgorithmException {
        // Encoding with UTF-8 fixes the input bytes, so the same text gives the same digest
        // whatever the platform default charset is. A NoSuchAlgorithmException from getInstance is
        // passed up to the caller.
        final byte[] hash = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
        return bytesToHex(hash);
    }

    public String generateHash(final String cashierID) throws NoSuchAlgorithmException {
        // Plain concatenation puts the password first and the cashier ID directly after it; for
        // password 1234 and cashier 7 the hashed text is 12347.
        return sha256(password + cashierID);
    }
}
