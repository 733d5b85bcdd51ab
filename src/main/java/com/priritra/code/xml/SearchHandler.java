/*
 * Declares an empty class in the XML parsing package, with no fields or methods.
 */
package com.priritra.code.xml;

public class SearchHandler {

}
