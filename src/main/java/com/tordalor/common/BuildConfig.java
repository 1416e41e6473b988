package com.tordalor.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
