/*
 * Ten currencies, each with its decimal exponent: HUF has 0 and every other currency has 2.
 */
package cz.mivebex.orchestrator.api;

public enum Currency {
    CZK(2), USD(2), EUR(2), GBP(2), HUF(0), RON(2), BGN(2), PLN(2), RUB(2), TRY(2);

    private final int exponent;

    Currency(int exponent) {
        this.exponent = exponent;
    }

    public final int getExponent() {
        return exponent;
    }
}
