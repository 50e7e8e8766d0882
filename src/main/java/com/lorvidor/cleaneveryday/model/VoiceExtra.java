/*
 * Empty class with no fields or methods.
 */
package com.lorvidor.cleaneveryday.model;

public class VoiceExtra {
}
