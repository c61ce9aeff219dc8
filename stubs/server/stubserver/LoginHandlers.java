package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrolin.parser.Protocol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

/**
 * Login, registration and passwords: picture codes, SMS codes, the phone bound to a login id,
 * single sign-on codes, the user verification the login service posts, both registration families
 * and the password reset / change endpoints. Everything lives in State.login (LoginState).
 */
final class LoginHandlers {

    private LoginHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", "/api/v3/app/user/login/verify_user.shtml", LoginHandlers::verifyUser);
        s.route("GET", StubServer.pathOf(Protocol.URL_WEB_VERIFY_CODE), LoginHandlers::pictureCode);
        s.route("POST", StubServer.pathOf(Protocol.URL_CODE_VERIFY), LoginHandlers::pictureCodeVerify);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_PHONE_NO), LoginHandlers::phoneNo);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_SMS_CODE_2), LoginHandlers::smsCodeVerified);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_SMS_CODE), LoginHandlers::smsCode);
        s.route("POST", StubServer.pathOf(Protocol.URL_SMS_VERIFY), LoginHandlers::smsVerify);
        s.route("POST", StubServer.pathOf(Protocol.URL_CHECKCODE), LoginHandlers::singleSignOn);
        s.route("POST", StubServer.pathOf(Protocol.URL_DOMAIN_REGULATION), LoginHandlers::domainRegulation);
        s.route("POST", StubServer.pathOf(Protocol.URL_REGISTER), LoginHandlers::phoneRegister);
        s.route("GET", StubServer.pathOf(Protocol.URL_CHECK_PHONE_NEW), LoginHandlers::checkPhoneNew);
        s.route("POST", StubServer.pathOf(Protocol.URL_GET_CHECK_CODE_NEW), LoginHandlers::checkCodeNew);
        s.route("POST", StubServer.pathOf(Protocol.URL_CHECK_CODE), LoginHandlers::checkCode);
        s.route("GET", StubServer.pathOf(Protocol.URL_CREATE_ACCOUNT_NEW), LoginHandlers::createAccountNew);
        s.route("POST", StubServer.pathOf(Protocol.URL_GETMESSAGE), LoginHandlers::resetCode);
        s.route("POST", StubServer.pathOf(Protocol.URL_RESETPWD), LoginHandlers::resetPassword);
        s.route("POST", StubServer.pathOf(Protocol.URL_GETMESSAGE_CLOUD), LoginHandlers::resetCodeCloud);
        s.route("POST", StubServer.pathOf(Protocol.URL_RESETPWD_CLOUD), LoginHandlers::resetPasswordCloud);
        s.route("POST", StubServer.pathOf(Protocol.URL_UPDATE_PWD), LoginHandlers::updatePassword);
    }

    // ---- login ----

    /** verify_user.shtml: {code:200, results:{user, session_id}} or {code:400, results:"<code>"}. */
    static Response verifyUser(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String account = str(body, "account");
        String accessToken = str(body, "access_token");
        String smsCode = str(body, "sms_code");
        String reAuthToken = str(body, "re_auth_token");
        LoginState.Account a = accessToken.isEmpty() ? st.find(account) : st.find(st.accessTokens.get(accessToken));
        if (a == null) {
            // an SMS login of a number with no account: the client then offers registration
            return failed(smsCode.isEmpty() ? "1111" : "1141");
        }
        if (!smsCode.isEmpty()) {
            if (!smsCode.equals(st.smsCodes.get(a.phone))) {
                return failed("1143/verification failed");
            }
        } else if (accessToken.isEmpty()) {
            if (!a.password.equals(str(body, "pwd"))) {
                return failed("1111");
            }
            if (!reAuthToken.isEmpty() && !a.phone.equals(st.reAuthTokens.get(reAuthToken))) {
                return failed("1144/No verification code");
            }
        }
        // the session the login service then long-polls (SdkHandlers' get_changes and logout)
        String sessionId = st.token();
        SdkHandlers.sdk(r.server).sessions.put(sessionId, a.account);
        SdkHandlers.sdk(r.server).pushes.put(sessionId, new LinkedBlockingQueue<>());
        JsonObject user = Json.obj("id", a.id, "account", a.account, "trueName", a.name, "userName", a.account,
                "sipkey", a.account, "IsPublicModel", a.publicModel, "session_id", sessionId, "companyId", a.companyId,
                "companyName", a.companyName, "email", r.state.mine.profile(a.account).email, "phone", a.phone,
                "allSeniorDepIds", r.state.contacts.seniors(a.id, false),
                "allSeniorDepNames", r.state.contacts.seniors(a.id, true));
        Registrations.addTo(r, user);
        return Response.json(Json.obj("code", 200, "session_id", sessionId, "results", user));
    }

    private static Response failed(String result) {
        return Response.json(Json.obj("code", 400, "results", result));
    }

    /** A picture code: {date_time, base64 PNG}; its text is kept in State.login.captchas. */
    static Response pictureCode(Request r) throws Exception {
        LoginState st = r.state.login;
        String code = st.digits(4);
        long dateTime = System.currentTimeMillis();
        st.captchas.put(Long.toString(dateTime), code);
        return Response.json(Json.obj("date_time", dateTime, "base64",
                Base64.getEncoder().encodeToString(png(code))));
    }

    static Response pictureCodeVerify(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String code = st.captchas.remove(number(body, "date_time"));
        if (code == null || !code.equals(str(body, "cert_code"))) {
            return cmd(body, "1143/verification failed");
        }
        long verifyResult = Math.abs(Long.parseLong(st.digits(9)));
        st.codeVerifyResults.put(Long.toString(verifyResult), true);
        JsonObject reply = cmdObj(body, "0/success");
        reply.addProperty("code_verify_result", verifyResult);
        return Response.json(reply);
    }

    static Response phoneNo(Request r) {
        JsonObject body = r.json();
        LoginState.Account a = r.state.login.find(str(body, "login_id"));
        if (a == null) {
            return Response.json(cmdObj(body, "1009/user not exist"));
        }
        JsonObject reply = cmdObj(body, "0/success");
        reply.addProperty("phone", a.phone);
        return Response.json(reply);
    }

    /** SMS code after a solved picture code (second factor): to "phone", or to the phone of "login_id". */
    static Response smsCodeVerified(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        if (st.codeVerifyResults.remove(number(body, "code_verify_result")) == null) {
            return cmd(body, "1143/verification failed");
        }
        String phone = str(body, "phone");
        if (phone.isEmpty()) {
            LoginState.Account a = st.find(str(body, "login_id"));
            phone = a == null ? "" : a.phone;
        }
        return cmd(body, send(st, phone));
    }

    /** SMS code for an SMS login (for_reason 1) or a registration (for_reason 4). */
    static Response smsCode(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone");
        if ("4".equals(str(body, "for_reason")) && st.byPhone(phone) != null) {
            return cmd(body, "1145/phone already registered");
        }
        return cmd(body, send(st, phone));
    }

    static Response smsVerify(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone");
        if (phone.isEmpty()) {
            LoginState.Account a = st.find(str(body, "login_id"));
            phone = a == null ? "" : a.phone;
        }
        String sent = st.smsCodes.get(phone);
        if (sent == null) {
            return cmd(body, "1144/No verification code");
        }
        if (!sent.equals(str(body, "sms_code"))) {
            return cmd(body, "1143/verification failed");
        }
        String token = st.token();
        st.reAuthTokens.put(token, phone);
        JsonObject reply = cmdObj(body, "0/success");
        reply.addProperty("re_auth_token", token);
        return Response.json(reply);
    }

    /** Single sign-on: a code given in State.login.ssoCodes -> an access token for its account. */
    static Response singleSignOn(Request r) {
        LoginState st = r.state.login;
        String account = st.ssoCodes.remove(str(r.json(), "code"));
        if (account == null) {
            return Response.json(Json.obj("errinfo", "invalid code"));
        }
        String token = st.token();
        st.accessTokens.put(token, account);
        return Response.json(Json.obj("access_token", token, "usr_info", Json.obj("loginName", account)));
    }

    // ---- registration: SMS family ----

    static Response domainRegulation(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String domain = str(body, "domain_name");
        JsonObject reply = cmdObj(body, domain.isEmpty() || st.domains.containsKey(domain) ? "0/success"
                : "1141/Domain_name does not exist");
        reply.addProperty("pwd_regulation", "6-16位字母或数字@" + Base64.getEncoder()
                .encodeToString(("/" + st.pwdRegulation + "/").getBytes(StandardCharsets.UTF_8)));
        reply.addProperty("example_pwd", st.examplePwd);
        return Response.json(reply);
    }

    static Response phoneRegister(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone_no");
        if (!str(body, "sms_code").equals(st.smsCodes.get(phone))) {
            return cmd(body, "1143/verification failed");
        }
        if (st.find(str(body, "login_id")) != null || st.byPhone(phone) != null) {
            return cmd(body, "1145/phone already registered");
        }
        st.addAccount(str(body, "login_id"), str(body, "passwd"), phone, str(body, "nick_name"));
        return cmd(body, "0/success");
    }

    // ---- registration: the new family (auth header; codes as strings) ----

    static Response checkPhoneNew(Request r) {
        String phone = r.query("phone");
        if (phone != null && r.state.login.byPhone(phone) != null) {
            return Response.json(Json.obj("code", "1145", "message", "该手机号已注册"));
        }
        return Response.json(Json.obj("code", "200", "message", ""));
    }

    static Response checkCodeNew(Request r) {
        String sent = send(r.state.login, str(r.json(), "account"));
        return Response.json(sent.equals("0/success") ? Json.obj("code", "200", "message", "")
                : Json.obj("code", "1148", "message", "验证码发送过于频繁，请稍后再试"));
    }

    /** The SMS code of a phone -> a registration token (data) for create_account. */
    static Response checkCode(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone");
        if (!str(body, "code").equals(st.smsCodes.get(phone))) {
            return Response.json(Json.obj("code", "400", "message", "验证码错误"));
        }
        String token = st.token();
        st.registerTokens.put(token, phone);
        return Response.json(Json.obj("code", "200", "message", "", "data", token));
    }

    static Response createAccountNew(Request r) {
        LoginState st = r.state.login;
        String phone = r.query("phone");
        if (phone == null || !phone.equals(st.registerTokens.get(r.query("code")))) {
            return Response.json(Json.obj("code", "400", "message", "验证码已失效，请重新获取"));
        }
        if (st.byPhone(phone) != null) {
            return Response.json(Json.obj("code", "1145", "message", "该手机号已注册"));
        }
        st.registerTokens.remove(r.query("code"));
        st.addAccount(phone, r.query("password"), phone, r.query("name"));
        return Response.json(Json.obj("code", "200", "message", "注册成功"));
    }

    // ---- passwords ----

    /** Reset code (enterprise platform): HTTP 200 when sent, else 400 with result 1009 / 1127. */
    static Response resetCode(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone_no");
        if (st.byPhone(phone) == null) {
            return Response.json(400, cmdObj(body, "1009/phone not registered"));
        }
        String sent = send(st, phone);
        return sent.equals("0/success") ? cmd(body, sent)
                : Response.json(400, cmdObj(body, "1127/request too frequently"));
    }

    static Response resetPassword(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone_no");
        LoginState.Account a = st.byPhone(phone);
        if (a == null || !str(body, "code").equals(st.smsCodes.get(phone))) {
            return Response.json(400, cmdObj(body, "1143/verification failed"));
        }
        a.password = str(body, "password");
        st.smsCodes.remove(phone);
        return cmd(body, "0/success");
    }

    /** Reset code (cloud): code "-5" sent, "-9" no account with this phone. */
    static Response resetCodeCloud(Request r) {
        LoginState st = r.state.login;
        String phone = str(r.json(), "phone");
        if (st.byPhone(phone) == null) {
            return Response.json(Json.obj("code", "-9", "results", "该手机号未注册"));
        }
        return Response.json(Json.obj("code", send(st, phone).equals("0/success") ? "-5" : "-1"));
    }

    /**
     * Reset (cloud): HTTP 200 {code "200"} when done; a refusal is HTTP 400 with code "400" and its reason,
     * since some callers read only the HTTP status and others only the body's code.
     */
    static Response resetPasswordCloud(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String phone = str(body, "phone");
        LoginState.Account a = st.byPhone(phone);
        if (a == null || !str(body, "code").equals(st.smsCodes.get(phone))) {
            return Response.json(400, Json.obj("code", "400", "results", "验证码错误"));
        }
        if (!str(body, "newPasswd1").equals(str(body, "newPasswd2"))) {
            return Response.json(400, Json.obj("code", "400", "results", "两次输入的密码不一致"));
        }
        a.password = str(body, "newPasswd1");
        st.smsCodes.remove(phone);
        return Response.json(Json.obj("code", "200", "results", "ok"));
    }

    /** Change password of a logged-in account (sessionId header). */
    static Response updatePassword(Request r) {
        LoginState st = r.state.login;
        JsonObject body = r.json();
        String account = SdkHandlers.sdk(r.server).sessions.get(String.valueOf(r.header("sessionId")));
        LoginState.Account a = account == null ? null : st.find(account);
        if (a == null || !a.account.equals(str(body, "account"))) {
            return Response.json(Json.obj("code", 401, "msg", "session expired"));
        }
        a.password = str(body, "newPwd");
        return Response.json(Json.obj("code", 200, "msg", "ok"));
    }

    // ---- helpers ----

    /** "Sends" an SMS code to the phone: keeps it in State.login.smsCodes and logs it. */
    private static String send(LoginState st, String phone) {
        if (phone == null || phone.isEmpty()) {
            return "1009/phone not registered";
        }
        Long last = st.smsSentAt.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last < st.smsResendMillis) {
            return "1148/please try later";
        }
        String code = st.digits(6);
        st.smsCodes.put(phone, code);
        st.smsSentAt.put(phone, now);
        System.out.println("stubserver: SMS code for " + phone + ": " + code);
        return "0/success";
    }

    private static Response cmd(JsonObject body, String result) {
        return Response.json(cmdObj(body, result));
    }

    private static JsonObject cmdObj(JsonObject body, String result) {
        return Json.obj("cmdid", str(body, "cmdid"), "result", result);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON number sent back by the client (as a double) as the decimal text of its long value. */
    private static String number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        try {
            return Long.toString((long) e.getAsDouble());
        } catch (NumberFormatException ex) {
            return e.getAsString();
        }
    }

    /** The code drawn as seven-segment digits (no fonts needed). */
    private static byte[] png(String code) throws Exception {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int s = segments[code.charAt(i) - '0'];
            int x = 6 + 24 * i;
            int[][] bars = {{x + 3, 4, 12, 3}, {x + 15, 7, 3, 12}, {x + 15, 21, 3, 12}, {x + 3, 33, 12, 3},
                    {x, 21, 3, 12}, {x, 7, 3, 12}, {x + 3, 18, 12, 3}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
