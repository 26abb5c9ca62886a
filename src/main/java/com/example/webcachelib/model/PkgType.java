package com.example.webcachelib.model;

/**
 * Kind of a downloaded package: the full zip of a web app, or a bsdiff patch against its local zip.
 */
public enum PkgType {
    PKG_ZIP,
    PKG_DIFF
}
