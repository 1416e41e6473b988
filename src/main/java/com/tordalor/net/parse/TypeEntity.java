/*
 * Plain holder pairing a type code with its name; it has neither a parser nor a base class.
 */
package com.tordalor.net.parse;

public class TypeEntity {
    public String typeName;
    public int type;
}
