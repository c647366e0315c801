/*
 * Declares an empty class with no fields or methods.
 */
package com.elritra.ailove.ui.v1.adapter;

public class EmotiomAdapter {
}
