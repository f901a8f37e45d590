/*
 * Stand-in for the maker's crypto library (not the real library): javax.crypto.BadPaddingException under its name.
 */
package com.lordara.cryptox;

public class BadPaddingException extends javax.crypto.BadPaddingException
{
}
