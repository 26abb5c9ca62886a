package testsupport;

import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Weibo SDK's start-up part runs only on a device: its class loads the SDK's native library
 * (built for Android ARM only) and its visitor sign-in goes to Weibo's server. Off-device, the
 * library is not loaded and the visitor sign-in answers at once with no aid; the rest of the
 * served SDK runs as it is. Given to every test in robolectric.properties.
 */
@Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void visitorLogin(VisitorLoginListener listener) {
        listener.handler(new WeiboSsoSdk.VisitorLoginInfo());
    }
}
