/*
 * Stand-in server paths of the login module (the gateway's user/... paths): the accounts it holds,
 * the SMS codes and image captchas it issued, and the tokens of the sessions it opened.
 *
 * Phone numbers and credentials arrive RSA-encrypted with the maker's public key. Without the
 * private key the stand-in reads none of them: it checks their form (Base64 of a JSON array of
 * Base64 128-byte RSA blocks) and decides only from what it can read:
 * - a number by its accessKey, the keyed hash of the number and the request's timestamp, which it
 *   recomputes (with the app's own hash, PhoneEncryptUtils) for the numbers of the accounts it holds;
 * - an SMS login by the code it issued (not used, not expired), an image captcha by its uuid;
 * - a session by the uid and token it gave.
 * It can't tell a right password from a wrong one: what the maker's server would decide by
 * decrypting the credentials is held in passwordAccount, set by whoever knows what was typed.
 */
package standin;

import com.lorvelia.housekeeper.base.api.common.PhoneEncryptUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRoutes {

    /** How long an SMS code or an image captcha stays valid. */
    public static final long CODE_LIFETIME_MS = 5 * 60_000;
    /** Codes to one number within this window before the image captcha is asked for. */
    public static final long SEND_WINDOW_MS = 10 * 60_000;
    public static final int SENDS_BEFORE_IMAGE_CODE = 3;

    public static final class Account {
        public final String uid;
        public final String phone;
        public final String nick;
        volatile String token;

        Account(String uid, String phone, String nick) {
            this.uid = uid;
            this.phone = phone;
            this.nick = nick;
        }
    }

    private static final class Code {
        final String code;
        final Account account;
        final long issuedAt;
        boolean used;

        Code(String code, Account account, long issuedAt) {
            this.code = code;
            this.account = account;
            this.issuedAt = issuedAt;
        }
    }

    private static final class Captcha {
        final String text;
        final long issuedAt;

        Captcha(String text, long issuedAt) {
            this.text = text;
            this.issuedAt = issuedAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final List<Code> codes = new CopyOnWriteArrayList<>();
    private final Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    /** Credential pairs (as sent) that passed the login check step, awaiting user/pwd/login. */
    private final Map<String, Boolean> checkedCredentials = new ConcurrentHashMap<>();
    private volatile Captcha lastCaptcha;
    private volatile long clockOffset;

    /** The account a well-formed password login opens; null: refused as a wrong password. */
    public volatile Account passwordAccount;

    public static LoginRoutes install(StandInServer server) {
        LoginRoutes routes = new LoginRoutes();
        server.on("user/sensitive/login/byCode", routes::checkStep);
        server.on("user/pwd/login", routes::passwordLogin);
        server.on("user/login/sendMsg/ByCode", routes::sendCode);
        server.on("user/regOrLogin/verifyCode", routes::codeLogin);
        server.on("user/pic/captcha/info", routes::imageCaptcha);
        server.on("user/app/detail/info/v2", routes::userDetail);
        server.on("user/app/login/out", routes::logout);
        return routes;
    }

    public Account addAccount(String phone, String nick) {
        Account account = new Account(String.valueOf(10_000_000 + accounts.size() + 1), phone, nick);
        accounts.put(account.uid, account);
        return account;
    }

    /** The latest code sent to this number, as its owner reads it in the SMS; null if none. */
    public String smsTo(String phone) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            Account account = codes.get(i).account;
            if (account != null && phone.equals(account.phone)) {
                return codes.get(i).code;
            }
        }
        return null;
    }

    /** The text of the captcha image shown last, as the user reads it; null if none. */
    public String shownImageText() {
        Captcha captcha = lastCaptcha;
        return captcha == null ? null : captcha.text;
    }

    /** Moves the server's clock on (codes and captchas expire by it). */
    public void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** Whether this uid has an open session (a token not logged out). */
    public boolean isSignedIn(String uid) {
        Account account = accounts.get(uid);
        return account != null && account.token != null;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // login step 1: the credentials are checked for form and kept for step 2
    private StandInServer.Reply checkStep(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if ("1".equals(args.optString("loginStep")) && "1".equals(args.optString("loginMethod"))) {
            String username = args.optString("encodeUsername");
            String password = args.optString("encodePassword");
            if (!rsaForm(username) || !rsaForm(password)) {
                return StandInServer.Reply.fail(40001, "请输入账号和密码");
            }
            checkedCredentials.put(username + "\n" + password, true);
            return StandInServer.Reply.ok(new JSONObject().put("loginStep", "2").put("isVerify", "0"));
        }
        return StandInServer.Reply.fail(40002, "不支持的登录方式");
    }

    private StandInServer.Reply passwordLogin(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String pair = args.optString("username") + "\n" + args.optString("password");
        if (checkedCredentials.remove(pair) == null) {
            return StandInServer.Reply.fail(40003, "请先完成登录校验");
        }
        Account account = passwordAccount;
        if (account == null) {
            return StandInServer.Reply.fail(40004, "账号或密码错误");
        }
        return StandInServer.Reply.ok(openSession(account));
    }

    private StandInServer.Reply sendCode(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("phone"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        String accessKey = args.optString("accessKey");
        String timestamp = args.optString("timestamp");
        if (accessKey.isEmpty() || timestamp.isEmpty()) {
            return StandInServer.Reply.fail(40011, "非法请求");
        }
        Account account = null;
        for (Account held : accounts.values()) {
            if (held.phone != null && accessKey.equals(PhoneEncryptUtils.encryptPhone(held.phone, timestamp))) {
                account = held;
            }
        }
        String imgUuid = args.optString("imgUuid");
        if (!imgUuid.isEmpty()) {
            Captcha captcha = captchas.remove(imgUuid);
            if (captcha == null || now() - captcha.issuedAt > CODE_LIFETIME_MS
                    || !captcha.text.equalsIgnoreCase(args.optString("imgCode"))) {
                return StandInServer.Reply.fail(90609, "图形验证码错误");
            }
        } else if (account != null && sentWithinWindow(account) >= SENDS_BEFORE_IMAGE_CODE) {
            // an unknown number can't be told from another, so only held numbers are limited
            return StandInServer.Reply.fail(90606, "请输入图形验证码");
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (findCode(code) != null);
        codes.add(new Code(code, account, now()));
        return StandInServer.Reply.ok("验证码已发送");
    }

    private int sentWithinWindow(Account account) {
        int sent = 0;
        for (Code code : codes) {
            if (code.account == account && now() - code.issuedAt < SEND_WINDOW_MS) {
                sent++;
            }
        }
        return sent;
    }

    private Code findCode(String value) {
        for (Code code : codes) {
            if (code.code.equals(value) && !code.used) {
                return code;
            }
        }
        return null;
    }

    private StandInServer.Reply codeLogin(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("mobile"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        Code code = findCode(args.optString("msgCode"));
        if (code == null) {
            return StandInServer.Reply.fail(40012, "验证码错误");
        }
        if (now() - code.issuedAt > CODE_LIFETIME_MS) {
            return StandInServer.Reply.fail(40013, "验证码已过期，请重新获取");
        }
        code.used = true;
        // a number the server doesn't hold registers a new account (its number stays unread)
        Account account = code.account != null ? code.account : addAccount(null, "用户");
        return StandInServer.Reply.ok(openSession(account));
    }

    private StandInServer.Reply imageCaptcha(StandInServer.Call call) throws Exception {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        String key = UUID.randomUUID().toString();
        lastCaptcha = new Captcha(text.toString(), now());
        captchas.put(key, lastCaptcha);
        return StandInServer.Reply.ok(new JSONObject().put("verifyKey", key).put("realImgStr", picture()));
    }

    private StandInServer.Reply userDetail(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String uid = args.optString("uid", call.query.get("uid"));
        String token = args.optString("to8to_token", call.query.get("ticket"));
        Account account = session(uid, token);
        if (account == null) {
            return StandInServer.Reply.fail(40100, "登录已失效，请重新登录");
        }
        JSONObject user = new JSONObject().put("uid", account.uid).put("to8toToken", account.token)
                .put("userInfo", new JSONObject().put("authorName", account.nick));
        if (account.phone != null) {
            user.put("mobiles", account.phone.substring(0, 3) + "****" + account.phone.substring(7));
        }
        return StandInServer.Reply.ok(user);
    }

    private StandInServer.Reply logout(StandInServer.Call call) throws Exception {
        Account account = session(call.query.get("uid"), call.query.get("ticket"));
        if (account == null) {
            return StandInServer.Reply.fail(40100, "登录已失效，请重新登录");
        }
        sessions.remove(account.token);
        account.token = null;
        return StandInServer.Reply.ok(1);
    }

    private Account session(String uid, String token) {
        Account account = token == null ? null : sessions.get(token);
        return account != null && account.uid.equals(uid) ? account : null;
    }

    private JSONObject openSession(Account account) throws Exception {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        if (account.token != null) {
            sessions.remove(account.token);
        }
        account.token = token;
        sessions.put(token, account);
        return new JSONObject().put("uid", account.uid).put("to8to_token", token)
                .put("isbind", account.phone != null ? 1 : 0);
    }

    /** Base64 of a JSON array of Base64 RSA blocks of 128 bytes (a 1024-bit key), at least one. */
    static boolean rsaForm(String text) {
        try {
            String json = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
            JSONArray blocks = new JSONArray(json);
            for (int i = 0; i < blocks.length(); i++) {
                if (Base64.getMimeDecoder().decode(blocks.getString(i)).length != 128) {
                    return false;
                }
            }
            return blocks.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The captcha picture, a PNG in Base64. It is noise only: drawing the text needs fonts, which
     * these machines may not have, so whoever plays the user reads the text with shownImageText().
     */
    private String picture() throws Exception {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xE0E0E0 | random.nextInt(0x20) << 16 | random.nextInt(0x20));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
