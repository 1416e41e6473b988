/*
 * Stand-in for the Baidu map SDK's SearchResult: the outcome of a search, in its public error field.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        /** A start or end node has no location. */
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }
}
