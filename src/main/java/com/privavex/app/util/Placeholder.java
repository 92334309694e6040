/*
 * Declares an empty public class with no members and no behaviour.
 */
package com.privavex.app.util;

public class Placeholder {}
