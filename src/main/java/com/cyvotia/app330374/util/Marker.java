/*
 * Declares an interface with no methods, so implementing it adds only a type.
 */
package com.cyvotia.app330374.util;

public interface Marker {

}
