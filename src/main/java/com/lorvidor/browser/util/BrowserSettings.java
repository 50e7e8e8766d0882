/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorvidor.browser.util;

public class BrowserSettings {}
