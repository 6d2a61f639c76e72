/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sec.android.emergencylauncher.view;

class EmptyPlaceholder {
}
