// Part of the backend stand-in (see Server): the in-memory store — accounts and tokens, videos,
// comments, follows, messages, cards, orders, gold/diamond/cash balances, files — its start-up
// configuration (cities, order templates, gifts, catalogues, missions) and the JSON shapes the app reads.
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToLongFunction;

class Store {

    // ---------------------------------------------------------------- records

    static class User {
        int uid, isGirl, sex, status, coin, diamond, exp, flowers, streak;
        double rmb, totalRmb;
        String key = "", uname = "", password = "", token = "", deviceId = "", channel = "";
        long tokenExpires, ctime, lastLogin, cardNext, cardSeen, bonusDay;
        /** Profile fields under the JSON keys they are read with (nickname, avatar, introduce, ...). */
        final Map<String, String> info = new LinkedHashMap<String, String>();
        final Map<Integer, Photo> photos = new TreeMap<Integer, Photo>();
        Map<String, String> bank;
        final Set<Integer> tags = new LinkedHashSet<Integer>();
        final List<Integer> hand = new ArrayList<Integer>();

        String get(String k) {
            String v = info.get(k);
            return v == null ? "" : v;
        }

        boolean girl() {
            return isGirl == 1 || isGirl == 2;
        }
    }

    static class Photo {
        int id, slot;
        /** Save path under /files (what UpYun's upload returns). */
        String path;
    }

    static class Video {
        int vid, uid, play, share, status = 1, activityId, taskId, tagId, cardId, nameUid, price, cityId;
        String fileId = "", server = "0", purl = "", description = "", videoType = "0", isApply = "0";
        boolean priv, settled;
        long ctime, nameEnd;
        final Set<Integer> hearts = new LinkedHashSet<Integer>();
        final Map<Integer, Long> collects = new LinkedHashMap<Integer, Long>();
    }

    static class Comment {
        int id, vid, uid, reId, reUid, type, num, gid;
        String text = "";
        long ctime;
    }

    static class Give {
        int uid, to, vid, gid, num, value, flowers;
        long ctime;
    }

    static class Bid {
        int vid, uid, price;
        long time;
    }

    static class Msg {
        int id, from, to, type;
        String content = "";
        long ctime;
        boolean read, greet, gold;
        final Set<Integer> gone = new HashSet<Integer>();
    }

    static class Notice {
        int id, uid, notifyType, needJump;
        String content = "", jumpParam = "";
        long ctime;
        boolean read;
    }

    static class CardInst {
        int id, cid, sendUid, recUid, status, vid, bonus;
        String ispublic = "1", gift = "[]";
        long createTime, finishTime;
    }

    static class Task {
        int id, uid, templateId, orderType, girlUid, joinMax, price, during, status, paid;
        String content = "", tags = "";
        long ctime, deadline;
        final List<Join> joins = new ArrayList<Join>();
    }

    static class Join {
        int uid, status, vid;
        double score;
        long time;
    }

    static class Withdraw {
        int id, uid, status;
        double amount, after, balance;
        long time;
    }

    static class Exchange {
        int id, uid, itemId, status;
        double balance;
        String title = "";
        long time;
    }

    static class Ledger {
        int uid, coin, diamond;
        String desc;
        long time;
    }

    static class Event {
        int uid, n;
        String kind;
        long time;
    }

    static class Black {
        int id, uid, black;
        long ctime;
    }

    static class FileRec {
        byte[] data;
        String type;
    }

