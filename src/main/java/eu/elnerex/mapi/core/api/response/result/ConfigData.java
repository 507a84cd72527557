/*
 * Mutable holder for the configuration data handed to a terminal delegate.
 */
package eu.elnerex.mapi.core.api.response.result;

import eu.elnerex.mapi.core.terminal.LanguageCode;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lombok generates fluent chained accessors, e.g.
 * data.configurations(map).availableLanguages(list); the no-arg constructor leaves every field
 * null.
 */
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Accessors(fluent=true, chain=true)
public class ConfigData {
  @Getter @Setter private List<LanguageCode>  availableLanguages;
  @Getter @Setter private Map<String, String> configurations;
  @Getter @Setter private Map<String, String> terminalConfigurationData;
}
