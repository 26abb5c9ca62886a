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
 * Likewise a number that comes without an accessKey (the PHP API's mobile, authPhone, a changed
 * or bound number) is read as typedPhone, set by whoever knows what was typed; a code sent to a
 * number is for that number only (matched by the number or its accessKey).
 * It also holds the third-party identities bound to accounts, the projects of the PHP API, the
 * numbers behind the stand-in carrier tokens ("cmcc." + Base64url("<number>:<nonce>"), made by the
 * China Mobile sign-in stand-in), and stands in for WeChat's code exchange (sns/oauth2/access_token,
 * sns/userinfo) for the WeChat users it holds.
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
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRoutes {

    /** How long an SMS code or an image captcha stays valid. */
    public static final long CODE_LIFETIME_MS = 5 * 60_000;
    /** Codes to one number within this window before the image captcha is asked for. */
    public static final long SEND_WINDOW_MS = 10 * 60_000;
    public static final int SENDS_BEFORE_IMAGE_CODE = 3;

    /** Codes refused in a row for a number after which the PHP registration asks for the image code. */
    public static final int REFUSALS_BEFORE_IMAGE_CODE = 2;

    private static final String SENSITIVE_LOGIN = "sensitiveLogin";

    public static final class Account {
        public final String uid;
        public volatile String phone;
        public final String nick;
        /** The server asks this account for an SMS check on password login (isVerify "1"). */
        public volatile boolean safeCheck;
        volatile String token;

        Account(String uid, String phone, String nick) {
            this.uid = uid;
            this.phone = phone;
            this.nick = nick;
        }
    }

    public static final class Project {
        public final String yid;
        final Account owner;
        public volatile String phone;

        Project(String yid, Account owner, String phone) {
            this.yid = yid;
            this.owner = owner;
            this.phone = phone;
        }
    }

    public static final class WeChatUser {
        public final String openid;
        final String unionid;
        final String nickname;

        WeChatUser(String openid, String unionid, String nickname) {
            this.openid = openid;
            this.unionid = unionid;
            this.nickname = nickname;
        }
    }

    private static final class Code {
        final String code;
        /** The held account the number belongs to, if any. */
        final Account account;
        /** The number where the server knows it, else its accessKey and that key's timestamp. */
        final String phone;
        final String accessKey;
        final String timestamp;
        final String purpose;
        final long issuedAt;
        boolean used;

        Code(String code, Account account, String phone, String accessKey, String timestamp, String purpose, long issuedAt) {
            this.code = code;
            this.account = account;
            this.phone = phone;
            this.accessKey = accessKey;
            this.timestamp = timestamp;
            this.purpose = purpose;
            this.issuedAt = issuedAt;
        }

        boolean sentTo(String number) {
            return number != null && (number.equals(phone)
                    || accessKey != null && accessKey.equals(PhoneEncryptUtils.encryptPhone(number, timestamp)));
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
    /** Credential pairs whose login awaits the SMS check (loginStep 3). */
    private final Map<String, Account> safeLogins = new ConcurrentHashMap<>();
    /** "thirdName:openId" to the account it signs in. */
    private final Map<String, Account> thirdAccounts = new ConcurrentHashMap<>();
    /** Numbers whose code was checked for a first registration, awaiting user/third/reg. */
    private final List<String> verifiedNumbers = new CopyOnWriteArrayList<>();
    private final List<String> usedCarrierTokens = new CopyOnWriteArrayList<>();
    private final Map<String, Project> projects = new ConcurrentHashMap<>();
    private final Map<String, WeChatUser> weChatCodes = new ConcurrentHashMap<>();
    private final Map<String, WeChatUser> weChatTokens = new ConcurrentHashMap<>();
    private final AtomicInteger numbersGiven = new AtomicInteger();
    private volatile Captcha lastCaptcha;
    private volatile long clockOffset;
    /** Codes refused in a row, by number. */
    private final Map<String, Integer> refusedCodes = new ConcurrentHashMap<>();

    /** The account a well-formed password login opens; null: refused as a wrong password. */
    public volatile Account passwordAccount;
    /** The number typed where the server gets it encrypted only (see above). */
    public volatile String typedPhone;
    /** How the last registration code went out: msgType "0" by SMS, "1" by a voice call. */
    public volatile String registerCodeSentAs;

    public static LoginRoutes install(StandInServer server) {
        LoginRoutes routes = new LoginRoutes();
        server.on("user/sensitive/login/byCode", routes::checkStep);
        server.on("user/pwd/login", routes::passwordLogin);
        server.on("user/login/sendMsg/ByCode", routes::sendCode);
        server.on("user/regOrLogin/verifyCode", routes::codeLogin);
        server.on("user/pic/captcha/info", routes::imageCaptcha);
        server.on("user/app/detail/info/v2", routes::userDetail);
        server.on("user/app/login/out", routes::logout);
        server.on("user/verify/code/send", routes::sendVerifyCode);
        server.on("user/app/bind/mobile", routes::bindMobile);
        server.on("user/third/login", routes::thirdLogin);
        server.on("user/third/reg", routes::thirdRegister);
        server.on("user/mobile/regOrLogin", routes::carrierLogin);
        server.on("user/mobile/check/token", routes::checkLocalNumber);
        server.on("user/mobile/regOrLogin/byToken", routes::localNumberLogin);
        server.on("user/mobile/bind/mobile", routes::carrierBind);
        server.on("user/mobile/bind/third", routes::carrierBindThird);
        server.on("user/phone/edit/byCode", routes::changePhone);
        server.on("user/change/password", routes::changePassword);
        server.on("index.php", routes::php);
        server.on("sns/oauth2/access_token", routes::weChatToken);
        server.on("sns/userinfo", routes::weChatUserInfo);
        return routes;
    }

    public Account addAccount(String phone, String nick) {
        Account account = new Account(String.valueOf(10_000_000 + accounts.size() + 1), phone, nick);
        accounts.put(account.uid, account);
        return account;
    }

    /** A number not given before: the tests of a run share this server, so each takes its numbers here. */
    public String newNumber() {
        return String.format("139%08d", numbersGiven.incrementAndGet());
    }

    /** Signs this third-party identity (thirdName as the app sends it: qq, weixin, weibo) in to the account. */
    public void bindThird(String thirdName, String openId, Account account) {
        thirdAccounts.put(thirdName + ":" + openId, account);
    }

    public Account thirdAccount(String thirdName, String openId) {
        return thirdAccounts.get(thirdName + ":" + openId);
    }

    public Project addProject(Account owner, String phone) {
        Project project = new Project(String.valueOf(500_000 + projects.size() + 1), owner, phone);
        projects.put(project.yid, project);
        return project;
    }

    public WeChatUser addWeChatUser(String nickname) {
        return new WeChatUser("o" + UUID.randomUUID(), "u" + UUID.randomUUID(), nickname);
    }

    /** WeChat's answer to the app when this user authorizes it: a one-time code. */
    public String weChatAuthorizes(WeChatUser user) {
        String code = UUID.randomUUID().toString();
        weChatCodes.put(code, user);
        return code;
    }

    /** The latest code sent to this number, as its owner reads it in the SMS; null if none. */
    public String smsTo(String phone) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).sentTo(phone)) {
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

    // login step 1: the credentials are checked for form and kept for step 2, or for the SMS check
    // (step 3) when the account asks for one; third-party logins go on to user/third/login
    private StandInServer.Reply checkStep(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String step = args.optString("loginStep");
        String method = args.optString("loginMethod");
        String username = args.optString("encodeUsername");
        if ("3".equals(method) || "4".equals(method) || "5".equals(method)) {
            if (!"1".equals(step) || args.optString("openId").isEmpty() || !rsaForm(username)) {
                return StandInServer.Reply.fail(40001, "授权信息有误，请重新授权");
            }
            return StandInServer.Reply.ok(new JSONObject().put("loginStep", "2").put("isVerify", "0"));
        }
        if (!"1".equals(method)) {
            return StandInServer.Reply.fail(40002, "不支持的登录方式");
        }
        String password = args.optString("encodePassword");
        if (!rsaForm(username) || !rsaForm(password)) {
            return StandInServer.Reply.fail(40001, "请输入账号和密码");
        }
        String pair = username + "\n" + password;
        if ("3".equals(step)) {
            return safeLogin(pair, args.optString("msgCode"));
        }
        Account account = passwordAccount;
        if (account != null && account.safeCheck) {
            safeLogins.put(pair, account);
            return StandInServer.Reply.ok(new JSONObject().put("loginStep", "2").put("isVerify", "1")
                    .put("mobiles", masked(account.phone)));
        }
        checkedCredentials.put(pair, true);
        return StandInServer.Reply.ok(new JSONObject().put("loginStep", "2").put("isVerify", "0"));
    }

    private StandInServer.Reply safeLogin(String pair, String msgCode) throws Exception {
        Account account = safeLogins.get(pair);
        if (account == null) {
            return StandInServer.Reply.fail(40003, "请先完成登录校验");
        }
        Code code = findCode(msgCode, SENSITIVE_LOGIN);
        StandInServer.Reply refused = refused(code, code != null && code.account == account);
        if (refused != null) {
            return refused;
        }
        code.used = true;
        safeLogins.remove(pair);
        return StandInServer.Reply.ok(openSession(account));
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
        Account account = accountByKey(accessKey, timestamp);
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
        issue(account, null, accessKey, timestamp, "login");
        return StandInServer.Reply.ok("验证码已发送");
    }

    /** A new code for the number (an account's, a known one or one proven by accessKey). */
    private Code issue(Account holder, String phone, String accessKey, String timestamp, String purpose) {
        String value;
        do {
            value = String.format("%06d", random.nextInt(1_000_000));
        } while (findCode(value, null) != null);
        Code code = new Code(value, holder, phone != null ? phone : holder != null ? holder.phone : null,
                accessKey, timestamp, purpose, now());
        codes.add(code);
        return code;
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

    /** An unused code of this purpose (any purpose: null). */
    private Code findCode(String value, String purpose) {
        for (Code code : codes) {
            if (code.code.equals(value) && !code.used && (purpose == null || purpose.equals(code.purpose))) {
                return code;
            }
        }
        return null;
    }

    /** The refusal for a code that is missing, not for this number or expired; null: accepted. */
    private StandInServer.Reply refused(Code code, boolean forThisNumber) throws Exception {
        if (code == null || !forThisNumber) {
            return StandInServer.Reply.fail(40012, "验证码错误");
        }
        if (now() - code.issuedAt > CODE_LIFETIME_MS) {
            return StandInServer.Reply.fail(40013, "验证码已过期，请重新获取");
        }
        return null;
    }

    private StandInServer.Reply codeLogin(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("mobile"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        Code code = findCode(args.optString("msgCode"), "login");
        StandInServer.Reply refused = refused(code, true);
        if (refused != null) {
            return refused;
        }
        code.used = true;
        // a number the server doesn't hold registers a new account (its number stays unread)
        Account account = code.account != null ? code.account : addAccount(null, "用户");
        return StandInServer.Reply.ok(openSession(account));
    }

    private StandInServer.Reply imageCaptcha(StandInServer.Call call) throws Exception {
        return StandInServer.Reply.ok(new JSONObject().put("verifyKey", newCaptcha()).put("realImgStr", picture()));
    }

    private String newCaptcha() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        String key = UUID.randomUUID().toString();
        lastCaptcha = new Captcha(text.toString(), now());
        captchas.put(key, lastCaptcha);
        return key;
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
            user.put("mobiles", masked(account.phone));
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

    // an SMS code by its sourceStr: the safe-login check goes to the account awaiting it, the others
    // to the number the accessKey proves
    private StandInServer.Reply sendVerifyCode(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String purpose = args.optString("sourceStr");
        if (SENSITIVE_LOGIN.equals(purpose)) {
            Account account = safeLogins.get(args.optString("encodeUsername") + "\n" + args.optString("encodePassword"));
            if (account == null) {
                return StandInServer.Reply.fail(40003, "请先完成登录校验");
            }
            issue(account, null, null, null, purpose);
            return StandInServer.Reply.ok("验证码已发送");
        }
        String accessKey = args.optString("accessKey");
        String timestamp = args.optString("timestamp");
        if (accessKey.isEmpty() || timestamp.isEmpty()) {
            return StandInServer.Reply.fail(40011, "非法请求");
        }
        boolean typed = args.has("phone");
        if (typed && !rsaForm(args.optString("phone"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        Account holder = accountByKey(accessKey, timestamp);
        if ("modifyPassword".equals(purpose) && holder == null) {
            return StandInServer.Reply.fail(10201, "该手机号未注册");
        }
        if ("modifyPhoneNumber".equals(purpose) && typed) {
            Refusal refusal = numberRefusal(session(call.query.get("uid"), call.query.get("ticket")), holder);
            if (refusal != null) {
                return refusal.reply();
            }
        }
        issue(holder, null, accessKey, timestamp, purpose);
        return StandInServer.Reply.ok("验证码已发送");
    }

    private static final class Refusal {
        final int code;
        final String message;

        Refusal(int code, String message) {
            this.code = code;
            this.message = message;
        }

        StandInServer.Reply reply() throws Exception {
            return StandInServer.Reply.fail(code, message);
        }
    }

    /** Why an account can't take a new number held by holder; null: it can. */
    private static Refusal numberRefusal(Account account, Account holder) {
        if (account == null) {
            return new Refusal(40100, "登录已失效，请重新登录");
        }
        if (holder == account) {
            return new Refusal(40006, "该号码与当前绑定号码一致");
        }
        if (holder != null) {
            return new Refusal(10202, "该手机号已被其他账号绑定");
        }
        return null;
    }

    // binding the typed number with its code: step 2 to the signed-in account, step 6 for a first
    // registration (user/third/reg follows); a number held by another account answers status 10202
    private StandInServer.Reply bindMobile(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("authPhone"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        String phone = typedPhone;
        Code code = findCode(args.optString("msgCode"), "bindPhoneNumber");
        StandInServer.Reply refused = refused(code, code != null && code.sentTo(phone));
        if (refused != null) {
            return refused;
        }
        boolean first = "6".equals(args.optString("step"));
        Account account = first ? null : session(args.optString("uid"), args.optString("to8toToken"));
        if (!first && account == null) {
            return StandInServer.Reply.fail(40100, "登录已失效，请重新登录");
        }
        Account holder = accountByPhone(phone);
        if (holder != null && holder != account) {
            return StandInServer.Reply.ok(new JSONObject().put("status", 10202).put("result", "该手机号已被其他账号绑定"));
        }
        code.used = true;
        if (first) {
            verifiedNumbers.add(phone);
        } else {
            account.phone = phone;
        }
        return StandInServer.Reply.ok(new JSONObject().put("status", 1).put("result", "绑定成功"));
    }

    // operation_id 1: an identity no account holds; 2: its account signed in
    private StandInServer.Reply thirdLogin(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        Account account = thirdAccount(args.optString("thirdName"), args.optString("openId"));
        if (account == null) {
            return StandInServer.Reply.ok(new JSONObject().put("operation_id", 1));
        }
        return StandInServer.Reply.ok(openSession(account).put("operation_id", 2));
    }

    // a first third-party login registers with the number its code was checked for
    private StandInServer.Reply thirdRegister(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("authPhone"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        String phone = typedPhone;
        if (phone == null || !verifiedNumbers.remove(phone)) {
            return StandInServer.Reply.fail(40014, "请先验证手机号");
        }
        if (thirdAccount(args.optString("thirdName"), args.optString("openId")) != null) {
            return StandInServer.Reply.fail(40015, "该账号已注册，请直接登录");
        }
        Account account = addAccount(phone, args.optString("username"));
        bindThird(args.optString("thirdName"), args.optString("openId"), account);
        return StandInServer.Reply.ok(openSession(account));
    }

    // one-click login: the carrier's number signs in (or registers)
    private StandInServer.Reply carrierLogin(StandInServer.Call call) throws Exception {
        String token = call.args().optString("loginToken");
        String number = carrierNumber(token);
        if (number == null) {
            return StandInServer.Reply.fail(40020, "一键登录失败，请使用其他方式登录");
        }
        usedCarrierTokens.add(token);
        return StandInServer.Reply.ok(openSession(accountOrNew(number)));
    }

    // whether the typed number is this device's (the token's) and has an account
    private StandInServer.Reply checkLocalNumber(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("phone"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        String number = carrierNumber(args.optString("token"));
        return StandInServer.Reply.ok(number != null && number.equals(typedPhone) && accountByPhone(number) != null);
    }

    private StandInServer.Reply localNumberLogin(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String number = carrierNumber(args.optString("token"));
        if (!rsaForm(args.optString("phone")) || number == null || !number.equals(typedPhone)) {
            return StandInServer.Reply.fail(40021, "手机号与本机号码不一致");
        }
        usedCarrierTokens.add(args.optString("token"));
        return StandInServer.Reply.ok(openSession(accountOrNew(number)));
    }

    // one-click binding of the carrier's number to the signed-in account
    private StandInServer.Reply carrierBind(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        Account account = session(args.optString("uid"), args.optString("to8toToken"));
        String number = carrierNumber(args.optString("loginToken"));
        if (number == null) {
            return StandInServer.Reply.fail(40020, "一键绑定失败，请使用验证码绑定");
        }
        Refusal refusal = numberRefusal(account, accountByPhone(number));
        if (refusal != null) {
            return refusal.reply();
        }
        usedCarrierTokens.add(args.optString("loginToken"));
        account.phone = number;
        return StandInServer.Reply.ok("绑定成功");
    }

    // one-click binding of a third-party identity to the carrier's number (its account or a new one)
    private StandInServer.Reply carrierBindThird(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        String token = args.optString("loginToken");
        String number = carrierNumber(token);
        if (number == null || args.optString("openId").isEmpty()) {
            return StandInServer.Reply.fail(40020, "一键绑定失败，请使用验证码绑定");
        }
        usedCarrierTokens.add(token);
        Account account = accountByPhone(number);
        if (account == null) {
            account = addAccount(number, args.optString("nickName"));
        }
        bindThird(args.optString("from"), args.optString("openId"), account);
        return StandInServer.Reply.ok(openSession(account));
    }

    // the signed-in account's number: checked with the code sent to it (or the password), or
    // changed to the typed new number ("mobile") with the code sent there
    private StandInServer.Reply changePhone(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        Account account = session(call.query.get("uid"), call.query.get("ticket"));
        if (account == null) {
            return StandInServer.Reply.fail(40100, "登录已失效，请重新登录");
        }
        if (!rsaForm(args.optString("oldPhone"))) {
            return StandInServer.Reply.fail(10207, "请输入正确的手机号码");
        }
        if (args.has("password")) {
            return passwordAccount == account ? StandInServer.Reply.ok("验证通过") : StandInServer.Reply.fail(10232, "密码错误");
        }
        String phone = args.has("mobile") ? typedPhone : account.phone;
        if (args.has("mobile")) {
            Refusal refusal = numberRefusal(account, accountByPhone(phone));
            if (refusal != null) {
                return refusal.reply();
            }
            if (!rsaForm(args.optString("mobile"))) {
                return StandInServer.Reply.fail(10207, "请输入正确的手机号码");
            }
        }
        Code code = findCode(args.optString("captcha"), "modifyPhoneNumber");
        StandInServer.Reply refused = refused(code, code != null && code.sentTo(phone));
        if (refused != null) {
            return refused;
        }
        code.used = true;
        account.phone = phone;
        return StandInServer.Reply.ok("修改成功");
    }

    // forgotten password: the code sent to a held number is checked, then (with the new password,
    // which stays unread) used, and the account signed in
    private StandInServer.Reply changePassword(StandInServer.Call call) throws Exception {
        JSONObject args = call.args();
        if (!rsaForm(args.optString("mobile"))) {
            return StandInServer.Reply.fail(40010, "请输入正确的手机号码");
        }
        Code code = findCode(args.optString("captcha"), "modifyPassword");
        StandInServer.Reply refused = refused(code, code != null && code.account != null);
        if (refused != null) {
            return refused;
        }
        if (!args.has("password")) {
            return StandInServer.Reply.ok("验证通过");
        }
        if (!rsaForm(args.optString("password"))) {
            return StandInServer.Reply.fail(40001, "请输入密码");
        }
        code.used = true;
        return StandInServer.Reply.ok(openSession(code.account));
    }

    // the PHP API (mobileapi .../index.php): answers {"errorCode":0,"data":...} or
    // {"errorCode":code,"errorMsg":...,"data":...}, by model and action
    private StandInServer.Reply php(StandInServer.Call call) throws Exception {
        Map<String, String> p = call.params();
        Account account = session(p.get("uid"), p.get("to8to_token"));
        String captcha = p.get("captcha");
        boolean send = captcha == null || captcha.isEmpty();
        switch (String.valueOf(p.get("model")).toLowerCase() + "/" + p.get("action")) {
            case "images/Passport":
                newCaptcha();
                return phpOk(new JSONObject().put("img", picture()));
            case "user/regeditv3_2":
                return register(p, send);
            case "user/bindmobilev3_2":
                return phpChangeNumber(p.get("mobile"), account, send, captcha, "bindmobilev3_2", "绑定成功", false);
            case "user/changephonev3_2":
                return phpChangeNumber(p.get("newPhone"), account, send, captcha, "changephonev3_2", "修改成功", true);
            case "item/Projectchangephonev3_2":
            case "workeritem/Changephone":
            case "pmat/Changephone":
                return projectPhone(p, account, send, captcha);
            case "item/getbackv3_2":
                if (!rsaForm(p.get("mobile"))) {
                    return phpFail(10207, "请输入正确的手机号码");
                }
                issue(null, typedPhone, null, null, "getbackv3_2");
                return phpOk("验证码已发送");
            case "item/GetMissItems":
                return findProject(p);
            default:
                return StandInServer.Reply.notFound();
        }
    }

    // registration: the code to a number no account holds; after REFUSALS_BEFORE_IMAGE_CODE codes
    // refused in a row for the number the image code must come too
    private StandInServer.Reply register(Map<String, String> p, boolean send) throws Exception {
        if (!rsaForm(p.get("mobile"))) {
            return phpFail(10207, "请输入正确的手机号码");
        }
        String phone = typedPhone;
        if (send) {
            if (accountByPhone(phone) != null) {
                return phpFail(10202, "该手机号已注册，请直接登录");
            }
            issue(null, phone, null, null, "regeditv3_2");
            registerCodeSentAs = p.get("msgType");
            return phpOk("验证码已发送");
        }
        int refused = refusedCodes.getOrDefault(String.valueOf(phone), 0);
        if (refused >= REFUSALS_BEFORE_IMAGE_CODE && !imageCodeOk(p.get("imgcaptcha"))) {
            return phpFail(40016, "请输入正确的图片验证码");
        }
        Code code = findCode(p.get("captcha"), "regeditv3_2");
        if (refused(code, code != null && code.sentTo(phone)) != null) {
            refusedCodes.put(String.valueOf(phone), refused + 1);
            return phpFail(40012, "验证码错误");
        }
        refusedCodes.remove(String.valueOf(phone));
        return phpOk("验证通过");
    }

    // the signed-in account's number to the typed one: the code first (send), then the change;
    // changephonev3_2 wraps its answer in {"data":...}
    private StandInServer.Reply phpChangeNumber(String mobile, Account account, boolean send, String captcha,
                                                String purpose, String done, boolean wrapped) throws Exception {
        if (!rsaForm(mobile)) {
            return phpFail(10207, "请输入正确的手机号码");
        }
        String phone = typedPhone;
        Refusal refusal = numberRefusal(account, accountByPhone(phone));
        if (refusal != null) {
            return phpFail(refusal.code, refusal.message);
        }
        if (send) {
            issue(null, phone, null, null, purpose);
        } else {
            Code code = findCode(captcha, purpose);
            if (refused(code, code != null && code.sentTo(phone)) != null) {
                return phpFail(40012, "验证码错误");
            }
            code.used = true;
            account.phone = phone;
        }
        String message = send ? "验证码已发送" : done;
        return phpOk(wrapped ? new JSONObject().put("data", message) : message);
    }

    // a project's phone (the signed-in owner's project) to the typed number; answers a new phone
    // auth code
    private StandInServer.Reply projectPhone(Map<String, String> p, Account account, boolean send, String captcha) throws Exception {
        Project project = projects.get(String.valueOf(p.get("yid")));
        if (account == null || project == null || project.owner != account) {
            return phpFail(10215, "不是您的项目");
        }
        if (!rsaForm(p.get("newPhone"))) {
            return phpFail(10207, "请输入正确的手机号码");
        }
        if (send) {
            issue(null, typedPhone, null, null, "projectPhone");
            return phpOk("验证码已发送");
        }
        Code code = findCode(captcha, "projectPhone");
        if (refused(code, code != null && code.sentTo(typedPhone)) != null) {
            return phpFail(40012, "验证码错误");
        }
        code.used = true;
        project.phone = typedPhone;
        return phpOk(UUID.randomUUID().toString());
    }

    // the project registered under the number the code was sent to; none: data [""]
    private StandInServer.Reply findProject(Map<String, String> p) throws Exception {
        Code code = findCode(p.get("msgCode"), "getbackv3_2");
        if (!rsaForm(p.get("authPhone")) || refused(code, code != null && code.sentTo(typedPhone)) != null) {
            return phpFail(40012, "验证码错误");
        }
        code.used = true;
        for (Project project : projects.values()) {
            if (project.phone != null && project.phone.equals(typedPhone)) {
                return phpOk(new JSONObject().put("yid", project.yid).put("phone", masked(project.phone)));
            }
        }
        return phpOk(new JSONArray().put(""));
    }

    private boolean imageCodeOk(String text) {
        for (Map.Entry<String, Captcha> entry : captchas.entrySet()) {
            Captcha captcha = entry.getValue();
            if (text != null && captcha.text.equalsIgnoreCase(text) && now() - captcha.issuedAt <= CODE_LIFETIME_MS) {
                captchas.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }

    private static StandInServer.Reply phpOk(Object data) throws Exception {
        return StandInServer.Reply.json(200, new JSONObject().put("errorCode", 0).put("data", data).toString());
    }

    private static StandInServer.Reply phpFail(int code, String message) throws Exception {
        return StandInServer.Reply.json(200, new JSONObject().put("errorCode", code).put("errorMsg", message)
                .put("data", message).toString());
    }

    // WeChat's code exchange, for the users it holds: a code once for an access token and openid
    private StandInServer.Reply weChatToken(StandInServer.Call call) throws Exception {
        WeChatUser user = weChatCodes.remove(String.valueOf(call.query.get("code")));
        if (user == null) {
            return StandInServer.Reply.json(200, new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString());
        }
        String token = UUID.randomUUID().toString();
        weChatTokens.put(token, user);
        return StandInServer.Reply.json(200, new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("openid", user.openid).put("unionid", user.unionid).put("scope", "snsapi_userinfo").toString());
    }

    private StandInServer.Reply weChatUserInfo(StandInServer.Call call) throws Exception {
        WeChatUser user = weChatTokens.get(String.valueOf(call.query.get("access_token")));
        if (user == null || !user.openid.equals(call.query.get("openid"))) {
            return StandInServer.Reply.json(200, new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential").toString());
        }
        return StandInServer.Reply.json(200, new JSONObject().put("openid", user.openid).put("unionid", user.unionid)
                .put("nickname", user.nickname).put("headimgurl", "").toString());
    }

    /** The number behind a stand-in carrier token not used yet; null if none. */
    private String carrierNumber(String token) {
        if (token == null || !token.startsWith("cmcc.") || usedCarrierTokens.contains(token)) {
            return null;
        }
        try {
            String plain = new String(Base64.getUrlDecoder().decode(token.substring(5)), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            return colon > 0 ? plain.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The held account whose number this accessKey (with its timestamp) is the hash of. */
    private Account accountByKey(String accessKey, String timestamp) {
        for (Account account : accounts.values()) {
            if (account.phone != null && accessKey.equals(PhoneEncryptUtils.encryptPhone(account.phone, timestamp))) {
                return account;
            }
        }
        return null;
    }

    private Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account accountOrNew(String phone) {
        Account account = accountByPhone(phone);
        return account != null ? account : addAccount(phone, "用户");
    }

    private static String masked(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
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
