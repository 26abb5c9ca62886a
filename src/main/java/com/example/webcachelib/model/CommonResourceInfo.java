/*
 * Immutable pair of a resource name and a file path, both set by the constructor.
 */
package com.example.webcachelib.model;

public class CommonResourceInfo {
    public final String name;
    public final String path;

    public CommonResourceInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

}
