/*
 * Stand-in for the maker's crypto library (not the real library): javax.crypto.NoSuchPaddingException under its name.
 */
package com.lordara.cryptox;

public class NoSuchPaddingException extends javax.crypto.NoSuchPaddingException
{
}
