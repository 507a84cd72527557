/*
 * Holds a named, read-only list of ConfigEntry values, produced only through the nested builder
 * returned by newBuilder. The builder starts with an empty name and an empty list, and build()
 * passes the current name and the entries, wrapped by DesugarCollections.unmodifiableList, to the
 * package-private constructor.
 */
package app.config;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.List;

public final class ConfigSection {

    private final String name;
    private final List<ConfigEntry> entries;

    ConfigSection(final String name, final List<ConfigEntry> entries) {
        this.name = name;
        this.entries = entries;
    }

    public List<ConfigEntry> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    public static ConfigSectionBuilder newBuilder() {
        return new ConfigSectionBuilder();
    }

    public static final class ConfigSectionBuilder {
        ConfigSectionBuilder() {
        }

        private String name = "";
        private List<ConfigEntry> entries = new ArrayList<>();

        public ConfigSectionBuilder setName(final String value) {
            this.name = value;
            return this;
        }

        public ConfigSectionBuilder setEntries(final List<ConfigEntry> value) {
            this.entries = value;
            return this;
        }

        public ConfigSection build() {
            // Callers of getEntries get the unmodifiable wrapper, so an add or remove on it throws
            // instead of altering the section.
            return new ConfigSection(name, DesugarCollections.unmodifiableList(entries));
        }
    }

    private final static ConfigSection EMPTY = ConfigSection.newBuilder().build();
}
