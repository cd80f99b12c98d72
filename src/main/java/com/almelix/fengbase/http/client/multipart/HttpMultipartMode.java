/*
 * Two modes, STRICT and BROWSER_COMPATIBLE, for building multipart request bodies.
 */
package com.almelix.fengbase.http.client.multipart;

public enum HttpMultipartMode { STRICT, BROWSER_COMPATIBLE }
