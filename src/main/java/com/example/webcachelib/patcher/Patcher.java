/*
 * Contract for building a new file from an old file and a patch, returning a path string.
 */
package com.example.webcachelib.patcher;

public interface Patcher {
    String applyPatch(String oldFilePath,String diffPatchFilePath,String newFilePath);
}
