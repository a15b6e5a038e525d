/*
 * Declares an empty public class with no fields or methods.
 */
package cn.dorvaren.unionkeysdk;

public class UPassJson {
}
