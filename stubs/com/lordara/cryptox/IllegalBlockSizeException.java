/*
 * Stand-in for the maker's crypto library (not the real library): javax.crypto.IllegalBlockSizeException under its name.
 */
package com.lordara.cryptox;

public class IllegalBlockSizeException extends javax.crypto.IllegalBlockSizeException
{
}
