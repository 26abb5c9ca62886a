/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.example.webcachelib.executor;

public class DownloadUrlExecutor {}
