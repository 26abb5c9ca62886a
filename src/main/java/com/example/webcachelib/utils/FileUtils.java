package com.example.webcachelib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the cache: names, recursive delete and unpacking of a package.
 */
public class FileUtils {

    /**
     * The extension with its dot, e.g. "/a/b/demo.zip" gives ".zip"; "" when the name has none.
     */
    public static String getExtName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The file name without directory and extension, e.g. "/a/b/demo.zip" gives "demo".
     */
    public static String getPrimaryFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void deleteDir(String path) {
        if (path != null) {
            deleteDir(new File(path));
        }
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * Unzips the package into destDir and puts each file's MD5 into fileMd5Map, keyed by its path
     * inside the package ('/' separated). Returns false when the package cannot be read or an entry
     * would land outside destDir.
     */
    public static boolean unpackPackage(File destDir, String pkgPath, Map<String, String> fileMd5Map) {
        try (ZipFile zipFile = new ZipFile(pkgPath)) {
            String base = destDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[Constants.DATA_BUFFER_SIZE];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                MessageDigest md = MessageDigest.getInstance("MD5");
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new DigestOutputStream(new FileOutputStream(target), md)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                fileMd5Map.put(entry.getName(), Md5Utils.toHexString(md.digest()));
            }
            return true;
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
