package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend (see StubServer): the server's data, kept in memory, and the JSON
 * views of it that the app's beans read (field names as in the beans).
 */
class Store {

    /** Compound-interest periods in days and their rates, indexed by channel/create's "zhouqi". */
    static final int[] PERIOD_DAYS = {7, 14, 21, 365};
    static final double[] PERIOD_RATE = {0.10, 0.10, 0.10, 0.01};

    /** Score ledger types (ScoreListBean.Score.type; 9 reads as "other" in the app). */
    static final int T_PUNCH = 1, T_LIKE = 2, T_FOLLOW = 3, T_SHARE = 4, T_INVITE = 5, T_GIVE = 6,
            T_RECEIVE = 7, T_VIP = 8, T_INTEREST = 9;

    static class User {
        int id, member, company, unread;
        String mobile, account, password, thirdKey;
        String username = "", avatar = "", qq = "", wechat = "", sign = "", invite;
        double score, trackedScore;
        Integer invitedBy;
        byte[] avatarBytes;
        String lastShareDay;
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<Integer> everFollowed = new HashSet<>();
    }

    static class Chan {
        int id, uid, tickNumber, period;
        String title, description, isSimi, createTime;
        long tickBeginTime, tickEndTime, pushTime;
        byte[] cover;
        Contest contest;
        final Map<Integer, Long> members = new LinkedHashMap<>(); // uid -> partakeTime (s)
    }

    static class Punch {
        int id, cid, uid;
        long time; // s
        String day;
        final Set<Integer> likers = new HashSet<>();
    }

    static class Contest {
        int cid, day, number;
        String prize, createTime;
        final List<Integer> winners = new ArrayList<>();
    }

    static class Company {
        int id, uid, status; // 1 under review, 2 approved
        boolean seen;
        String name, idNum;
        byte[] image;
    }

    final String base;
    long clockShiftMs;
    private int seq = 1;
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();      // mobile -> code
    final Map<String, String> registerTokens = new HashMap<>(); // registerToken -> mobile
    final Map<Integer, Chan> channels = new LinkedHashMap<>();
    final Map<Integer, Punch> punches = new LinkedHashMap<>();
    final List<Map<String, Object>> ledger = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<int[]> ads = new ArrayList<>();                  // {position, channelId}, newest first
    final Map<Integer, Company> companies = new HashMap<>();    // by uid
    final List<Object[]> prizes = new ArrayList<>();            // {uid, Contest, createTime}
    final List<String[]> feedback = new ArrayList<>();          // {uid, time, content}
    final Map<String, String> switches = new HashMap<>();       // "uid:cid" -> "1"/"2"

    Store(String base) {
        this.base = base;
        // The operator's notices can't be had: a few are seeded as data.
        String t = time(now());
        notice("欢迎使用", "每天打卡，坚持复利成长。创建或加入一个频道，开始你的第一次打卡吧。", t, null);
        notice("积分规则", "打卡 +1 积分，点赞 +0.5，首次关注 +1，分享 +1（每日一次），邀请好友注册 +2；完成复利周期按比例奖励积分。", t, null);
        notice("会员服务", "积分满 100 即可兑换 VIP 会员。", t, null);
    }

