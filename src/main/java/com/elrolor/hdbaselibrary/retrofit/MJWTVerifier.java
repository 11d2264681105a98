/*
 * Declares an empty package-private class with no members.
 */
package com.elrolor.hdbaselibrary.retrofit;

class MJWTVerifier {
}