    // ---------------------------------------------------------------- data

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<Integer, Video> videos = new LinkedHashMap<Integer, Video>();
    final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
    final List<Give> gives = new ArrayList<Give>();
    final List<Bid> bids = new ArrayList<Bid>();
    /** follower uid -> (followed uid -> since). Subscribing (订阅) and following (关注) are this one relation. */
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<Integer, Map<Integer, Long>>();
    /** "viewer:target" -> last time the viewer looked at the target's videos (for has_new). */
    final Map<String, Long> seen = new HashMap<String, Long>();
    final List<Black> blacks = new ArrayList<Black>();
    final List<Msg> msgs = new ArrayList<Msg>();
    /** "uid:other" -> time the conversation row was hidden. */
    final Map<String, Long> hidden = new HashMap<String, Long>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<Integer, CardInst> cards = new LinkedHashMap<Integer, CardInst>();
    final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    final List<Withdraw> withdraws = new ArrayList<Withdraw>();
    final List<Exchange> exchanges = new ArrayList<Exchange>();
    final List<Ledger> ledger = new ArrayList<Ledger>();
    final List<Event> events = new ArrayList<Event>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> recharges = new ArrayList<Map<String, Object>>();
    final Map<String, Long> chatUntil = new HashMap<String, Long>();
    final Map<String, FileRec> files = new HashMap<String, FileRec>();
    /** cover_id / photo ticket -> save path. */
    final Map<Integer, String> covers = new HashMap<Integer, String>();
    final Map<String, Integer> cdkeys = new HashMap<String, Integer>();
    final Set<String> usedCdkeys = new HashSet<String>();
    final Map<Integer, Set<Integer>> activityJoins = new HashMap<Integer, Set<Integer>>();
    final Set<String> claimed = new HashSet<String>();
    final Set<String> reportedMissions = new HashSet<String>();
    final Map<String, Integer> seq = new HashMap<String, Integer>();
    final Random random = new Random();
    /** "http://host:port" of the request being served (URLs handed out are built on it). */
    String root = "";

    // ---------------------------------------------------------------- configuration

    static final String FORM_KEY = "stand-in-form-key";
    static final String BUCKET = "belremex";
    static final int COIN_PER_RMB = 10;

    final Map<String, Object> consume = m("register_coin", 500, "chat_price", 100, "golden_price", 10,
            "name_fixed_price", 3000, "name_starting_price", 100, "name_step", 100, "name_hours", 72,
            "order_min_price", 500, "flower_daily", 5, "coin_per_rmb", COIN_PER_RMB, "withdraw_min", 100,
            "card_exchange_hours", 4);
    final List<Map<String, Object>> cities = table("area_id,pid,title,alpha_char",
            "110100,110000,北京,B", "310100,310000,上海,S", "440100,440000,广州,G", "440300,440000,深圳,S",
            "330100,330000,杭州,H", "510100,510000,成都,C", "420100,420000,武汉,W", "320100,320000,南京,N",
            "610100,610000,西安,X", "500100,500000,重庆,C", "120100,120000,天津,T", "320500,320000,苏州,S");
    final List<Map<String, Object>> templates = table("template_id,title,description,is_used",
            "1,自我介绍,用30秒介绍你自己,1", "2,唱首歌,为我唱一首歌,1", "3,跳支舞,跳一段舞蹈,1",
            "4,说句话,对着镜头说一句我指定的话,1", "5,自由发挥,按我的留言拍摄,1");
    final List<Map<String, Object>> gifts = table("gid,name,value", "1,鲜花,10", "2,棒棒糖,50", "3,香水,200",
            "4,钻戒,1000", "5,跑车,5000");
    final List<Map<String, Object>> items = table("item_id,title,diamond", "1,话费充值卡50元,500",
            "2,电影票两张,300", "3,口红,800", "4,蓝牙耳机,2000");
    final List<Map<String, Object>> rates = table("rate_id,rmb,coin,description", "1,6,60,60金币",
            "2,30,300,300金币", "3,98,1000,1000金币", "4,298,3200,3200金币");
    final List<Map<String, Object>> tagList = table("id,name", "11,舞蹈", "12,唱歌", "13,搞笑", "14,美妆",
            "15,运动", "16,旅行");
    /** Cards one can send (cardType 0/2/3 normal; 2 = to a random person). */
    final List<Map<String, Object>> cardTemplates = table("cid,cardType,cardSubject,cardDescr,cardWeight",
            "1,0,才艺,给我唱首歌吧,1", "2,0,日常,拍拍你现在在做什么,1", "3,2,随机,给一位陌生人的卡片,1",
            "4,3,挑战,来一段才艺挑战,2", "5,0,美食,分享你今天吃的美食,1", "6,0,宠物,给我看看你的宠物,1",
            "7,2,问候,对陌生人说声你好,1");
    /** daily: 1 = daily task, 0 = achievement. */
    final List<Map<String, Object>> missions = table("mission_id,mission_name,mission_description,daily,kind,target,reward",
            "1,每日登录,每天登录一次,1,login,1,10", "2,观看视频,每天观看5个视频,1,play,5,10",
            "3,发表评论,每天发表3条评论,1,comment,3,10", "4,赠送鲜花,每天赠送3朵鲜花,1,flower,3,10",
            "5,分享视频,每天分享1个视频,1,share,1,10", "101,初次上传,上传第一个视频,0,upload,1,50",
            "102,视频达人,上传10个视频,0,upload,10,200", "103,人气之星,拥有10个粉丝,0,fans,10,100",
            "104,慷慨解囊,第一次送出礼物,0,gift,1,50", "105,卡片使者,发送5张卡片,0,card,5,50");
    final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
    int latestVersion = 0;
    /** Help pages (help/help): HelpInfoActivity asks with is_girl 1 from a boy's phone, 0 from a goddess's. */
    final List<Map<String, Object>> helpPages = table("is_girl,title,body",
            "1,帮助,观看视频、送花和冠名需要金币；充值后在“我”里查看余额。私信可以购买聊天时间。",
            "0,女神帮助,上传视频获得钻石；钻石可以在兑换里换成奖品或提现。私信回复视频可得到更多关注。");