    /** A notice, newest first; channelId (or null) names the channel it is about. */
    void notice(String title, String content, String time, Integer channelId) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("title", title);
        n.put("content", content);
        n.put("createTime", time);
        if (channelId != null) n.put("channelId", channelId);
        notices.add(0, n);
    }

    int nextId() {
        return seq++;
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    long now() {
        return System.currentTimeMillis() + clockShiftMs;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** The day n days before the day of ms. */
    static String dayBefore(long ms, int n) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.add(java.util.Calendar.DAY_OF_MONTH, -n);
        return day(c.getTimeInMillis());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- users and score

    User newUser() {
        User u = new User();
        u.id = nextId();
        String code;
        do {
            code = randomToken(3).toUpperCase();
        } while (byInvite(code) != null);
        u.invite = code;
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    User byInvite(String invite) {
        for (User u : users.values()) if (invite != null && invite.equalsIgnoreCase(u.invite)) return u;
        return null;
    }

    String login(User u) {
        String token = randomToken(16);
        tokens.put(token, u.id);
        return token;
    }

    void addScore(User u, double score, int type) {
        u.score = round2(u.score + score);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", ledger.size() + 1);
        s.put("uid", u.id);
        s.put("score", round2(score));
        s.put("type", type);
        s.put("token", randomToken(16));
        s.put("createTime", now());
        ledger.add(s);
    }

    int punchCount(int uid, Integer cid, String day) {
        int n = 0;
        for (Punch p : punches.values())
            if (p.uid == uid && (cid == null || p.cid == cid) && (day == null || day.equals(p.day))) n++;
        return n;
    }

    List<Punch> punchesOf(int uid, int cid) {
        List<Punch> list = new ArrayList<>();
        for (Punch p : punches.values()) if (p.uid == uid && p.cid == cid) list.add(p);
        return list;
    }

    // ---- JSON views

    Map<String, Object> account(User u, String token) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("token", token);
        a.put("user", user(u, u, null));
        return a;
    }

    /** Account.User as seen by viewer (isStar 1 = viewer follows u, 2 = not); ctx fills totalPunchNumberChannel. */
    Map<String, Object> user(User u, User viewer, Chan ctx) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("avatar", u.avatar);
        m.put("member", u.member);
        m.put("qq", u.qq);
        m.put("wechat", u.wechat);
        m.put("sign", u.sign);
        m.put("totalPunchNumber", punchCount(u.id, null, null));
        m.put("totalPunchNumberChannel", ctx == null ? 0 : punchCount(u.id, ctx.id, null));
        m.put("score", u.score);
        m.put("company", u.company);
        m.put("invite", u.invite);
        m.put("isStar", viewer != null && viewer.following.contains(u.id) ? 1 : 2);
        return m;
    }

    String coverUrl(Chan c) {
        return c.cover == null ? "" : base + "static/keji/channel/" + c.id;
    }

    Map<String, Object> channel(Chan c, User viewer) {
        String today = day(now());
        Long partake = viewer == null ? null : c.members.get(viewer.id);
        int today0 = 0;
        for (Punch p : punches.values()) if (p.cid == c.id && today.equals(p.day)) today0++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("uid", String.valueOf(c.uid));
        m.put("title", c.title);
        m.put("description", c.description);
        m.put("hot", c.members.size());
        m.put("tickNumber", c.tickNumber);
        m.put("tickBeginTime", c.tickBeginTime);
        m.put("tickEndTime", c.tickEndTime);
        m.put("pushTime", c.pushTime);
        m.put("switch", viewer == null ? "2" : switchOf(viewer.id, c.id));
        m.put("createTime", c.createTime);
        m.put("isSimi", c.isSimi);
        m.put("cover", coverUrl(c));
        User owner = users.get(c.uid);
        if (owner != null) m.put("user", user(owner, viewer, c));
        m.put("isPart", partake != null ? 1 : 2);
        m.put("partakeTime", partake != null ? partake : 0L);
        int done = 0;
        for (Punch p : punches.values()) if (p.cid == c.id) done++;
        m.put("totalPunchNumber", done);
        m.put("totalPunchNumberToday", today0);
        boolean can = viewer == null || punchCount(viewer.id, c.id, today) < Math.max(1, c.tickNumber);
        m.put("canDaka", can ? "yes" : "no");
        return m;
    }

    String switchOf(int uid, int cid) {
        String s = switches.get(uid + ":" + cid);
        return s == null ? "1" : s;
    }

    Map<String, Object> punch(Punch p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("channelId", p.cid);
        m.put("uid", p.uid);
        m.put("up", p.likers.size());
        m.put("createTime", String.valueOf(p.time));
        return m;
    }

    Map<String, Object> match(Chan c) {
        if (c.contest == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prize", c.contest.prize);
        m.put("channelName", c.title);
        m.put("day", c.contest.day);
        m.put("perNumber", c.contest.number);
        return m;
    }

    Map<String, Object> company(Company c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("idNum", c.idNum);
        m.put("url", base + "static/company/" + c.id + ".jpg");
        m.put("status", c.status);
        return m;
    }
}
