/*
 * Contract taking a single target object, typed as Object, returning nothing.
 */
package com.zalsatec.arouter_api.core;

public interface ParameterLoad {
    void loadParameter(Object targetParameter);
}
