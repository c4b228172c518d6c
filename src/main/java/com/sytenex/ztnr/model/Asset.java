/*
 * Immutable value: all four fields are final and set only by the constructor, which checks none of
 * them. ZtnrClient reads the consumer inside its try, so a null consumer surfaces there as a
 * resolving error.
 */
package com.sytenex.ztnr.model;

/**
 * A media item to resolve: its id, its kind, the consumer whose name and key sign the token, and
 * the endpoint URL the token is appended to.
 */
public class Asset {

    private final String id;
    private final ContentType contentType;
    private final Consumer consumer;
    private final String endpoint;

    public Asset(String id, ContentType contentType, Consumer consumer, String endpoint) {
        this.id = id;
        this.contentType = contentType;
        this.consumer = consumer;
        this.endpoint = endpoint;
    }

    public String getId() {
        return id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
