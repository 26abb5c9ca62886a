/*
 * Applies a binary diff through a native method and returns the new file path when the native call
 * reports success, or null when it does not.
 */
package com.example.webcachelib.patcher;

public class BsdiffPatcher implements Patcher{

    @Override
    public String applyPatch(String oldPath, String diffPatchPath,String newPath) {
        if (nativeApplyPatch(oldPath, diffPatchPath,newPath)){
            return newPath;
        }
        return null;
    }

    private native boolean nativeApplyPatch(String oldPath,String diffPatchPath,String newPath);
}
