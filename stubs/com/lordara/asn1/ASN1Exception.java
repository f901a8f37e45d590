/*
 * Stand-in for the maker's crypto library (not the real library): an ASN.1 parsing failure.
 */
package com.lordara.asn1;

public class ASN1Exception extends Exception
{
}
