/*
 * Integer ids for the module's bindable property names, numbered 0 to 12 with _all at 0.
 */
package com.lorvelia.module.login;

public class BR {
    /**
     * These numbers must match the id-to-name table in DataBinderMapperImpl, which maps each one
     * back to its name.
     */
    public static final int _all = 0;

    public static final int area = 1;

    public static final int authorAvatar = 2;

    public static final int authorName = 3;

    public static final int community = 4;

    public static final int homeType = 5;

    public static final int identificationDesc = 6;

    public static final int identificationPic = 7;

    public static final int identificationStatus = 8;

    public static final int identificationTime = 9;

    public static final int identificationType = 10;

    public static final int phoneNumber = 11;

    public static final int value = 12;
}
