/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenlario.common.utils;

public class WordReader {
}
