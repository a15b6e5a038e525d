/*
 * Empty marker interface with no methods for implementers to provide.
 */
package com.zalsatec.arouter_api.core;

public interface Call {
}
