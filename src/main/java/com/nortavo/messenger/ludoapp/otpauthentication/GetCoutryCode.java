/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.nortavo.messenger.ludoapp.otpauthentication;

public class GetCoutryCode {
}
