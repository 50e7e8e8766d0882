/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvidor.cleaneveryday.util;

public class BackgroundUtil {
}
