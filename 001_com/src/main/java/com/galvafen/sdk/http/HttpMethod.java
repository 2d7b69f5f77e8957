package com.galvafen.sdk.http;

/**
 * The HTTP verbs the SDK uses; toString() is the verb.
 */
public enum HttpMethod {
    GET, POST
}
