/*
 * Stand-in for the maker's crypto library (not the real library): the secret keys it makes.
 */
package com.lordara.cryptox;

public interface SecretKey extends javax.crypto.SecretKey
{
}
