/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.vellalia.sdk.authentication.dialog;

class EmptyStubOne {
}
