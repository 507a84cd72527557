package sk.dravolin.vrp2.plugins.posbtprinter.dto.common;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ItinerantTradeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.AddressDto;

/**
 * The place of sale: its address, and whether it is a fixed shop or a portable register.
 */
public class UnitDto {
    private AddressDto address;
    private ItinerantTradeDto itinerantTrade;

    public AddressDto getAddress() {
        return address;
    }

    public ItinerantTradeDto getItinerantTrade() {
        return itinerantTrade;
    }
}
