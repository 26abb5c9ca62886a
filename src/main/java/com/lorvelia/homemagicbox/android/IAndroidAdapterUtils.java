/*
 * Maps an activity class to its Android 15 safe-area settings through one ordered static list of
 * Android15SafeAreaModel entries. The static initializer fills the list once at class load, exact
 * class names first and package prefixes after. getAndroid15SafeAreaModel scans the list in that
 * order and returns the first entry whose className occurs inside the class's full name. A class
 * that matches nothing gets a fresh model built only from an empty className. The list is private
 * and only the two fill methods add to it, so after class load lookups only read it.
 */
package com.lorvelia.homemagicbox.android;

import com.lorvelia.supreme.sdk.utils.TSDKStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IAndroidAdapterUtils {
    /**
     * List position is the lookup priority because the scan stops at the first hit, so where a new
     * entry is added decides which classes it wins for.
     */
    private static final List<Android15SafeAreaModel> sAdapterAndroid15SafeAreaList = new ArrayList<>();

    /**
     * Matching is by substring, not equality or prefix. "com.lorvelia.im.ui.all.TMapActivity" matches
     * its own entry, "com.lorvelia.im.ui" and "com.lorvelia", and only the first of these in the list is
     * returned. Nested classes such as "TMapActivity$1" match too. cls must not be null.
     */
    public static Android15SafeAreaModel getAndroid15SafeAreaModel(Class<?> cls) {
        for (Android15SafeAreaModel entity : sAdapterAndroid15SafeAreaList) {
            // The name is read again for each entry; if it were empty, no entry could match and
            // the fallback model would be returned.
            if (!TSDKStringUtils.isEmpty(cls.getName())) {
                // Example: "io.rong.imkit.plugin.image.PicturePreviewActivity" contains both its
                // own exact entry and the "io.rong.imkit" prefix. The exact entry sits earlier in
                // the list, so its false, true settings win over the prefix's true, true.
                if (cls.getName().contains(entity.className)) {
                    return entity;
                }
            }
        }
        // A new model is made on each miss, so no two misses return the same object. A framework
        // class such as android.app.Activity contains none of the listed names and ends here.
        return new Android15SafeAreaModel("");
    }

    /**
     * Exact per-screen entries; none of these names contains another, so their order among
     * themselves does not change any lookup.
     */
    private static void handlesAdapterAndroid15SafeAreaList() {
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.im.ui.all.TSearchAddressActivity", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT));

        // SightListActivity lies under "io.rong.sight", which no prefix covers, so without this
        // entry it would get the empty fallback model.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("io.rong.sight.player.SightListActivity", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.im.ui.conversation.TSharedConversationListActivity", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("io.rong.imkit.plugin.image.PicturePreviewActivity", false, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // Without this entry TMapActivity would fall to the "com.lorvelia.im.ui" prefix and get
        // false, false with NONE as its fourth bar type, instead of true, true with LIGHT.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.im.ui.all.TMapActivity", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT));

        // TBasicMapActivity differs from the "com.lorvelia.im.ui" prefix it also matches only in
        // its second flag, true here against false there.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.im.ui.all.TBasicMapActivity", false, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // This entry and the three video entries below share the false, false, LIGHT, NONE, DARK,
        // NONE pattern, the reverse of the DARK-first, LIGHT-third order most entries use.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.luck.picture.lib.PictureSelectorCameraEmptyActivity", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // Overrides the catch-all "com.lorvelia" entry, which would otherwise give this screen
        // true, true with DARK first and LIGHT third.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.gallery.MediaActivity", false, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // GalleryPreViewActivity is the only entry with DARK as both its first and third bar type.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.gallery.GalleryPreViewActivity", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // Both SDK video screens sit under "com.lorvelia.supreme", which has no prefix of its own,
        // so without their entries they would reach the "com.lorvelia" catch-all.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.supreme.sdk.video.record.ui.TSDKVideoRecordActivity", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.housekeeper.video.ui.VideoPreviewActivity", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.supreme.sdk.video.record.ui.TSDKVideoCropActivity", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));
    }

    /**
     * Package prefixes that catch classes with no exact entry. The narrower prefixes come first,
     * and "com.lorvelia", which matches every class under that package, must stay last.
     */
    private static void handlesAdapterAndroid15SafeAreaListLastNormal() {
        // Third-party prefixes like this one and "io.rong.imkit" share no text with the
        // "com.lorvelia" names, so their position relative to those entries does not affect any
        // lookup.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.sina.weibo", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("io.rong.imkit", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // Must stay ahead of "com.lorvelia", which also occurs in every name under
        // "com.lorvelia.im.ui"; the exact im.ui screens above still override this prefix.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.im.ui", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        // The only entry whose second bar type is LIGHT rather than NONE; it also uses LIGHT as
        // its fourth.
        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.radar", false, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia.module_share", false, false,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));

        sAdapterAndroid15SafeAreaList.add(
                new Android15SafeAreaModel("com.lorvelia", true, true,
                        Android15SafeAreaModel.SystemBarTypeEnum.DARK,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE,
                        Android15SafeAreaModel.SystemBarTypeEnum.LIGHT,
                        Android15SafeAreaModel.SystemBarTypeEnum.NONE));
    }

    static {
        // The exact class names must be added before the package prefixes. If the order were
        // reversed, "com.lorvelia" would match first and hide every exact entry under it.
        handlesAdapterAndroid15SafeAreaList();
        handlesAdapterAndroid15SafeAreaListLastNormal();
    }
}
