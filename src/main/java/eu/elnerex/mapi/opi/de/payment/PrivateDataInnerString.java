/*
 * XML PrivateData element whose only content is optional free text, built through a single-use
 * Builder.
 */
package eu.elnerex.mapi.opi.de.payment;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "PrivateData")
public class PrivateDataInnerString implements PrivateData {

  @Text(required = false)
  private String innerContent;

  private PrivateDataInnerString() {}

  static void setInnerContent(PrivateDataInnerString privateData, String innerContent) {
    privateData.innerContent = innerContent;
  }

  public static class Builder {

    private PrivateDataInnerString instance = new PrivateDataInnerString();

    public PrivateDataInnerString build() {
      PrivateDataInnerString instance = this.instance;
      // The builder drops its reference, so a second build returns null, and calling innerContent
      // after build passes null to setInnerContent, which throws NullPointerException.
      this.instance = null;
      return instance;
    }

    public Builder innerContent(String innerContent) {
      setInnerContent(instance, innerContent);
      return this;
    }
  }
}
