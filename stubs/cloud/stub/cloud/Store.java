/*
 * Part of the cloud stand-in (see CloudStandIn): its in-memory store. Nothing is kept on disk;
 * a new stand-in starts empty (save the country and region tables below, which are data a
 * cloud holds, not answers).
 *
 * Accounts: one Account per user, found by its phone or email (either is its "account", the
 * name the user logs in with; an account with '@' is an email). Sessions: an access token and a
 * refresh token, both leading to the account's userId. A login with multipointLogin false drops
 * the other sessions of the account and marks their tokens kicked: a call with such a token is
 * refused with the SDK's kicked-out status. Verification codes: one per (account, type), random,
 * issued by code(...), checked by codeMatches(...), used up by useCode(...).
 *
 * Other route sets (families, devices, messages) find the caller with caller(request) and keep
 * their own data keyed by Account.userId. All methods are synchronized on the store.
 */
package stub.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** SDK statuses (com.velrivik.tsmart.interfaces.HttpBaseParam). */
    public static final int STATUS_TOKEN_INVALID = 401000;
    public static final int STATUS_ACCOUNT_KICKED = 401001;
    /** How long a verification code stays valid. */
    public static final long CODE_LIFE_MS = 10 * 60 * 1000;

    /** One user of the cloud. Fields are public and read/written by the routes. */
    public static class Account {
        public final String userId;
        public String phone;
        public String email;
        public String password;
        public String countryId;
        public String nickName;
        public String headImgUrl;
        public byte[] headImg;
        public String address;
        public int province;
        public int city;
        public int prefecture;

        Account(String userId) {
            this.userId = userId;
        }

        /** The name shown for the account: its phone, else its email. */
        public String name() {
            return phone != null ? phone : email;
        }
    }

    /** A verification code as issued. */
    public static class Code {
        public final String account;
        public final int type;
        public final String code;
        public final long issued;

        Code(String account, int type, String code, long issued) {
            this.account = account;
            this.type = type;
            this.code = code;
            this.issued = issued;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long lastUserId = 100000;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    private final Map<String, String> kicked = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    /** Feedback as sent by the app: type, deviceId, contact, content, userId. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Country table: id, countryCode, nameZh, nameEn, phoneCode. */
    public final List<Map<String, Object>> countries = new ArrayList<>();
    /** Region tree: id -> {id, parentId, name, level}; the provinces hang below 1 (the app asks for parent 1 first). */
    public final Map<Integer, Map<String, Object>> regions = new LinkedHashMap<>();

    public Store() {
        country("1", "CHN", "中国", "China", "86");
        country("2", "GBR", "英国", "United Kingdom", "44");
        country("3", "DEU", "德国", "Germany", "49");
        country("4", "FRA", "法国", "France", "33");
        country("5", "ITA", "意大利", "Italy", "39");
        country("6", "NLD", "荷兰", "Netherlands", "31");
        country("7", "POL", "波兰", "Poland", "48");
        region(11, 1, "Zhejiang", 1);
        region(1101, 11, "Hangzhou", 2);
        region(110101, 1101, "Xihu", 3);
        region(110102, 1101, "Binjiang", 3);
        region(1102, 11, "Ningbo", 2);
        region(110201, 1102, "Haishu", 3);
        region(12, 1, "Guangdong", 1);
        region(1201, 12, "Shenzhen", 2);
        region(120101, 1201, "Nanshan", 3);
    }

    private void country(String id, String code, String nameZh, String nameEn, String phoneCode) {
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("id", id);
        country.put("countryCode", code);
        country.put("nameZh", nameZh);
        country.put("nameEn", nameEn);
        country.put("phoneCode", phoneCode);
        countries.add(country);
    }

    private void region(int id, int parentId, String name, int level) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("id", id);
        region.put("parentId", parentId);
        region.put("name", name);
        region.put("level", level);
        regions.put(id, region);
    }

    public synchronized Map<String, Object> countryById(String id) {
        for (Map<String, Object> country : countries) {
            if (country.get("id").equals(id)) {
                return country;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    /** The account whose phone or email is this, or null. */
    public synchronized Account find(String account) {
        if (account == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (account.equalsIgnoreCase(a.phone) || account.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byId(String userId) {
        return accounts.get(userId);
    }

    /** A new account named by a phone or an email. */
    public synchronized Account create(String account, String password, String countryId) {
        Account a = new Account(String.valueOf(++lastUserId));
        setName(a, account);
        a.password = password;
        a.countryId = countryId;
        a.nickName = account;
        accounts.put(a.userId, a);
        return a;
    }

    /** Sets the account's phone or email, by the form of the name. */
    public synchronized void setName(Account a, String account) {
        if (account.contains("@")) {
            a.email = account;
        } else {
            a.phone = account;
        }
    }

    /** Drops the account with its sessions. */
    public synchronized void delete(Account a) {
        accounts.remove(a.userId);
        tokens.values().removeIf(a.userId::equals);
        refreshTokens.values().removeIf(a.userId::equals);
    }

    // ---------------------------------------------------------------- sessions

    /** A new session of the account: {token, refreshToken}. Single-point logins kick the others. */
    public synchronized String[] login(Account a, boolean multipoint) {
        if (!multipoint) {
            for (Map.Entry<String, String> session : new ArrayList<>(tokens.entrySet())) {
                if (session.getValue().equals(a.userId)) {
                    tokens.remove(session.getKey());
                    kicked.put(session.getKey(), a.userId);
                }
            }
            refreshTokens.values().removeIf(a.userId::equals);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.userId);
        refreshTokens.put(refresh, a.userId);
        return new String[]{token, refresh};
    }

    /** Swaps a refresh token for a new session, or null when it is unknown. */
    public synchronized String[] refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (userId == null || !accounts.containsKey(userId)) {
            return null;
        }
        tokens.values().removeIf(userId::equals);
        return login(accounts.get(userId), true);
    }

    /** Ends the session of this access token. */
    public synchronized void logout(String token) {
        String userId = tokens.remove(token);
        if (userId != null) {
            // The refresh tokens of the account go too: a logged-out phone can't renew.
            refreshTokens.values().removeIf(userId::equals);
        }
    }

    /** Lets an access token run out (its refresh token stays good), as time does on a real cloud. */
    public synchronized void expire(String token) {
        tokens.remove(token);
    }

    /** Number of live sessions of the account. */
    public synchronized int sessions(Account a) {
        int n = 0;
        for (String userId : tokens.values()) {
            n += userId.equals(a.userId) ? 1 : 0;
        }
        return n;
    }

    /**
     * The calling account, by the request's Authorization token; refused with 401001 when the
     * token was kicked out by a single-point login elsewhere, 401000 when it is unknown.
     */
    public synchronized Account caller(CloudStandIn.Request request) {
        String token = request.token;
        if (token != null && kicked.containsKey(token)) {
            kicked.remove(token);
            throw new CloudStandIn.Refused(STATUS_ACCOUNT_KICKED, "the account has logged in on another phone");
        }
        String userId = token == null ? null : tokens.get(token);
        Account a = userId == null ? null : accounts.get(userId);
        if (a == null) {
            throw new CloudStandIn.Refused(STATUS_TOKEN_INVALID, "not logged in or token invalid");
        }
        return a;
    }

    // ---------------------------------------------------------------- verification codes

    /** Issues a new random 6-digit code for the account and type. */
    public synchronized String code(String account, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account.toLowerCase() + "#" + type, new Code(account, type, code, System.currentTimeMillis()));
        return code;
    }

    public synchronized boolean codeMatches(String account, int type, String code) {
        Code issued = account == null ? null : codes.get(account.toLowerCase() + "#" + type);
        return issued != null && issued.code.equals(code)
                && System.currentTimeMillis() - issued.issued < CODE_LIFE_MS;
    }

    /** Checks the code and uses it up; refused when it does not match. */
    public synchronized void useCode(String account, int type, String code) {
        if (!codeMatches(account, type, code)) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_BAD_PARAM, "verification code wrong or expired");
        }
        codes.remove(account.toLowerCase() + "#" + type);
    }

    /** The codes issued to the account, newest last (what /stub/codes shows). */
    public synchronized List<Code> codesOf(String account) {
        List<Code> list = new ArrayList<>();
        for (Code code : codes.values()) {
            if (code.account.equalsIgnoreCase(account)) {
                list.add(code);
            }
        }
        list.sort((a, b) -> Long.compare(a.issued, b.issued));
        return list;
    }
}