    Store() {
        long t = now();
        activities.add(m("id", 1, "title", "校园女神季", "description", "上传校园主题视频，赢取钻石奖励", "start", t - 86400 * 5,
                "end", t + 86400 * 15, "reward", 500, "card_id", 1001));
        activities.add(m("id", 2, "title", "夏日清凉秀", "description", "夏日主题视频活动", "start", t - 86400 * 40,
                "end", t - 86400 * 10, "reward", 300, "card_id", 1002));
        seq.put("uid", 10000);
    }

    int next(String kind) {
        Integer n = seq.get(kind);
        n = n == null ? 1 : n + 1;
        seq.put(kind, n);
        return n;
    }

    // ---------------------------------------------------------------- small helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static int toInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    static int toInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : toInt(String.valueOf(o), 0);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return map;
    }

    static List<Map<String, Object>> table(String cols, String... rows) {
        String[] names = cols.split(",");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String row : rows) {
            String[] v = row.split(",");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            for (int i = 0; i < names.length; i++) r.put(names[i], v[i]);
            list.add(r);
        }
        return list;
    }

    static Map<String, Object> find(List<Map<String, Object>> table, String key, Object value) {
        for (Map<String, Object> r : table) if (String.valueOf(r.get(key)).equals(String.valueOf(value))) return r;
        return null;
    }

    /** The reply envelope. */
    static Map<String, Object> env(int ret, String msg, Object data) {
        Map<String, Object> e = m("ret", ret, "msg", msg == null ? "" : msg);
        if (data != null) e.put("data", data);
        e.put("newCompleteMission", 0);
        return e;
    }

    static Map<String, Object> ok(Object data) {
        return env(0, "成功", data == null ? m() : data);
    }

    static Map<String, Object> ok(String msg, Object data) {
        return env(0, msg, data == null ? m() : data);
    }

    static Map<String, Object> err(int ret, String msg) {
        return env(ret, msg, null);
    }

    /** One 1-based page of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? 20 : size;
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    static int nextPage(int total, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? 20 : size;
        return page * size < total ? page + 1 : -1;
    }

    /**
     * Items (newest first) older than the cursor time; a page is extended over items sharing the
     * last item's time, so that the next page, which starts below that time, loses none.
     */
    static <T> List<T> beforeTime(List<T> newestFirst, ToLongFunction<T> time, long from, int limit) {
        List<T> out = new ArrayList<T>();
        limit = limit <= 0 ? 20 : limit;
        for (T t : newestFirst) {
            long tt = time.applyAsLong(t);
            if (from > 0 && tt >= from) continue;
            if (out.size() >= limit && tt != time.applyAsLong(out.get(out.size() - 1))) break;
            out.add(t);
        }
        return out;
    }

    User byToken(String token) {
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User user(String uid) {
        return users.get(toInt(uid, -1));
    }

    Raw file(String key) {
        while (key.startsWith("/")) key = key.substring(1);
        key = key.replaceAll("/+", "/");
        FileRec f = files.get(key);
        if (f == null && key.lastIndexOf('.') > key.lastIndexOf('/')) f = files.get(key.substring(0, key.lastIndexOf('.')));
        return f == null ? new Raw(null, null) : new Raw(f.data, f.type);
    }

    /** Stores a file under the key and returns the key. */
    String putFile(String key, byte[] data, String type) {
        while (key.startsWith("/")) key = key.substring(1);
        key = key.replaceAll("/+", "/");
        FileRec f = new FileRec();
        f.data = data;
        f.type = type == null || type.isEmpty() ? guessType(key) : type;
        if (f.type.equals("application/octet-stream")) f.type = guessType(key);
        files.put(key, f);
        return key;
    }

    static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    // Raw is declared in Server; this alias keeps Store's signatures short.
    static class Raw extends Server.Raw {
        Raw(byte[] body, String type) {
            super(body, type);
        }
    }

    // ---------------------------------------------------------------- accounts, money, events

    User newUser(String key, String nickname, String avatar, String root) {
        User u = new User();
        u.uid = next("uid");
        u.key = key;
        u.ctime = now();
        u.info.put("nickname", nickname == null || nickname.isEmpty() ? "用户" + u.uid : nickname);
        u.info.put("avatar", avatar == null || avatar.isEmpty() ? root + "/img/avatar" + u.uid + ".png" : avatar);
        users.put(u.uid, u);
        int bonus = toInt(consume.get("register_coin"));
        addCoin(u, bonus, "注册奖励");
        return u;
    }

    User userByKey(String key) {
        for (User u : users.values()) if (key.equals(u.key)) return u;
        return null;
    }

    /** A new session token; the old one stops working (signed in elsewhere). */
    void newToken(User u) {
        u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(now()) + u.uid;
        u.tokenExpires = now() + 30L * 86400;
    }

    void addCoin(User u, int delta, String desc) {
        u.coin += delta;
        Ledger l = new Ledger();
        l.uid = u.uid;
        l.coin = delta;
        l.desc = desc;
        l.time = now();
        ledger.add(l);
    }

    void addDiamond(User u, int delta, String desc) {
        u.diamond += delta;
        Ledger l = new Ledger();
        l.uid = u.uid;
        l.diamond = delta;
        l.desc = desc;
        l.time = now();
        ledger.add(l);
    }

    void addRmb(User u, double delta) {
        u.rmb += delta;
        if (delta > 0) u.totalRmb += delta;
    }

    void event(int uid, String kind, int n) {
        Event e = new Event();
        e.uid = uid;
        e.kind = kind;
        e.n = n;
        e.time = now();
        events.add(e);
    }

    void addExp(User u, int n) {
        if (u == null || n <= 0) return;
        u.exp += n;
        event(u.uid, "exp", n);
    }

    int count(int uid, String kind, long since) {
        int n = 0;
        for (Event e : events) if (e.uid == uid && e.kind.equals(kind) && e.time >= since) n += e.n;
        return n;
    }

    /** Growth where levels 2..5 begin, as the app's level tables (assets/*LevelList.xml) show them. */
    static final int[] LEVEL_FROM = {100, 500, 2000, 5000};

    static int level(int exp) {
        int l = 1;
        while (l <= LEVEL_FROM.length && exp >= LEVEL_FROM[l - 1]) l++;
        return l;
    }

    static int nextNeed(int exp) {
        int l = level(exp);
        return l > LEVEL_FROM.length ? 0 : LEVEL_FROM[l - 1] - exp;
    }

    void notice(int uid, int type, String content, String jumpParam) {
        Notice n = new Notice();
        n.id = next("notice");
        n.uid = uid;
        n.notifyType = type;
        n.content = content;
        n.jumpParam = jumpParam == null ? "" : jumpParam;
        n.needJump = n.jumpParam.isEmpty() ? 0 : 1;
        n.ctime = now();
        notices.add(n);
    }

    boolean follows(int uid, int target) {
        Map<Integer, Long> f = follows.get(uid);
        return f != null && f.containsKey(target);
    }

    List<Integer> fansOf(int uid) {
        List<Integer> out = new ArrayList<Integer>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : follows.entrySet()) {
            if (e.getValue().containsKey(uid)) out.add(e.getKey());
        }
        return out;
    }

    List<Integer> followed(int uid) {
        Map<Integer, Long> f = follows.get(uid);
        return f == null ? new ArrayList<Integer>() : new ArrayList<Integer>(f.keySet());
    }

    boolean blocked(int uid, int by) {
        for (Black b : blacks) if (b.uid == by && b.black == uid) return true;
        return false;
    }

    // ---------------------------------------------------------------- missions

    int progress(User u, Map<String, Object> mission) {
        String kind = (String) mission.get("kind");
        if (kind.equals("fans")) return fansOf(u.uid).size();
        long since = "1".equals(mission.get("daily")) ? today() : 0;
        return count(u.uid, kind, since);
    }

    String claimKey(User u, Map<String, Object> mission) {
        return u.uid + ":" + mission.get("mission_id") + ("1".equals(mission.get("daily")) ? ":" + today() : "");
    }

    /** 0 = reward claimable, 1 = claimed, 2 = in progress. */
    int canGet(User u, Map<String, Object> mission) {
        if (claimed.contains(claimKey(u, mission))) return 1;
        return progress(u, mission) >= toInt(mission.get("target")) ? 0 : 2;
    }

    Map<String, Object> missionJson(User u, Map<String, Object> mission) {
        int target = toInt(mission.get("target"));
        double pct = Math.min(1.0, progress(u, mission) / (double) target);
        int can = canGet(u, mission);
        return m("mission_id", toInt(mission.get("mission_id")), "mission_name", mission.get("mission_name"),
                "mission_description", mission.get("mission_description") + "（奖励" + mission.get("reward") + "金币）",
                "isget", can == 1 ? 1 : 0, "percent", String.valueOf(Math.round(pct * 100) / 100.0), "canget", can,
                "level", "1".equals(mission.get("daily")) ? 0 : 1, "reward", toInt(mission.get("reward")));
    }

    /** True once for each mission that became claimable since the last reply to this user. */
    boolean newMissionDone(User u) {
        boolean fresh = false;
        for (Map<String, Object> mission : missions) {
            if (canGet(u, mission) == 0 && reportedMissions.add(claimKey(u, mission))) fresh = true;
        }
        return fresh;
    }

    // ---------------------------------------------------------------- timed work

    /** Closes namings and orders whose time is up. */
    void tick() {
        long t = now();
        for (Video v : videos.values()) {
            if (v.nameEnd > 0 && !v.settled && t >= v.nameEnd) settleNaming(v);
        }
        for (Task k : tasks.values()) {
            if (k.status == 0 && t >= k.deadline) closeTask(k, 2);
        }
    }

    List<Bid> bidsOf(int vid) {
        List<Bid> out = new ArrayList<Bid>();
        for (Bid b : bids) if (b.vid == vid) out.add(b);
        out.sort(Comparator.comparingInt((Bid b) -> -b.price).thenComparingLong(b -> b.time));
        return out;
    }

    Bid bidOf(int vid, int uid) {
        for (Bid b : bids) if (b.vid == vid && b.uid == uid) return b;
        return null;
    }

    /** The top bidder names the video; the others get their coins back; the girl is paid in cash. */
    void settleNaming(Video v) {
        v.settled = true;
        List<Bid> list = bidsOf(v.vid);
        if (list.isEmpty()) return;
        Bid top = list.get(0);
        v.nameUid = top.uid;
        v.price = top.price;
        for (Bid b : list) {
            if (b != top) {
                User loser = users.get(b.uid);
                if (loser != null) {
                    addCoin(loser, b.price, "冠名未成功退还");
                    notice(loser.uid, 3, "你参与冠名的视频已被他人冠名，" + b.price + "金币已退还", jumpVideo(v.vid));
                }
            }
        }
        User girl = users.get(v.uid);
        if (girl != null) {
            addRmb(girl, top.price / (double) COIN_PER_RMB);
            notice(girl.uid, 3, "你的视频已被冠名，收入" + (top.price / (double) COIN_PER_RMB) + "元", jumpVideo(v.vid));
        }
        notice(top.uid, 3, "恭喜你成功冠名视频", jumpVideo(v.vid));
    }

    static String jumpVideo(int vid) {
        return Server.GSON.toJson(m("page_code", "200", "vid", String.valueOf(vid)));
    }

    /** Ends an order (1 = done, 2 = expired); coins not paid out go back to the one who ordered. */
    void closeTask(Task k, int status) {
        k.status = status;
        int refund = k.price - k.paid;
        User owner = users.get(k.uid);
        if (refund > 0 && owner != null) {
            addCoin(owner, refund, "定制退还");
            k.paid = k.price;
        }
        if (owner != null) notice(owner.uid, 4, status == 1 ? "你的定制已完成" : "你的定制已到期", "{\"page_code\":\"500\"}");
    }

    // ---------------------------------------------------------------- derived values

    int giftValue(int to, int vid, long since, long until) {
        int n = 0;
        for (Give g : gives) {
            if ((to == 0 || g.to == to) && (vid == 0 || g.vid == vid) && g.ctime >= since && g.ctime < until) n += g.value;
        }
        return n;
    }

    int flowerCount(int to, long since, long until) {
        int n = 0;
        for (Give g : gives) if (g.to == to && g.ctime >= since && g.ctime < until) n += g.flowers;
        return n;
    }

    /** Value (gifts + flowers) the giver gave to the receiver. */
    int contribution(int giver, int to) {
        int n = 0;
        for (Give g : gives) if (g.uid == giver && g.to == to) n += g.value + g.flowers;
        return n;
    }

    /** Top contributors (gift value + flowers) to a video (vid != 0) or a user. */
    List<Map<String, Object>> contributors(int vid, int to, int max) {
        Map<Integer, int[]> by = new LinkedHashMap<Integer, int[]>();
        for (Give g : gives) {
            if ((vid != 0 && g.vid == vid) || (vid == 0 && g.to == to)) {
                int[] a = by.get(g.uid);
                if (a == null) by.put(g.uid, a = new int[3]);
                a[0] += g.value + g.flowers;
                a[1] += g.value;
                a[2] += g.flowers;
            }
        }
        List<Map.Entry<Integer, int[]>> list = new ArrayList<Map.Entry<Integer, int[]>>(by.entrySet());
        list.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        int rank = 0;
        for (Map.Entry<Integer, int[]> e : list) {
            if (out.size() >= max) break;
            User u = users.get(e.getKey());
            if (u == null) continue;
            out.add(m("uid", u.uid, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "value", e.getValue()[0],
                    "gift", e.getValue()[1], "flower", e.getValue()[2], "level", level(u.exp), "rank", ++rank,
                    "is_girl", u.isGirl));
        }
        return out;
    }

    List<Video> videosOf(int uid) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : newest()) if (v.uid == uid && !v.priv) out.add(v);
        return out;
    }

    /** Public videos, newest first. */
    List<Video> newest() {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos.values()) if (!v.priv && v.status == 1) out.add(v);
        out.sort((a, b) -> a.ctime != b.ctime ? Long.compare(b.ctime, a.ctime) : b.vid - a.vid);
        return out;
    }

    int commentCount(int vid) {
        int n = 0;
        for (Comment c : comments.values()) if (c.vid == vid) n++;
        return n;
    }

    int hot(Video v) {
        return v.play + 3 * v.hearts.size() + 5 * commentCount(v.vid) + 2 * v.share + giftValue(0, v.vid, 0, Long.MAX_VALUE) / 10;
    }

    boolean namingOpen(Video v) {
        return v.nameEnd > 0 && !v.settled && now() < v.nameEnd;
    }

    String cityTitle(String areaId) {
        Map<String, Object> c = find(cities, "area_id", areaId);
        return c == null ? "" : (String) c.get("title");
    }

    static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) return 0;
        try {
            LocalDate b;
            if (birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
                String[] p = birthday.substring(0, 10).split("-");
                b = LocalDate.of(toInt(p[0], 2000), toInt(p[1], 1), toInt(p[2].replaceAll("\\D.*", ""), 1));
            } else {
                long s = Long.parseLong(birthday.trim());
                b = java.time.Instant.ofEpochSecond(s).atZone(ZoneId.systemDefault()).toLocalDate();
            }
            return Math.max(0, java.time.Period.between(b, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    static final String[] PROFILE_KEYS = {"introduce", "school", "interest", "birthday", "astro", "city", "province",
            "achievement", "personal_tag", "height", "weight", "chest", "waist", "butt", "hip", "foot", "contact",
            "qq_weixin"};

    /** Everything the app reads about a user, as one object (private values only for the user himself). */
    Map<String, Object> user(User u, User viewer) {
        int level = level(u.exp);
        Map<String, Object> j = m("uid", u.uid, "target_uid", u.uid, "nickname", u.get("nickname"),
                "avatar", u.get("avatar"), "is_girl", u.isGirl, "sex", u.sex, "level", String.valueOf(level),
                "user_level", String.valueOf(level));
        for (String k : PROFILE_KEYS) j.put(k, u.get(k));
        String location = u.get("location");
        if (location.isEmpty()) location = cityTitle(u.get("city"));
        j.put("location", location);
        j.put("city_name", cityTitle(u.get("city")));
        j.put("sign", u.get("introduce"));
        j.put("constellation", u.get("astro"));
        j.put("age", String.valueOf(age(u.get("birthday"))));
        j.put("ctime", u.ctime);
        List<Video> vs = videosOf(u.uid);
        j.put("videocount", vs.size());
        j.put("video_count", vs.size());
        int cardCount = 0;
        for (CardInst c : cards.values()) if (c.sendUid == u.uid || c.recUid == u.uid) cardCount++;
        j.put("cardcount", cardCount);
        int books = followed(u.uid).size();
        j.put("bookcount", books);
        j.put("book_count", books);
        j.put("fans_count", fansOf(u.uid).size());
        int following = viewer != null && follows(viewer.uid, u.uid) ? 1 : 0;
        j.put("is_book", following);
        j.put("follow_state", following);
        int giftCount = 0;
        for (Give g : gives) if (g.to == u.uid) giftCount += g.num;
        j.put("gift_count", giftCount);
        j.put("contribution", viewer == null ? 0 : contribution(viewer.uid, u.uid));
        List<Map<String, Object>> rank = contributors(0, u.uid, 4);
        j.put("rank", rank);
        j.put("rank_value", giftValue(u.uid, 0, 0, Long.MAX_VALUE) + flowerCount(u.uid, 0, Long.MAX_VALUE));
        j.put("income", u.girl() ? String.valueOf(u.totalRmb) : "");
        if (viewer != null) {
            int nw = hasNew(viewer.uid, u.uid);
            j.put("has_new", nw);
            j.put("hasnew", nw);
        }
        if (viewer != null && viewer.uid == u.uid) {
            j.put("coin", u.coin);
            j.put("diamond", String.valueOf(u.diamond));
            j.put("rmb", String.valueOf(u.rmb));
            j.put("balance", String.valueOf(u.girl() ? u.diamond : u.coin));
            j.put("flower", u.flowers);
            j.put("credit", m("diamond", m("value", String.valueOf(u.diamond)),
                    "free_coin", m("value", String.valueOf(u.coin)), "experience", m("value", String.valueOf(u.exp)),
                    "score", m("value", String.valueOf(u.exp))));
        }
        return j;
    }

    int hasNew(int viewer, int target) {
        Long t = seen.get(viewer + ":" + target);
        for (Video v : videosOf(target)) if (t == null || v.ctime > t) return 1;
        return 0;
    }

    Map<String, Object> joinInfo(User u) {
        return m("uid", u.uid, "status", u.status, "nickname", u.get("nickname"), "birthday", u.get("birthday"),
                "astro", u.get("astro"), "city", u.get("city"), "qq_weixin", u.get("qq_weixin"));
    }

    String videoUrl(Video v, String root) {
        if (v.fileId.startsWith("http")) return v.fileId;
        return v.fileId.isEmpty() ? "" : root + "/files/" + v.fileId;
    }

    /** Everything the lists and players read about a video, with its uploader. */
    Map<String, Object> video(Video v, User viewer, String root) {
        User u = users.get(v.uid);
        User n = users.get(v.nameUid);
        List<Bid> bl = bidsOf(v.vid);
        List<Map<String, Object>> top = contributors(v.vid, 0, 1);
        Map<String, Object> activity = find(activities, "id", v.activityId);
        CardInst card = cards.get(v.cardId);
        Map<String, Object> tmpl = card == null ? null : find(cardTemplates, "cid", card.cid);
        int level = u == null ? 1 : level(u.exp);
        long left = namingOpen(v) ? v.nameEnd - now() : 0;
        return m("vid", v.vid, "uid", v.uid, "nickname", u == null ? "" : u.get("nickname"),
                "avatar", u == null ? "" : u.get("avatar"), "is_girl", u == null ? 0 : u.isGirl,
                "level", String.valueOf(level), "user_level", String.valueOf(level), "purl", v.purl,
                "file_id", v.fileId, "server", v.server, "video_url", videoUrl(v, root),
                "description", v.description, "ctime", v.ctime, "update_time", v.ctime, "sort_id", v.vid,
                "play", String.valueOf(v.play), "heart", v.hearts.size(),
                "is_heart", viewer != null && v.hearts.contains(viewer.uid) ? 1 : 0,
                "comment", commentCount(v.vid), "share", v.share, "collect", v.collects.size(),
                "price", v.nameUid != 0 ? v.price : (bl.isEmpty() ? 0 : bl.get(0).price),
                "name_uid", v.nameUid, "name_nickname", n == null ? "" : n.get("nickname"),
                "name_avatar", n == null ? "" : n.get("avatar"), "name_user_level", n == null ? "" : String.valueOf(level(n.exp)),
                "name_count", bl.size(), "valid_time", left, "hot", hot(v), "hotstyle", hot(v) >= 100 ? 1 : 0,
                "video_type", v.videoType, "status", v.status, "check_state", String.valueOf(v.status), "top_flag", 0,
                "degree", 0, "top_one", top.isEmpty() ? "" : top.get(0).get("avatar"),
                "correlate_type", v.cardId != 0 ? 2 : v.taskId != 0 ? 1 : 0, "correlate_time", "",
                "activity_id", v.activityId, "activity_name", activity == null ? "" : activity.get("title"),
                "task_id", v.taskId, "tag_id", v.tagId, "cardSubject", tmpl == null ? "" : tmpl.get("cardSubject"),
                "cardcount", card == null ? 0 : 1, "finishTime", card == null ? "" : String.valueOf(card.finishTime),
                "is_apply", v.isApply);
    }

    List<Map<String, Object>> videos(Collection<Video> list, User viewer, String root) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Video v : list) out.add(video(v, viewer, root));
        return out;
    }

    Map<String, Object> comment(Comment c) {
        User u = users.get(c.uid);
        Comment re = comments.get(c.reId);
        User ru = users.get(c.reUid);
        Video v = videos.get(c.vid);
        Map<String, Object> gift = find(gifts, "gid", c.gid);
        return m("id", c.id, "vid", c.vid, "uid", c.uid, "nickname", u == null ? "" : u.get("nickname"),
                "avatar", u == null ? "" : u.get("avatar"), "is_girl", u == null ? "0" : String.valueOf(u.isGirl),
                "comment", c.text, "ctime", c.ctime, "re_id", c.reId, "re_uid", c.reUid,
                "re_nickname", ru == null ? "" : ru.get("nickname"), "re_icon", ru == null ? "" : ru.get("avatar"),
                "re_comment", re == null ? "" : re.text, "re_type", re == null ? "" : String.valueOf(re.type),
                "re_num", re == null ? "" : String.valueOf(re.num), "type", c.type, "num", String.valueOf(c.num),
                "icon", gift != null ? root + "/img/gift" + c.gid + ".png" : u == null ? "" : u.get("avatar"),
                "name_uid", v == null ? 0 : v.nameUid, "purl", v == null ? "" : v.purl,
                "file_id", v == null ? "" : v.fileId, "server", v == null ? "" : v.server);
    }

    Map<String, Object> giftJson(Map<String, Object> g, String root) {
        return m("gid", g.get("gid"), "name", g.get("name"), "value", g.get("value"), "num", "1",
                "icon", root + "/img/gift" + g.get("gid") + ".png");
    }

    List<Map<String, Object>> giftList(String root) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : gifts) out.add(giftJson(g, root));
        return out;
    }
}
