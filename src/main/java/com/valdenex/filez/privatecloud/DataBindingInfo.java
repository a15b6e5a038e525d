/*
 * Empty public class with no fields, methods or state.
 */
package com.valdenex.filez.privatecloud;

public class DataBindingInfo {
}
