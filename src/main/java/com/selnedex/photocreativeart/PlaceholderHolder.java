/*
 * Empty class with no fields or methods, so it carries no state.
 */
package com.selnedex.photocreativeart;

class PlaceholderHolder {
}
