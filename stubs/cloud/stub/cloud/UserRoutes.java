/*
 * Part of the cloud stand-in (see CloudStandIn): the account paths of the user and domain
 * services, as com.velrivik.tsmart.cloud.TSmartUser (and TSmartOther's feedback) call them, and
 * the pages and images whose addresses they hand out (protocols, user guides, uploaded avatars).
 * Every answer is computed from the request and the Store; verification codes are random per
 * request, logged, and shown by the loopback endpoint GET /stub/codes?account=...
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudStandIn.Refused;
import stub.cloud.CloudStandIn.Request;
import stub.cloud.Store.Account;

/**
 * Registers handlers on the given cloud that answer each account route from the shared Store,
 * which the handlers lock while they write account fields. Codes issued by the verification-code
 * route are used up by registration, quick login, the password routes and the account change, each
 * checking the code type it expects. App and quick login open a session through Store.login, and
 * an absent or true multipointLogin keeps the account's other sessions. Routes that act on the
 * caller first resolve it through Store.caller from the request's token. The protocol list, the
 * guide list and avatar uploads answer addresses under /stub, which these same handlers then serve
 * as HTML pages or as the uploaded bytes.
 */
public final class UserRoutes {
    /** Code types as VerificationCodeType numbers them. */
    static final int CODE_REGISTER = 1, CODE_FORGET_PASSWORD = 2, CODE_QUICK_LOGIN = 3,
            CODE_MODIFY_PASSWORD = 4, CODE_PHONE_OR_EMAIL = 5;

    /** The parts of each product's user guide. */
    private static final String[] GUIDES = {"Installation", "Operation"};

    private UserRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        Store store = cloud.store;

        cloud.route("/stub/codes", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Code code : store.codesOf(r.required("account"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", code.type);
                item.put("code", code.code);
                list.add(item);
            }
            return list;
        });

        cloud.route(HttpUrl.GET_AD, r -> new ArrayList<>());
        cloud.route(HttpUrl.COUNTRY_LIST, r -> store.countries);
        cloud.route(HttpUrl.GET_COUNTRY, r -> {
            Map<String, Object> country = store.countryById(r.required("countryId"));
            if (country == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no country " + r.text("countryId"));
            }
            return country.get(chinese(r) ? "nameZh" : "nameEn");
        });

        // Domain look-ups: every country and account is served by this stand-in.
        cloud.route(HttpUrl.DOMAIN_GET, r -> {
            String countryId = r.required("countryId");
            if (store.countryById(countryId) == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no country " + countryId);
            }
            return Collections.singletonList(domain(cloud, countryId, r.number("type", 1)));
        });
        cloud.route(HttpUrl.DOMAIN_REGISTER_GET, r -> {
            String name = r.required("account");
            Account a = store.find(name);
            if (a == null && r.number("codeType", CODE_REGISTER) != CODE_REGISTER) {
                return new ArrayList<>();
            }
            return Collections.singletonList(domain(cloud, a == null ? null : a.countryId, r.number("type", 1)));
        });

