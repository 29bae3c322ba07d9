/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.vellalia.sdk.protocol;

class ProtocolHolder {
}
