/*
 * Serializable marker type with no fields or methods of its own.
 */
package com.zalsatec.baselibrary.model;

import java.io.Serializable;

public class FileEntityBase implements Serializable
{
}
