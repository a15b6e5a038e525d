package com.lenovo.lps.reaper.sdk.util;

/**
 * Level of an event; rows store the ordinal.
 */
public enum Priority2 {
	LV0, LV1
}