        // Verification codes.
        cloud.route(HttpUrl.GET_VERIFICATION_CODE, r -> {
            String name = r.required("account");
            int type = r.number("type", 0);
            Account a = store.find(name);
            if ((type == CODE_REGISTER || type == CODE_PHONE_OR_EMAIL) && a != null) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, name + " is already registered");
            }
            if ((type == CODE_FORGET_PASSWORD || type == CODE_QUICK_LOGIN || type == CODE_MODIFY_PASSWORD) && a == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, name + " is not registered");
            }
            if (type < CODE_REGISTER || type > CODE_PHONE_OR_EMAIL) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "unknown code type " + type);
            }
            String code = store.code(name, type);
            CloudStandIn.log("verification code for " + name + " (type " + type + "): " + code);
            return null;
        });
        cloud.route(HttpUrl.CHECK_VERIFICATION_CODE, r -> {
            if (!store.codeMatches(r.required("account"), r.number("type", 0), r.required("verifyCode"))) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "verification code wrong or expired");
            }
            return null;
        });

        // Register, log in, sessions.
        CloudStandIn.Route register = r -> {
            String name = r.required("account");
            String password = r.required("password");
            String countryId = r.text("countryId");
            if (store.find(name) != null) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, name + " is already registered");
            }
            if (countryId != null && store.countryById(countryId) == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no country " + countryId);
            }
            store.useCode(name, CODE_REGISTER, r.required("verCode"));
            Account a = store.create(name, password, countryId);
            CloudStandIn.log("registered " + name + " as user " + a.userId);
            return null;
        };
        cloud.route(HttpUrl.REGISTER_ACCOUNT, register);
        cloud.route(HttpUrl.REGISTER_ACCOUNT_2_2_0, register);
        cloud.route(HttpUrl.APP_LOGIN, r -> {
            Account a = store.find(r.required("account"));
            if (a == null || a.password == null || !a.password.equals(r.required("password"))) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "account or password wrong");
            }
            return login(store, a, r);
        });
        cloud.route(HttpUrl.APP_QUICK_LOGIN, r -> {
            String name = r.required("phone");
            Account a = store.find(name);
            if (a == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, name + " is not registered");
            }
            store.useCode(name, CODE_QUICK_LOGIN, r.required("captcha"));
            return login(store, a, r);
        });
        cloud.route(HttpUrl.REFRESH_ACCESS_TOKEN, r -> {
            String[] session = store.refresh(r.required("refreshToken"));
            if (session == null) {
                throw new Refused(Store.STATUS_TOKEN_INVALID, "refresh token invalid");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", session[0]);
            data.put("refreshToken", session[1]);
            return data;
        });
        cloud.route(HttpUrl.APP_LOGOUT, r -> {
            store.caller(r);
            store.logout(r.token);
            return null;
        });

        // The account's own data.
        cloud.route(HttpUrl.GET_SELF_INFO, r -> user(store, store.caller(r), null));
        cloud.route(HttpUrl.MODIFY_USER_INFO, r -> {
            Account a = store.caller(r);
            synchronized (store) {
                if (r.text("nickName") != null) {
                    String nickName = r.text("nickName").trim();
                    if (nickName.isEmpty()) {
                        throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "nickName is empty");
                    }
                    a.nickName = nickName;
                }
                a.address = r.text("address") != null ? r.text("address") : a.address;
            }
            return user(store, a, null);
        });
        cloud.route(HttpUrl.MODIFY_HEAD_IMAGE, r -> {
            Account a = store.caller(r);
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.required("headImg"));
            } catch (IllegalArgumentException e) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "headImg is not Base64");
            }
            String fileName = r.text("fileName") == null ? "avatar" : r.text("fileName");
            synchronized (store) {
                a.headImg = image;
                a.headImgUrl = cloud.url(CloudStandIn.USER) + "/stub/headImg?userId=" + a.userId + "&size=" + image.length
                        + "&fileName=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
            }
            return a.headImgUrl;
        });
        // The uploaded avatar itself, at the address MODIFY_HEAD_IMAGE answered.
        cloud.route("/stub/headImg", r -> {
            Account a = store.byId(r.required("userId"));
            if (a == null || a.headImg == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no avatar of user " + r.text("userId"));
            }
            String type = URLConnection.guessContentTypeFromName(r.required("fileName"));
            return new CloudStandIn.Raw(type != null ? type : "application/octet-stream", a.headImg);
        });
        cloud.route(HttpUrl.MODIFY_PASSWORD, r -> {
            Account a = store.caller(r);
            if (a.password != null && !a.password.equals(r.required("oldPwd"))) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "old password wrong");
            }
            a.password = r.required("newPwd");
            return null;
        });
        cloud.route(HttpUrl.MODIFY_PWD_CODE, r -> {
            String name = r.required("account");
            Account a = store.find(name);
            if (a == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, name + " is not registered");
            }
            String password = r.required("password");
            store.useCode(name, CODE_MODIFY_PASSWORD, r.required("verifyCode"));
            a.password = password;
            return null;
        });
        cloud.route(HttpUrl.FORGOT_PASSWORD, r -> {
            String name = r.required("account");
            Account a = store.find(name);
            if (a == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, name + " is not registered");
            }
            String password = r.required("password");
            store.useCode(name, CODE_FORGET_PASSWORD, r.required("verifyCode"));
            a.password = password;
            return null;
        });
        // modifyAccount sends {newAccount, verifyCode}, bindPhoneOrEmail {account, verifyCode, pwd}.
        cloud.route(HttpUrl.MODIFY_ACCOUNT, r -> {
            Account a = store.caller(r);
            String name = r.text("newAccount") != null ? r.text("newAccount") : r.required("account");
            Account other = store.find(name);
            if (other != null && other != a) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, name + " is already registered");
            }
            String pwd = r.text("pwd");
            if (pwd != null && a.password != null && !a.password.equals(pwd)) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "password wrong");
            }
            store.useCode(name, CODE_PHONE_OR_EMAIL, r.required("verifyCode"));
            store.setName(a, name);
            if (pwd != null && a.password == null) {
                a.password = pwd;
            }
            return null;
        });
        cloud.route(HttpUrl.MODIFY_ADDRESS, r -> {
            Account a = store.caller(r);
            int province = r.number("provinceId", 0), city = r.number("cityId", 0), region = r.number("regionId", 0);
            for (int id : new int[]{province, city, region}) {
                if (id != 0 && !store.regions.containsKey(id)) {
                    throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no region " + id);
                }
            }
            synchronized (store) {
                a.province = province;
                a.city = city;
                a.prefecture = region;
                a.address = r.text("detailedAddress");
            }
            return null;
        });
        cloud.route(HttpUrl.GET_REGION_INFO, r -> {
            int parentId = r.number("parentId", 0);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> region : store.regions.values()) {
                if (region.get("parentId").equals(parentId)) {
                    list.add(region);
                }
            }
            return list;
        });
        cloud.route(HttpUrl.GET_ADDRESS, r -> {
            StringBuilder address = new StringBuilder();
            for (String key : new String[]{"provinceId", "cityId", "regionId"}) {
                Map<String, Object> region = store.regions.get(r.number(key, 0));
                if (region != null) {
                    // Joined without a space, as ActivityAddAddress joins the names it saves.
                    address.append(region.get("name"));
                }
            }
            return address.toString();
        });
        cloud.route(HttpUrl.DELETE, r -> {
            Account a = store.caller(r);
            store.delete(a);
            CloudStandIn.log("deleted account " + a.name() + " (user " + a.userId + ")");
            return null;
        });

        // Lists and feedback.
        cloud.route(HttpUrl.GET_PROTOCOL_LIST, r -> {
            String language = r.text("language") == null ? "en" : r.text("language");
            List<Object> list = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                Map<String, Object> protocol = new LinkedHashMap<>();
                protocol.put("id", String.valueOf(type));
                protocol.put("type", type);
                protocol.put("title", protocolTitle(r, type));
                protocol.put("url", cloud.url(CloudStandIn.USER) + "/stub/protocol?type=" + type + "&language=" + language);
                protocol.put("version", "1.0");
                protocol.put("language", language);
                list.add(protocol);
            }
            return list;
        });
        // A protocol's page, at the address the list gives.
        cloud.route("/stub/protocol", r -> page(protocolTitle(r, r.number("type", 0)),
                "Version 1.0 of the " + protocolTitle(r, r.number("type", 0)) + " of this cloud's accounts."));
        cloud.route(HttpUrl.GET_USER_GUIDE_LIST, r -> {
            String typeId = r.text("productTypeId"), productId = r.text("productId");
            if (typeId == null && productId == null) {
                throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "productTypeId or productId is required");
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < GUIDES.length; i++) {
                Map<String, Object> guide = new LinkedHashMap<>();
                guide.put("id", productId + "-" + (i + 1));
                guide.put("title", GUIDES[i] + " " + (productId != null ? productId : typeId));
                guide.put("html5Url", cloud.url(CloudStandIn.USER) + "/stub/guide?product=" + (productId != null ? productId : typeId)
                        + "&part=" + (i + 1));
                guide.put("productId", productId);
                guide.put("productTypeId", typeId);
                list.add(guide);
            }
            return list;
        });
        // A guide's page, at the address the list gives.
        cloud.route("/stub/guide", r -> {
            int part = r.number("part", 0);
            if (part < 1 || part > GUIDES.length) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no guide part " + part);
            }
            String product = r.required("product");
            return page(GUIDES[part - 1] + " " + product, GUIDES[part - 1] + " of the " + SetupRoutes.productName(product) + ".");
        });
        cloud.route(HttpUrl.APP_USER_FEEDBACK, r -> {
            Account a = store.caller(r);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", a.userId);
            item.put("type", r.number("type", 0));
            item.put("deviceId", r.text("deviceId"));
            item.put("contact", r.text("contact"));
            item.put("content", r.required("content"));
            synchronized (store) {
                store.feedback.add(item);
            }
            return null;
        });
    }

    /** The protocols' titles by type (1, 2), in the request's language. */
    private static String protocolTitle(Request r, int type) {
        if (type < 1 || type > 2) {
            throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no protocol " + type);
        }
        return (chinese(r) ? new String[]{"用户协议", "隐私政策"} : new String[]{"User agreement", "Privacy policy"})[type - 1];
    }

    /** A small HTML page with a heading and a paragraph. */
    private static CloudStandIn.Raw page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        return new CloudStandIn.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean chinese(Request r) {
        String language = r.text("language") != null ? r.text("language") : r.headers.get("accept-language");
        return language != null && language.toLowerCase().startsWith("zh");
    }

    private static Map<String, Object> domain(CloudStandIn cloud, String countryId, int type) {
        Map<String, Object> domain = new LinkedHashMap<>();
        domain.put("id", countryId == null ? "0" : countryId);
        domain.put("countryId", countryId);
        domain.put("type", type);
        domain.put("domain", cloud.url(""));
        return domain;
    }

    private static Map<String, Object> login(Store store, Account a, Request r) {
        String multipoint = r.text("multipointLogin");
        String[] session = store.login(a, multipoint == null || Boolean.parseBoolean(multipoint));
        CloudStandIn.log("login of " + a.name() + (multipoint != null && !Boolean.parseBoolean(multipoint) ? " (single-point)" : ""));
        return user(store, a, session);
    }

    /** The TBUser form of an account; with the session's tokens when given. */
    static Map<String, Object> user(Store store, Account a, String[] session) {
        synchronized (store) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", a.userId);
            // The app shows userName as the account's display name: the nickname.
            user.put("userName", a.nickName);
            user.put("phone", a.phone);
            user.put("email", a.email);
            if (session != null) {
                user.put("token", session[0]);
                user.put("refreshToken", session[1]);
            }
            user.put("province", a.province);
            user.put("city", a.city);
            user.put("prefecture", a.prefecture);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickName", a.nickName);
            info.put("headImgUrl", a.headImgUrl);
            info.put("address", a.address);
            user.put("appUserInfo", info);
            if (a.countryId != null) {
                user.put("registryAreaInfo", store.countryById(a.countryId));
            }
            return user;
        }
    }
}
