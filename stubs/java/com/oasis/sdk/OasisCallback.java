package com.oasis.sdk;

/**
 * Stand-in for the platform SDK's callback through which the game hands back a value.
 */
public interface OasisCallback {
    void success(String value);
}
