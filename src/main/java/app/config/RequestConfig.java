/*
 * Describes one request as a header, a policy, a text label and an ordered list of ConfigSection
 * items, and turns itself into bytes through RequestSerializer.serialize. Instances come from the
 * nested builder: the setters replace header, policy and label, addItem appends sections, and
 * build() hands the fields to the package-private constructor. Header and policy stay null and the
 * label stays empty unless they are set, so a config built without those calls carries those
 * defaults into the serializer.
 */
package app.config;

import serialization.RequestSerializer;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfig {

    private final RequestHeader header;
    private final List<ConfigSection> items;
    private final RequestPolicy policy;
    private final String label;

    RequestConfig(final RequestHeader header, final List<ConfigSection> items, final RequestPolicy policy, final String label) {
        this.header = header;
        this.items = items;
        this.policy = policy;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public RequestPolicy getPolicy() {
        return policy;
    }

    public List<ConfigSection> getItems() {
        return items;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public byte[] toBytes() {
        return RequestSerializer.serialize(this);
    }

    public static RequestConfigBuilder newBuilder() {
        return new RequestConfigBuilder();
    }

    public static final class RequestConfigBuilder {
        RequestConfigBuilder() {
        }

        private RequestHeader header = null;
        /**
         * Starts empty, so build() with no addItem calls yields a config whose getItems is an
         * empty list.
         */
        private List<ConfigSection> items = new ArrayList<>();
        private RequestPolicy policy = null;
        private String label = "";

        public RequestConfigBuilder setHeader(final RequestHeader value) {
            this.header = value;
            return this;
        }

        public RequestConfigBuilder addItem(final ConfigSection value) {
            // Sections keep the order of the addItem calls, and adding the same section twice
            // stores it twice.
            this.items.add(value);
            return this;
        }

        public RequestConfigBuilder setPolicy(final RequestPolicy value) {
            this.policy = value;
            return this;
        }

        public RequestConfigBuilder setLabel(final String value) {
            this.label = value;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(header, DesugarCollections.unmodifiableList(items), policy, label);
        }
    }

    private final static RequestConfig EMPTY = RequestConfig.newBuilder().build();
}
