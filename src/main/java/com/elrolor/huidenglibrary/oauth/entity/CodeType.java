/*
 * Kinds of verification code a request can ask for: registration, password reset, binding.
 */
package com.elrolor.huidenglibrary.oauth.entity;

public enum CodeType {
    TYPE_REGISTER,
    TYPE_RESET_PASSWORD,
    TYPE_BIND
}
