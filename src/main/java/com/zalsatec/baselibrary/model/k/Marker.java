/*
 * Declares no methods, so implementing it adds only a type tag.
 */
package com.zalsatec.baselibrary.model.k;

public interface Marker {
}
