package testsupport;

import com.example.webcachelib.patcher.BsdiffPatcher;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for BsdiffPatcher's native method, whose library can't be had here: off-device it
 * applies the bsdiff patch with jbsdiff (io.sigpipe:jbsdiff, test scope), writing the new file;
 * false when a file can't be read or written or the patch is not a bsdiff patch. The rest of
 * BsdiffPatcher runs as it is. Given to every test in robolectric.properties.
 */
@Implements(value = BsdiffPatcher.class, isInAndroidSdk = false)
public class ShadowBsdiffPatcher {

    @Implementation
    protected boolean nativeApplyPatch(String oldPath, String diffPatchPath, String newPath) {
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(diffPatchPath)), out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
