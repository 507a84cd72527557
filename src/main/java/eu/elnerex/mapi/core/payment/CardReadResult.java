package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.requests.ResultState;

/**
 * Holds the data read from a card: its circuit, expiry date, three tracks and hash data, plus the
 * state field inherited from Result. A result can be filled with the chained setters on the object
 * itself or through the nested builder. The builder collects the same six values and passes them
 * to the six-argument constructor. Neither path assigns state.
 */
public class CardReadResult extends Result {

  private String cardCircuit;
  private String expiryDate;
  private String track1;
  private String track2;
  private String track3;
  private String hashData;

  public CardReadResult() {
  }

  /**
   * Each setter changes this object and returns it, so calls can be chained, for example new
   * CardReadResult(state).cardCircuit(c).track2(t) to give a state-built result card data.
   */
  public CardReadResult cardCircuit(String cardCircuit) {
    this.cardCircuit = cardCircuit;
    return this;
  }

  public CardReadResult expiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
    return this;
  }

  public CardReadResult hashData(String hashData) {
    this.hashData = hashData;
    return this;
  }

  public CardReadResult track1(String track1) {
    this.track1 = track1;
    return this;
  }

  public CardReadResult track2(String track2) {
    this.track2 = track2;
    return this;
  }

  public CardReadResult track3(String track3) {
    this.track3 = track3;
    return this;
  }

  /**
   * Of the three constructors, only this one assigns the inherited state, and it leaves all six
   * card fields null.
   */
  public CardReadResult(ResultState state) {
    this.state = state;
  }

  /**
   * Getters have the same names as the setters and differ only in taking no argument.
   */
  public String cardCircuit() {
    return this.cardCircuit;
  }

  public String expiryDate() {
    return this.expiryDate;
  }

  public String hashData() {
    return this.hashData;
  }

  public String track1() {
    return this.track1;
  }

  public String track2() {
    return this.track2;
  }

  public String track3() {
    return this.track3;
  }
  /**
   * The argument order is circuit, expiry, track1, track2, track3, hashData, and build() relies on
   * it. Swapping two of these String arguments still compiles but stores the data in the wrong
   * fields.
   */
  public CardReadResult(String cardCircuit, String expiryDate, String track1, String track2, String track3, String hashData) {
    this.cardCircuit = cardCircuit;
    this.expiryDate = expiryDate;
    this.track1 = track1;
    this.track2 = track2;
    this.track3 = track3;
    this.hashData = hashData;
  }

  public static CardReadResultBuilder builder() {
    return new CardReadResultBuilder();
  }
  public static class CardReadResultBuilder {
    private String cardCircuit;
    private String expiryDate;
    private String track1;
    private String track2;
    private String track3;
    private String hashData;
    /**
     * The constructor is package-private, so code outside this package gets builders only through
     * builder().
     */
    CardReadResultBuilder() {
    }

    /**
     * Each call makes a new result from the values set so far, so one builder can produce several
     * results.
     */
    public CardReadResult build() {
      return new CardReadResult(this.cardCircuit, this.expiryDate, this.track1, this.track2, this.track3, this.hashData);
    }

    public CardReadResultBuilder cardCircuit(final String cardCircuit) {
      this.cardCircuit = cardCircuit;
      return this;
    }

    public CardReadResultBuilder expiryDate(final String expiryDate) {
      this.expiryDate = expiryDate;
      return this;
    }

    public CardReadResultBuilder hashData(final String hashData) {
      this.hashData = hashData;
      return this;
    }

    public String toString() {
      return "CardReadResult.CardReadResultBuilder(cardCircuit=" + this.cardCircuit + ", expiryDate=" + this.expiryDate + ", track1=" + this.track1 + ", track2=" + this.track2 + ", track3=" + this.track3 + ", hashData=" + this.hashData + ")";
    }

    public CardReadResultBuilder track1(final String track1) {
      this.track1 = track1;
      return this;
    }

    public CardReadResultBuilder track2(final String track2) {
      this.track2 = track2;
      return this;
    }

    public CardReadResultBuilder track3(final String track3) {
      this.track3 = track3;
      return this;
    }
  }

  /**
   * Goes through the getter methods and prints all six fields, including the raw track and hash
   * data. The state field is not included.
   */
  public String toString() {
    return "CardReadResult(cardCircuit=" + this.cardCircuit() + ", expiryDate=" + this.expiryDate() + ", track1=" + this.track1() + ", track2=" + this.track2() + ", track3=" + this.track3() + ", hashData=" + this.hashData() + ")";
  }
}
