package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

/**
 * A service sold as a receipt item; its name is printed in place of the item name.
 */
public class ServiceNameDto {
    private String name;

    public String getName() {
        return name;
    }
}
