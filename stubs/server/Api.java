// Part of the backend stand-in (see Server): the routes, path -> handler. Each handler works on
// the Store from the request's parameters.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Server.H;
import server.Server.Req;
import server.Store.Bid;
import server.Store.Black;
import server.Store.CardInst;
import server.Store.Comment;
import server.Store.Exchange;
import server.Store.Give;
import server.Store.Join;
import server.Store.Ledger;
import server.Store.Msg;
import server.Store.Notice;
import server.Store.Photo;
import server.Store.Task;
import server.Store.User;
import server.Store.Video;
import server.Store.Withdraw;

import static server.Store.err;
import static server.Store.m;
import static server.Store.now;
import static server.Store.ok;
import static server.Store.toInt;

final class Api {

    private static final boolean AUTH = true, OPEN = false;
    private static final int[] LOGIN_BONUS = {10, 20, 30, 40, 50, 60, 100};

    private final Server srv;
    private final Store st;

    private Api(Server srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    static void register(Server srv) {
        Api a = new Api(srv);
        a.accounts();
        a.profile();
        a.homePages();
        a.social();
        a.videos();
        a.comments();
        a.naming();
        a.tasks();
        a.messages();
        a.money();
        a.ranks();
        a.system();
        a.cards();
        a.files();
        a.help();
        a.videoCloud();
    }

    private void on(String path, boolean auth, H h) {
        srv.on(path, auth, h);
    }

    // ---------------------------------------------------------------- shared bits

    private User target(Req q) {
        String t = q.s("target_uid");
        return t.isEmpty() || t.equals("-1") || t.equals("0") ? q.me : st.user(t);
    }

    private static int pageIndex(Req q) {
        return q.i("page_index", 1);
    }

    private static int pageSize(Req q, int def) {
        return q.i("page_size", q.i("limit", def));
    }

    private Video video(Req q) {
        return st.videos.get(q.i("vid", -1));
    }

    /** A video by vid or, as the full-screen player's share sends it, by its CC file id. */
    private Video videoOrFile(Req q) {
        Video v = video(q);
        if (v == null) for (Video w : st.videos.values()) if (!w.fileId.isEmpty() && w.fileId.equals(q.s("vid"))) v = w;
        return v;
    }

    private Map<String, Object> upyunTicket(String path) {
        return m("form_key", Store.FORM_KEY, "bucket", Store.BUCKET, "savekey", path, "timeout", 600,
                "pre_url", st.root + "/files", "extra_params", m());
    }

    private List<Map<String, Object>> users(List<User> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (User u : list) out.add(st.user(u, viewer));
        return out;
    }

    private List<User> usersOf(List<Integer> ids) {
        List<User> out = new ArrayList<User>();
        for (Integer id : ids) if (st.users.containsKey(id)) out.add(st.users.get(id));
        return out;
    }

    private void report(Req q, String kind, String id) {
        st.reports.add(m("kind", kind, "uid", q.me.uid, "target_uid", q.s("target_uid"), "id", id, "oid", q.s("oid"),
                "ctime", now()));
    }

    /** Today's login bonus once a day (coins, growth, the daily login mission); null if already given. */
    private Map<String, Object> dailyBonus(User u) {
        long day = LocalDate.now().toEpochDay();
        if (u.bonusDay == day) return null;
        u.streak = u.bonusDay == day - 1 && u.streak < 7 ? u.streak + 1 : 1;
        u.bonusDay = day;
        st.addCoin(u, LOGIN_BONUS[u.streak - 1], "第" + u.streak + "天登录奖励");
        st.addExp(u, 5);
        st.event(u.uid, "login", 1);
        return loginBonus(u);
    }

    private Map<String, Object> loginBonus(User u) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            list.add(m("bonus_num", LOGIN_BONUS[i], "type", 1, "description", "第" + (i + 1) + "天 " + LOGIN_BONUS[i] + "金币"));
            got.append(i < u.streak ? '1' : '0');
        }
        return m("bonus_id", u.streak, "bonus_info", m("bonus_list", list, "bonus", got.toString(),
                "bonus_index", Math.max(u.streak - 1, 0),
                "continuous_bonus", m("description", "连续登录7天可获得" + LOGIN_BONUS[6] + "金币")));
    }

    private Map<String, Object> loginReply(User u, Req q) {
        st.newToken(u);
        if (!q.s("device_id").isEmpty()) u.deviceId = q.s("device_id");
        if (!q.s("channel").isEmpty()) u.channel = q.s("channel");
        Map<String, Object> bonus = u.isGirl == 3 ? null : dailyBonus(u);
        Map<String, Object> data = m("user_info", st.user(u, u), "join_info", st.joinInfo(u),
                "self_token", m("uid", String.valueOf(u.uid), "token", u.token, "expires_in", u.tokenExpires));
        if (bonus != null) data.put("login_bonus", bonus);
        return ok("登录成功", data);
    }

    // ---------------------------------------------------------------- §3 user, login, session

    private void accounts() {
        on("user/login", OPEN, q -> {
            String type = q.s("type");
            User u;
            if (type.equals("nsp")) {
                u = st.userByKey("nsp:" + q.s("uname"));
                if (u == null || !u.password.equals(q.s("password"))) return err(1, "用户名或密码错误");
            } else {
                String openid = q.any("openid", "unionid");
                if (type.isEmpty() || openid.isEmpty()) return err(1, "缺少登录平台或账号");
                u = st.userByKey(type + ":" + openid);
                if (u == null) u = st.newUser(type + ":" + openid, q.s("nickname"), q.s("avatar"), q.root);
            }
            return loginReply(u, q);
        });
        on("user/guest", OPEN, q -> {
            if (q.s("device_id").isEmpty()) return err(1, "缺少设备号");
            User u = st.userByKey("guest:" + q.s("device_id"));
            if (u == null) {
                u = st.newUser("guest:" + q.s("device_id"), "游客", "", q.root);
                u.isGirl = 3;
            }
            return loginReply(u, q);
        });
        on("user/checkRegister", OPEN, q ->
                ok(m("is_register", st.userByKey(q.s("type") + ":" + q.s("openid")) != null ? 1 : 0)));
        on("user/touchLogin", OPEN, q -> {
            User u = st.user(q.s("uid"));
            return u == null ? err(1, "用户不存在") : ok(m("uid", u.uid, "type_id", q.s("type_id")));
        });
        on("user/register", OPEN, q -> {
            String uname = q.s("uname");
            if (uname.isEmpty() || q.s("password").isEmpty()) return err(1, "账号和密码不能为空");
            if (st.userByKey("nsp:" + uname) != null) return err(1, "该账号已被注册");
            User u = st.newUser("nsp:" + uname, q.s("nickname"), "", q.root);
            u.uname = uname;
            u.password = q.s("password");
            u.sex = q.i("is_girl", 0);
            return loginReply(u, q);
        });
        on("user/checkUname", OPEN, q ->
                st.userByKey("nsp:" + q.s("uname")) != null ? err(1, "该账号已被注册") : ok("该账号可以使用", m()));
        on("user/findPsw", OPEN, q -> {
            User u = st.userByKey("nsp:" + q.s("uname"));
            if (u == null) return err(1, "账号不存在");
            u.password = String.valueOf(100000 + st.random.nextInt(900000));
            // No mail service here: the "mail" goes to the server's console.
            System.out.println("[server stand-in] mail to " + u.uname + ": new password " + u.password);
            return ok("新密码已发送到你的邮箱", m());
        });
        on("user/login_out", AUTH, q -> {
            q.me.token = "";
            return ok("已退出登录", m());
        });
        on("member/resume", AUTH, q -> {
            Map<String, Object> bonus = dailyBonus(q.me);
            Map<String, Object> data = m("user_info", st.user(q.me, q.me), "join_info", st.joinInfo(q.me));
            if (bonus != null) data.put("login_bonus", bonus);
            return ok(data);
        });
        on("user/refleshDeviceid", AUTH, q -> {
            q.me.deviceId = q.s("device_id");
            return ok(m("device_id", q.me.deviceId));
        });
        H join = q -> {
            dailyBonus(q.me);
            return ok(m("join_info", st.joinInfo(q.me), "pre_url", st.root + "/files", "photos", photos(q.me, false)));
        };
        on("user/checkJoin", AUTH, join);
        on("user/applyJoin", AUTH, join);
        on("user/getLoginBonus", AUTH, q -> ok(m("login_bonus", loginBonus(q.me))));
        // The operator's review of a girls' application (no screen in the app): status 1 = approved,
        // -2 = rejected, 2 = profile complete.
        on("admin/setJoinStatus", OPEN, q -> {
            User u = st.user(q.s("target_uid"));
            if (u == null) return err(1, "用户不存在");
            u.status = q.i("status", u.status);
            if (u.status == 2 && u.isGirl == 0) u.isGirl = 1;
            st.notice(u.uid, 1, u.status == -2 ? "很遗憾，你的报名未通过审核" : u.status >= 1 ? "恭喜，你的报名已通过审核" : "报名状态已更新", "");
            return ok(m("join_info", st.joinInfo(u)));
        });
    }

    // ---------------------------------------------------------------- §4 profile, photos, application

    private List<Map<String, Object>> photos(User u, boolean full) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Photo p : u.photos.values()) {
            out.add(m("url", full ? st.root + "/files" + p.path : p.path, "photo_id", String.valueOf(p.id),
                    "order_index", p.slot));
        }
        return out;
    }

    private void setAvatarFromSlot1(User u) {
        Photo p = u.photos.get(1);
        u.info.put("avatar", p != null ? st.root + "/files" + p.path : st.root + "/img/avatar" + u.uid + ".png");
    }

    private static final String[] EDITABLE = {"nickname", "introduce", "school", "interest", "birthday", "astro", "city",
            "province", "achievement", "personal_tag", "height", "weight", "chest", "waist", "butt", "hip", "foot",
            "contact", "qq_weixin", "location"};

    private void profile() {
        on("user/submitJoinInfo", AUTH, q -> {
            String nick = q.s("nickname");
            if (nick.isEmpty()) return err(1, "昵称不能为空");
            for (User o : st.users.values()) {
                if (o != q.me && nick.equals(o.get("nickname"))) return err(1, "昵称不唯一,请重新输入");
            }
            q.me.info.put("nickname", nick);
            q.me.info.put("birthday", q.s("birthday"));
            q.me.info.put("city", q.any("city_id", "city"));
            q.me.info.put("qq_weixin", q.s("qq_weixin"));
            q.me.info.put("contact", q.s("qq_weixin"));
            if (q.me.status == 0 || q.me.status == -2) q.me.status = -1;
            double total = 0;
            int girls = 0;
            for (User o : st.users.values()) {
                total += o.totalRmb;
                if (o.girl()) girls++;
            }
            return ok("报名资料已提交", m("total_rmb", String.valueOf(total), "total_girl", String.valueOf(girls),
                    "join_info", st.joinInfo(q.me)));
        });
        on("user/completeJoinInfo", AUTH, q -> {
            if (q.me.status != 1 && q.me.status != 2) return err(1, "报名尚未通过审核");
            if (q.s("introduce").isEmpty()) return err(1, "个性签名不能为空");
            for (String k : new String[] {"introduce", "school", "interest", "achievement", "personal_tag"}) {
                q.me.info.put(k, q.s(k));
            }
            q.me.status = 2;
            if (q.me.isGirl == 0) q.me.isGirl = 1;
            return ok("资料已完善", m("join_info", st.joinInfo(q.me), "user_info", st.user(q.me, q.me)));
        });
        H info = q -> {
            User t = target(q);
            return t == null ? err(1, "用户不存在") : ok(st.user(t, q.me));
        };
        on("user/getGirlInfo", AUTH, info);
        on("user/getUserInfo", AUTH, info);
        on("user/getUserPhotos", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            return ok(m("pre_url", st.root + "/files", "photos", photos(t, false)));
        });
        on("user/modifyUserInfo", AUTH, q -> {
            User u = q.me;
            if (q.p.containsKey("nickname") && q.s("nickname").trim().isEmpty()) return err(1, "昵称不能为空");
            for (String k : EDITABLE) {
                if (q.p.containsKey(k) && !"null".equals(q.p.get(k))) u.info.put(k, q.s(k));
            }
            if (!q.s("sign").isEmpty()) u.info.put("introduce", q.s("sign"));
            if (!q.s("constellation").isEmpty()) u.info.put("astro", q.s("constellation"));
            if (!q.s("city_id").isEmpty()) u.info.put("city", q.s("city_id"));
            if (!q.s("province_id").isEmpty()) u.info.put("province", q.s("province_id"));
            if (!q.s("photos").isEmpty()) {
                List<Photo> order = new ArrayList<Photo>();
                for (String id : q.s("photos").split(",")) {
                    for (Photo p : u.photos.values()) if (String.valueOf(p.id).equals(id.trim())) order.add(p);
                }
                for (Photo p : u.photos.values()) if (!order.contains(p)) order.add(p);
                u.photos.clear();
                int slot = 1;
                for (Photo p : order) {
                    p.slot = slot++;
                    u.photos.put(p.slot, p);
                }
                setAvatarFromSlot1(u);
            }
            return ok("资料修改成功", m("user_info", st.user(u, u)));
        });
        on("User/uploadPhotoNew", AUTH, q -> {
            int slot = q.i("order_index", 0);
            if (slot < 1 || slot > 4) {
                slot = 1;
                while (slot < 4 && q.me.photos.containsKey(slot)) slot++;
            }
            Photo p = new Photo();
            p.id = st.next("photo");
            p.slot = slot;
            p.path = "/photo/" + q.me.uid + "/" + p.id + ".png";
            q.me.photos.put(slot, p);
            if (slot == 1) setAvatarFromSlot1(q.me);
            return ok(m("upyun_config", upyunTicket(p.path), "photo_id", String.valueOf(p.id), "order_index", slot,
                    "pre_url", st.root + "/files"));
        });
        on("user/delPhoto", AUTH, q -> {
            Photo found = null;
            for (Photo p : q.me.photos.values()) if (String.valueOf(p.id).equals(q.s("photo_id"))) found = p;
            if (found == null) found = q.me.photos.get(q.i("order_index", -1));
            if (found == null) return err(1, "图片不存在");
            q.me.photos.remove(found.slot);
            if (found.slot == 1) setAvatarFromSlot1(q.me);
            return ok("图片删除成功", m());
        });
        on("user/modifyPhoto", AUTH, q -> {
            int from = q.i("from_order_index", -1), to = q.i("to_order_index", -1);
            Photo a = q.me.photos.get(from);
            if (a == null || to < 1 || to > 4) return err(1, "图片不存在");
            Photo b = q.me.photos.remove(to);
            q.me.photos.remove(from);
            a.slot = to;
            q.me.photos.put(to, a);
            if (b != null) {
                b.slot = from;
                q.me.photos.put(from, b);
            }
            if (from == 1 || to == 1) setAvatarFromSlot1(q.me);
            return ok(m("photos", photos(q.me, false)));
        });
        on("user/uploadVideoCover", AUTH, q -> {
            int id = st.next("cover");
            String path = "/cover/" + q.me.uid + "/" + id + ".png";
            st.covers.put(id, path);
            return ok(m("upyun_config", upyunTicket(path), "cover_id", String.valueOf(id), "pre_url", st.root + "/files"));
        });
    }

    // ---------------------------------------------------------------- §5 home pages

    private void seen(User viewer, User t) {
        if (viewer != null) st.seen.put(viewer.uid + ":" + t.uid, now());
    }

    /** Video items of a girl's page: the plain item plus the naming tops. */
    private Map<String, Object> namingItem(Video v, User viewer) {
        Map<String, Object> j = st.video(v, viewer, st.root);
        List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
        for (Bid b : st.bidsOf(v.vid)) {
            if (tops.size() >= 3) break;
            User u = st.users.get(b.uid);
            tops.add(m("n_uid", String.valueOf(b.uid), "n_nickname", u == null ? "" : u.get("nickname"),
                    "n_avatar", u == null ? "" : u.get("avatar"), "is_girl", u == null ? "0" : String.valueOf(u.isGirl),
                    "bid_price", String.valueOf(b.price)));
        }
        j.put("top_price", tops);
        return j;
    }

    private void homePages() {
        on("member/getboyhomepagenew", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            seen(q.me, t);
            List<Video> bidOn = new ArrayList<Video>(), named = new ArrayList<Video>(), collected = new ArrayList<Video>();
            for (Video v : st.newest()) {
                if (st.namingOpen(v) && st.bidOf(v.vid, t.uid) != null) bidOn.add(v);
                if (v.nameUid == t.uid) named.add(v);
                if (v.collects.containsKey(t.uid)) collected.add(v);
            }
            List<Map<String, Object>> bidItems = new ArrayList<Map<String, Object>>();
            for (Video v : bidOn) bidItems.add(namingItem(v, q.me));
            return ok(m("user_info", st.user(t, q.me), "video_list", st.videos(Store.page(st.videosOf(t.uid), 1, 10), q.me, st.root),
                    "contribution", q.me.girl() ? st.contribution(t.uid, q.me.uid) : 0,
                    "name_video_list", m("video_list", bidItems),
                    "named_video_list", m("video_list", st.videos(named, q.me, st.root)),
                    "collected_video_list", m("video_list", st.videos(collected, q.me, st.root))));
        });
        on("member/getgirlhomepagenew", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            seen(q.me, t);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            List<Video> open = new ArrayList<Video>();
            for (Video v : st.videosOf(t.uid)) {
                if (list.size() < 20) list.add(namingItem(v, q.me));
                if (st.namingOpen(v)) open.add(v);
            }
            // The girl's data also at the top level (the girl-data screen reads data directly).
            Map<String, Object> data = st.user(t, q.me);
            data.put("user_info", st.user(t, q.me));
            data.put("video_list", list);
            if (t == q.me) {
                int beaten = 0, girls = 0;
                for (User o : st.users.values()) {
                    if (o.girl() && o != t) {
                        girls++;
                        if (o.totalRmb < t.totalRmb) beaten++;
                    }
                }
                data.put("rmb", String.valueOf(t.rmb));
                data.put("total_rmb", String.valueOf(t.totalRmb));
                data.put("beat_percent", String.valueOf(girls == 0 ? 100 : beaten * 100 / girls));
                int fansToday = 0;
                for (Integer f : st.fansOf(t.uid)) if (st.follows.get(f).get(t.uid) >= Store.today()) fansToday++;
                data.put("animated_title", "今日新增粉丝" + fansToday + "人，收到礼物价值"
                        + st.giftValue(t.uid, 0, Store.today(), Long.MAX_VALUE) + "金币");
                Map<String, Object> naming = m("name_count", "0", "top_price", "0", "name_person_list", new ArrayList<Object>());
                if (!open.isEmpty()) {
                    Video v = open.get(0);
                    List<Bid> bl = st.bidsOf(v.vid);
                    List<Map<String, Object>> persons = new ArrayList<Map<String, Object>>();
                    for (Bid b : bl) if (persons.size() < 3) persons.add(m("n_avatar", st.users.get(b.uid).get("avatar")));
                    naming = m("vid", v.vid, "name_count", String.valueOf(bl.size()),
                            "top_price", bl.isEmpty() ? "0" : String.valueOf(bl.get(0).price), "name_person_list", persons);
                }
                data.put("naming_video", naming);
                data.put("naming_video_count", String.valueOf(open.size()));
            }
            return ok(data);
        });
        H homePage = q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            seen(q.me, t);
            List<Video> all = st.videosOf(t.uid);
            int lastId = q.i("last_id", 0);
            if (lastId > 0) {
                List<Video> rest = new ArrayList<Video>();
                for (Video v : all) if (v.vid < lastId) rest.add(v);
                all = rest;
            }
            List<Video> list = Store.beforeTime(all, v -> v.ctime, q.l("from_time", 0), q.i("limit", 20));
            Map<String, Object> data = m("video_list", st.videos(list, q.me, st.root));
            if (q.s("from_time").isEmpty() && lastId == 0) {
                data.put("photos", photos(t, true));
                data.put("user_info", st.user(t, q.me));
            }
            return ok(data);
        };
        on("member/getHomePage", AUTH, homePage);
        on("member/getHomepageVideoList", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            seen(q.me, t);
            List<Video> all = st.videosOf(t.uid);
            if (!q.s("page_index").isEmpty()) {
                int size = pageSize(q, 20);
                return ok(m("video_list", st.videos(Store.page(all, pageIndex(q), size), q.me, st.root),
                        "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
            }
            return ok(m("video_list", st.videos(Store.beforeTime(all, v -> v.ctime, q.l("from_time", 0), q.i("limit", 20)),
                    q.me, st.root)));
        });
        on("user/getMyExp", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            int level = Store.level(t.exp);
            return ok(m("mylevel", m("value", t.exp, "level", level, "level_info", m("level", level, "next_need", Store.nextNeed(t.exp))),
                    "user_credit", m("experience", m("value", String.valueOf(t.exp)), "score", m("value", String.valueOf(t.exp)))));
        });
    }

    // ---------------------------------------------------------------- §6 social

    private Map<String, Object> follow(User me, User t, String msg) {
        if (t == null) return err(1, "用户不存在");
        if (t == me) return err(1, "不能关注自己");
        Map<Integer, Long> f = st.follows.get(me.uid);
        if (f == null) st.follows.put(me.uid, f = new LinkedHashMap<Integer, Long>());
        if (!f.containsKey(t.uid)) {
            f.put(t.uid, now());
            st.notice(t.uid, 2, me.get("nickname") + " 关注了你", "");
        }
        return ok(msg, m("follow_state", 1, "fans_count", st.fansOf(t.uid).size()));
    }

    private Map<String, Object> unfollow(User me, User t) {
        if (t == null) return err(1, "用户不存在");
        Map<Integer, Long> f = st.follows.get(me.uid);
        if (f == null || f.remove(t.uid) == null) return err(1, "尚未关注");
        return ok("已取消关注", m("follow_state", 0, "fans_count", st.fansOf(t.uid).size()));
    }

    private void social() {
        on("member/getUserFriendsList", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            List<User> all = usersOf(st.followed(t.uid));
            int size = pageSize(q, 20);
            return ok(m("friendsList", users(Store.page(all, pageIndex(q), size), q.me),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("member/deleteFriend", AUTH, q -> unfollow(q.me, st.user(q.s("target_uid"))));
        on("user/getGirlFansList", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            List<User> all = usersOf(st.fansOf(t.uid));
            all.sort((a, b) -> st.contribution(b.uid, t.uid) - st.contribution(a.uid, t.uid));
            int size = pageSize(q, 20), added = 0;
            for (User f : all) if (st.follows.get(f.uid).get(t.uid) >= Store.today()) added++;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (User f : Store.page(all, pageIndex(q), size)) {
                Map<String, Object> j = st.user(f, q.me);
                j.put("contribution", String.valueOf(st.contribution(f.uid, t.uid)));
                list.add(j);
            }
            return ok(m("fans_list", list, "add_count", String.valueOf(added), "now_count", String.valueOf(all.size()),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("Interaction/getBlackList", AUTH, q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Black b : st.blacks) {
                User u = st.users.get(b.black);
                if (b.uid == q.me.uid && u != null) {
                    list.add(m("id", b.id, "uid", b.uid, "black_uid", b.black, "nickname", u.get("nickname"),
                            "avatar", u.get("avatar"), "ctime", b.ctime, "is_girl", u.isGirl));
                }
            }
            return ok(list);
        });
        on("Interaction/delFromBlackList", AUTH, q -> {
            int before = st.blacks.size();
            for (String id : q.any("black_uids", "black_uid").split(",")) {
                st.blacks.removeIf(b -> b.uid == q.me.uid && String.valueOf(b.black).equals(id.trim()));
            }
            return before == st.blacks.size() ? err(1, "解除失败") : ok("已解除", m());
        });
        on("interaction/addToBlackList", AUTH, q -> {
            User t = st.user(q.any("black_uid", "target_uid"));
            if (t == null || t == q.me) return err(1, "用户不存在");
            if (!st.blocked(t.uid, q.me.uid)) {
                Black b = new Black();
                b.id = st.next("black");
                b.uid = q.me.uid;
                b.black = t.uid;
                b.ctime = now();
                st.blacks.add(b);
            }
            return ok("已加入黑名单", m());
        });
        on("plaza/newUploadUser", OPEN, q -> {
            int sex = q.i("is_girl", -1);
            List<User> all = new ArrayList<User>();
            for (Video v : st.newest()) {
                User u = st.users.get(v.uid);
                if (u != null && !all.contains(u) && (sex == -1 || (sex == 0 ? !u.girl() : u.girl()))) all.add(u);
            }
            int size = pageSize(q, 15);
            return ok(m("list", users(Store.page(all, pageIndex(q), size), q.me),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("member/book", AUTH, q -> follow(q.me, st.user(q.s("target_uid")), "恭喜您，订阅成功！"));
        on("member/follow", AUTH, q -> follow(q.me, st.user(q.s("target_uid")), "关注成功！"));
        on("member/unfollow", AUTH, q -> unfollow(q.me, st.user(q.s("target_uid"))));
        on("member/getBookList", AUTH, q -> {
            List<User> all = usersOf(st.followed(q.me.uid));
            int size = pageSize(q, 100);
            return ok(m("book_list", users(Store.page(all, pageIndex(q), size), q.me), "book_count", String.valueOf(all.size()),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("plaza/getGirlList", OPEN, q -> {
            List<User> all = girls("");
            int size = pageSize(q, 20);
            return ok(m("girl_list", users(Store.page(all, pageIndex(q), size), q.me),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("member/searchGirl", AUTH, q -> {
            List<User> all = girls(q.s("name"));
            int size = pageSize(q, 20);
            return ok(m("girl_info", users(Store.page(all, pageIndex(q), size), q.me),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
    }

    /** Girls whose uid or nickname matches (all when empty), most fans first. */
    private List<User> girls(String name) {
        List<User> out = new ArrayList<User>();
        for (User u : st.users.values()) {
            if (u.girl() && (name.isEmpty() || String.valueOf(u.uid).equals(name) || u.get("nickname").contains(name))) out.add(u);
        }
        out.sort((a, b) -> st.fansOf(b.uid).size() - st.fansOf(a.uid).size());
        return out;
    }

    // ---------------------------------------------------------------- §7 videos; §8 upload and publishing

    /** Rewards a boy with a flower a few times a day (play, share, comment); null when none is due. */
    private Map<String, Object> flowerTask(User u) {
        if (u == null || u.isGirl != 0) return null;
        int daily = toInt(st.consume.get("flower_daily"));
        int got = st.count(u.uid, "flower_get", Store.today());
        if (got >= daily) return null;
        u.flowers++;
        st.event(u.uid, "flower_get", 1);
        return m("value", "1", "restnum", String.valueOf(daily - got - 1));
    }

    private static Map<String, Object> withFlower(Map<String, Object> env, Map<String, Object> flower) {
        if (flower != null) env.put("flowerTask", flower);
        return env;
    }

    /** Public videos of one feed channel: "0" boys, "1" girls, a hot-tag id, empty or "2" all. */
    private List<Video> channel(String ch) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : st.newest()) {
            User u = st.users.get(v.uid);
            boolean girl = u != null && u.girl();
            if (ch.isEmpty() || ch.equals("2") || ch.equals("-1") || (ch.equals("0") && !girl) || (ch.equals("1") && girl)
                    || String.valueOf(v.tagId).equals(ch)) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<Video> belowId(List<Video> list, int lastId, int limit) {
        List<Video> out = new ArrayList<Video>();
        List<Video> sorted = new ArrayList<Video>(list);
        sorted.sort((a, b) -> b.vid - a.vid);
        for (Video v : sorted) {
            if (out.size() >= (limit <= 0 ? 20 : limit)) break;
            if (lastId <= 0 || v.vid < lastId) out.add(v);
        }
        return out;
    }

    /** Creates a published video from the upload parameters. */
    private Video publish(Req q) {
        Video v = new Video();
        v.vid = st.next("vid");
        v.uid = q.me.uid;
        v.ctime = now();
        v.fileId = q.s("file_id");
        v.server = q.s("server", "0");
        v.description = q.s("description");
        v.videoType = q.s("video_type", "0");
        v.isApply = q.s("is_apply", "0");
        v.tagId = q.i("tag_id", 0);
        v.cityId = toInt(q.me.get("city"), 0);
        String path = st.covers.get(q.i("cover_id", -1));
        v.purl = path != null ? st.root + "/files" + path
                : q.any("video_cover", "purl").startsWith("http") ? q.any("video_cover", "purl")
                : st.root + "/img/video" + v.vid + ".png";
        st.videos.put(v.vid, v);
        st.event(q.me.uid, "upload", 1);
        st.addExp(q.me, 10);
        return v;
    }

    /** A girl's public video is open for naming for the configured hours. */
    private void openNaming(Video v, User u) {
        if (u.girl() && !v.priv && v.taskId == 0 && v.cardId == 0) {
            v.nameEnd = v.ctime + toInt(st.consume.get("name_hours")) * 3600L;
        }
    }

    private void videos() {
        on("card/getPushVideoList", OPEN, q -> ok(m("videos", st.videos(
                Store.beforeTime(channel(q.s("is_girl")), v -> v.ctime, q.l("from_time", 0), q.i("limit", 20)), q.me, st.root))));
        on("plaza/getNewCardVideoList", OPEN, q -> {
            List<Video> list = new ArrayList<Video>();
            for (Video v : channel(q.s("is_girl"))) if (v.cardId != 0) list.add(v);
            return ok(m("videos", st.videos(Store.beforeTime(list, v -> v.ctime, q.l("from_time", 0), q.i("limit", 20)), q.me, st.root)));
        });
        on("video/getActivityList", OPEN, q -> {
            int activity = q.i("activity_id", 0);
            List<Video> list = new ArrayList<Video>();
            for (Video v : st.newest()) if (v.activityId != 0 && (activity == 0 || v.activityId == activity)) list.add(v);
            List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) acts.add(m("activity_id", a.get("id"), "activity_name", a.get("title")));
            return ok(m("videos", st.videos(belowId(list, q.i("last_id", 0), q.i("limit", 20)), q.me, st.root),
                    "activity_list", acts));
        });
        on("video/getVideoInfoNew", OPEN, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            User owner = st.users.get(v.uid);
            Map<String, Object> info = st.user(owner, q.me);
            info.putAll(st.video(v, q.me, st.root));
            List<Map<String, Object>> rank = st.contributors(v.vid, 0, 4);
            info.put("rank", rank);
            info.put("rank_value", String.valueOf(st.giftValue(0, v.vid, 0, Long.MAX_VALUE) + flowersOn(v.vid)));
            info.put("is_collect", q.me != null && v.collects.containsKey(q.me.uid) ? 1 : 0);
            List<Map<String, Object>> cl = new ArrayList<Map<String, Object>>();
            for (Comment c : commentsOf(v.vid)) if (cl.size() < 3) cl.add(st.comment(c));
            info.put("comment_list", cl);
            return ok(m("video_info", info));
        });
        on("video/getVideoRankAndValue", OPEN, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            return ok(m("value", String.valueOf(st.giftValue(0, v.vid, 0, Long.MAX_VALUE) + flowersOn(v.vid)),
                    "rank", st.contributors(v.vid, 0, 20)));
        });
        on("video/playVideo", OPEN, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            v.play++;
            if (q.me != null) st.event(q.me.uid, "play", 1);
            return withFlower(ok(m("play", v.play)), flowerTask(q.me));
        });
        on("video/ccPlay", OPEN, q -> st.file(q.s("videoid")));   // the CC player's stream: the stored upload
        on("user/getRandomVideoList", OPEN, q -> {
            List<Video> all = st.newest();
            Collections.shuffle(all, st.random);
            return ok(m("videos", st.videos(Store.page(all, 1, q.i("limit", 6)), q.me, st.root)));
        });
        on("user/denounceVideo", AUTH, q -> {
            if (video(q) == null) return err(1, "视频不存在");
            report(q, "video", q.s("vid"));
            return ok("举报成功，我们会尽快处理", m());
        });
        on("video/getshareurl", OPEN, q -> {
            Video v = videoOrFile(q);
            if (v == null) return err(1, "视频不存在");
            return ok(m("url", st.root + "/index.php?s=Mobile/video/page/vid/" + v.vid, "title", "分享视频",
                    "description", v.description, "purl", v.purl));
        });
        on("video/page", OPEN, q -> {
            Video v = video(q);
            if (v == null) return new Server.Raw(null, null);
            User u = st.users.get(v.uid);
            return html(u.get("nickname") + "的视频", "<video controls poster=\"" + v.purl + "\" src=\""
                    + st.videoUrl(v, st.root) + "\" style=\"width:100%\"></video><p>" + esc(v.description) + "</p>");
        });
        on("video/shareVideo", AUTH, q -> {
            Video v = videoOrFile(q);
            if (v == null) return err(1, "视频不存在");
            v.share++;
            st.event(q.me.uid, "share", 1);
            return withFlower(ok("分享成功", m("share", v.share)), flowerTask(q.me));
        });
        on("video/heartVideo", AUTH, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            if (!v.hearts.add(q.me.uid)) return err(1, "你已经赞过了");
            st.addExp(st.users.get(v.uid), 1);
            return ok("点赞成功", m("heart", v.hearts.size()));
        });
        on("video/collectVideo", AUTH, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            if (v.collects.containsKey(q.me.uid)) return err(1, "已经收藏过了");
            v.collects.put(q.me.uid, now());
            return ok("视频收藏成功！", m("collect", v.collects.size()));
        });
        on("video/getCollectVideoList", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            List<Video> all = new ArrayList<Video>();
            for (Video v : st.videos.values()) if (v.collects.containsKey(t.uid)) all.add(v);
            all.sort((a, b) -> Long.compare(b.collects.get(t.uid), a.collects.get(t.uid)));
            int page = q.i("page_index", 0) + 1, size = pageSize(q, 15);   // this list counts pages from 0
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Video v : Store.page(all, page, size)) {
                User u = st.users.get(v.uid), n = st.users.get(v.nameUid);
                int giftCount = 0;
                for (Give g : st.gives) if (g.vid == v.vid) giftCount += g.num;
                list.add(m("vid", v.vid, "v_uid", v.uid, "v_nickname", u.get("nickname"), "v_ctime", v.ctime,
                        "c_uid", t.uid, "c_ctime", v.collects.get(t.uid), "heart", v.hearts.size(), "collect", v.collects.size(),
                        "share", v.share, "gift_count", giftCount, "play", v.play, "named_nickname", n == null ? "" : n.get("nickname"),
                        "name_uid", v.nameUid, "price", v.price, "purl", v.purl, "comment", String.valueOf(st.commentCount(v.vid)),
                        "file_id", v.fileId, "server", v.server, "user_level", Store.level(u.exp), "description", v.description));
            }
            int next = Store.nextPage(all.size(), page, size);
            return ok(m("video_list", list, "next_page_index", next < 0 ? -1 : next - 1));
        });
        on("video/delCollectVideo", AUTH, q -> {
            Video v = video(q);
            if (v == null || v.collects.remove(q.me.uid) == null) return err(1, "没有收藏这个视频");
            return ok("已取消收藏", m());
        });
        on("video/getCityVideos", OPEN, q -> {
            String city = q.any("city_id", "cityid");
            List<Video> list = new ArrayList<Video>();
            for (Video v : st.newest()) {
                User u = st.users.get(v.uid);
                if (String.valueOf(v.cityId).equals(city) || (v.cityId == 0 && u != null && u.get("city").equals(city))) list.add(v);
            }
            if (!q.s("last_id").isEmpty()) return ok(m("videos", st.videos(belowId(list, q.i("last_id", 0), q.i("limit", 20)), q.me, st.root)));
            return ok(m("videos", st.videos(Store.beforeTime(list, v -> v.ctime, q.l("from_time", 0), q.i("limit", 20)), q.me, st.root)));
        });
        on("video/getNewestVideos", OPEN, q -> ok(m("videos", st.videos(
                Store.beforeTime(st.newest(), v -> v.ctime, q.l("from_time", 0), q.i("limit", 20)), q.me, st.root))));
        on("video/getHotVideoList", OPEN, q -> {
            List<Video> all = st.newest();
            all.sort((a, b) -> st.hot(b) - st.hot(a));
            int size = pageSize(q, 20);
            return ok(m("videos", st.videos(Store.page(all, pageIndex(q), size), q.me, st.root),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("member/getBookVideoList", AUTH, q -> {
            List<Video> all = new ArrayList<Video>();
            for (Video v : st.newest()) if (st.follows(q.me.uid, v.uid)) all.add(v);
            int size = pageSize(q, 20);
            return ok(m("book_list", st.videos(Store.page(all, pageIndex(q), size), q.me, st.root),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("video/getHotTags", OPEN, q -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> tag : st.tagList) {
                int id = toInt(tag.get("id"));
                List<Video> vs = new ArrayList<Video>();
                for (Video v : st.newest()) if (v.tagId == id) vs.add(v);
                vs.sort((a, b) -> st.hot(b) - st.hot(a));
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Video v : Store.page(vs, 1, 6)) {
                    User u = st.users.get(v.uid);
                    items.add(m("vid", v.vid, "avatar", u.get("avatar"), "cover", v.purl, "purl", v.purl, "file_id", v.fileId,
                            "nickname", u.get("nickname"), "description", v.description, "level", String.valueOf(Store.level(u.exp))));
                }
                all.add(m("id", String.valueOf(id), "tag_id", String.valueOf(id), "name", tag.get("name"),
                        "selected", q.me != null && q.me.tags.contains(id) ? "1" : "0", "video_count", vs.size(), "videos", items));
            }
            if (q.s("page_index").isEmpty()) return ok(m("tag_list", all, "next_page_index", -1));
            int size = pageSize(q, 5);
            return ok(m("tag_list", Store.page(all, pageIndex(q), size), "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("video/saveHotTags", AUTH, q -> {
            for (String id : q.s("select").split(",")) if (toInt(id, 0) != 0) q.me.tags.add(toInt(id, 0));
            for (String id : q.s("unselect").split(",")) q.me.tags.remove(toInt(id, 0));
            return ok("保存成功", m("select", q.me.tags));
        });
        on("Video/uploadVideo", AUTH, q -> {
            if (q.s("file_id").isEmpty()) return err(1, "缺少视频文件");
            int taskId = q.i("task_id", 0);
            Task task = st.tasks.get(taskId);
            Join join = null;
            if (taskId > 0) {
                if (task == null || task.status != 0) return err(1, "订单已结束");
                join = joinOf(task, q.me.uid);
                if (join == null) {
                    Map<String, Object> e = joinTask(task, q.me);
                    if (toInt(e.get("ret")) != 0) return e;
                    join = joinOf(task, q.me.uid);
                }
            }
            Video v = publish(q);
            int activity = q.i("activity_id", 0);
            if (activity > 0 && Store.find(st.activities, "id", activity) != null) {
                v.activityId = activity;
                joinActivity(activity, q.me);
            }
            if (join != null) {
                v.taskId = taskId;
                join.vid = v.vid;
                join.status = 1;
                join.time = now();
                st.notice(task.uid, 4, q.me.get("nickname") + " 已完成你的定制视频", "{\"page_code\":\"500\"}");
            }
            openNaming(v, q.me);
            return ok("视频发布成功!", st.video(v, q.me, st.root));
        });
    }

    private int flowersOn(int vid) {
        int n = 0;
        for (Give g : st.gives) if (g.vid == vid) n += g.flowers;
        return n;
    }

    // ---------------------------------------------------------------- §9 comments

    private List<Comment> commentsOf(int vid) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : st.comments.values()) if (c.vid == vid) out.add(c);
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    private Comment addComment(User me, Video v, String text, int reId, int type, int gid, int num) {
        Comment c = new Comment();
        c.id = st.next("comment");
        c.vid = v.vid;
        c.uid = me.uid;
        c.text = text;
        c.ctime = now();
        c.type = type;
        c.gid = gid;
        c.num = num;
        Comment re = st.comments.get(reId);
        if (re != null) {
            c.reId = re.id;
            c.reUid = re.uid;
        }
        st.comments.put(c.id, c);
        return c;
    }

    private List<Map<String, Object>> commentList(List<Comment> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Comment c : list) out.add(st.comment(c));
        return out;
    }

    private void comments() {
        on("message/getVideoCommentList", OPEN, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            List<Comment> all = commentsOf(v.vid);
            if (!q.s("page_index").isEmpty()) {
                int size = pageSize(q, 20);
                return ok(m("comment_list", commentList(Store.page(all, pageIndex(q), size)),
                        "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
            }
            List<Comment> list = Store.beforeTime(all, c -> c.ctime, q.l("from_time", 0), q.i("limit", 20));
            boolean more = !list.isEmpty() && all.indexOf(list.get(list.size() - 1)) < all.size() - 1;
            return ok(m("comment_list", commentList(list), "next_page_index", more ? 2 : -1));
        });
        H send = q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            if (q.s("comment").isEmpty()) return err(1, "评论内容不能为空");
            Comment c = addComment(q.me, v, q.s("comment"), q.i("re_id", 0), 0, 0, 0);
            User replied = c.reUid == q.me.uid ? null : st.users.get(c.reUid);
            if (replied != null) push(replied, m("act", 5, "uid", q.me.uid, "content", c.text));
            st.event(q.me.uid, "comment", 1);
            st.addExp(q.me, 2);
            return withFlower(ok("评论成功", st.comment(c)), flowerTask(q.me));
        };
        on("message/sendComment", AUTH, send);
        on("sendComment", AUTH, send);
        on("user/denounceComment", AUTH, q -> {
            if (!st.comments.containsKey(q.i("comment_id", -1))) return err(1, "评论不存在");
            report(q, "comment", q.s("comment_id"));
            return ok("举报成功，我们会尽快处理", m());
        });
        on("message/getpersoncommentlist", AUTH, q -> {
            List<Comment> all = new ArrayList<Comment>();
            for (Comment c : st.comments.values()) {
                Video v = st.videos.get(c.vid);
                if (c.uid != q.me.uid && (c.reUid == q.me.uid || (v != null && v.uid == q.me.uid))) all.add(c);
            }
            all.sort((a, b) -> b.id - a.id);
            int size = pageSize(q, 20);
            return ok(m("comment_list", commentList(Store.page(all, pageIndex(q), size)),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
    }

    // ---------------------------------------------------------------- §10 naming

    private Map<String, Object> topPrice(Video v) {
        List<Bid> bl = st.bidsOf(v.vid);
        if (bl.isEmpty()) return m("n_uid", "", "uid", "", "bid_price", 0, "n_avatar", "", "n_nickname", "");
        User u = st.users.get(bl.get(0).uid);
        return m("n_uid", String.valueOf(u.uid), "uid", String.valueOf(u.uid), "bid_price", bl.get(0).price,
                "n_avatar", u.get("avatar"), "n_nickname", u.get("nickname"));
    }

    private void naming() {
        on("video/getNamingVideoList", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            int size = pageSize(q, 20), page = pageIndex(q);
            List<Video> open = new ArrayList<Video>(), bidOn = new ArrayList<Video>();
            for (Video v : st.newest()) {
                if (v.uid == t.uid && st.namingOpen(v)) open.add(v);
                if (st.bidOf(v.vid, t.uid) != null) bidOn.add(v);
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Video v : Store.page(open, page, size)) list.add(namingItem(v, q.me));
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Video v : Store.page(bidOn, page, size)) {
                User g = st.users.get(v.uid);
                Bid my = st.bidOf(v.vid, t.uid);
                List<Map<String, Object>> top3 = new ArrayList<Map<String, Object>>();
                for (Bid b : st.bidsOf(v.vid)) {
                    if (top3.size() < 3) top3.add(m("n_uid", b.uid, "n_nickname", st.users.get(b.uid).get("nickname"), "bid_price", b.price));
                }
                mine.add(m("v_uid", g.uid, "v_vid", v.vid, "v_avatar", g.get("avatar"), "v_nickname", g.get("nickname"),
                        "girl_level", Store.level(g.exp), "purl", v.purl, "fanscount", st.fansOf(g.uid).size(),
                        "videocount", st.videosOf(g.uid).size(), "top3_price", top3, "my_nickname", t.get("nickname"),
                        "my_bid_price", my.price, "my_bid_time", my.time, "name_count", st.bidsOf(v.vid).size(),
                        "valid_time", st.namingOpen(v) ? v.nameEnd - now() : 0, "name_uid", v.nameUid));
            }
            return ok(m("video_list", list, "naming_video_list", mine,
                    "next_page_index", Store.nextPage(Math.max(open.size(), bidOn.size()), page, size)));
        });
        on("video/getNamingRequestList", AUTH, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Bid b : st.bidsOf(v.vid)) {
                User u = st.users.get(b.uid);
                int total = 0, pass = 0;
                for (Bid o : st.bids) if (o.uid == b.uid) total++;
                for (Video o : st.videos.values()) if (o.nameUid == b.uid) pass++;
                list.add(m("n_uid", b.uid, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "level", Store.level(u.exp),
                        "totalcount", total, "passcount", pass, "bid_price", b.price, "bid_time", b.time,
                        "contribution", st.contribution(b.uid, v.uid)));
            }
            return ok(list);
        });
        on("video/getNameVideoInfo", AUTH, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            User g = st.users.get(v.uid);
            Bid my = st.bidOf(v.vid, q.me.uid);
            return ok(m("vid", v.vid, "uid", g.uid, "girl_nickname", g.get("nickname"), "girl_avatar", g.get("avatar"),
                    "girl_user_level", String.valueOf(Store.level(g.exp)), "is_girl", g.isGirl, "purl", v.purl,
                    "file_id", v.fileId, "server", v.server, "description", v.description, "video_type", v.videoType,
                    "name_count", String.valueOf(st.bidsOf(v.vid).size()),
                    "valid_time", String.valueOf(st.namingOpen(v) ? v.nameEnd - now() : 0),
                    "avail_coin", q.me.coin + (my == null ? 0 : my.price), "my_bid_price", my == null ? 0 : my.price,
                    "top_price", topPrice(v), "name_uid", v.nameUid, "status", st.namingOpen(v) ? 0 : 1,
                    "name_price", m("fixed_price", toInt(st.consume.get("name_fixed_price")),
                            "starting_price", toInt(st.consume.get("name_starting_price")))));
        });
        on("video/nameVideo", AUTH, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            if (!st.namingOpen(v)) return err(2, "该视频的冠名已结束");
            if (v.uid == q.me.uid) return err(2, "不能冠名自己的视频");
            Bid my = st.bidOf(v.vid, q.me.uid);
            int had = my == null ? 0 : my.price;
            boolean fixed = q.s("is_fixed").equals("1");
            int price = fixed ? toInt(st.consume.get("name_fixed_price")) : q.i("price", 0);
            if (fixed && v.videoType.equals("1")) return err(2, "该视频只能竞价冠名");
            List<Bid> bl = st.bidsOf(v.vid);
            int top = bl.isEmpty() ? 0 : bl.get(0).price;
            if (!fixed) {
                if (price < toInt(st.consume.get("name_starting_price"))) return err(2, "出价不能低于起拍价" + st.consume.get("name_starting_price"));
                if (price <= top || price < top + toInt(st.consume.get("name_step")) && !bl.isEmpty() && bl.get(0).uid != q.me.uid) {
                    return Store.env(5110, "当前最高出价已变化", m("top_price", topPrice(v), "name_count", String.valueOf(bl.size())));
                }
            }
            if (price - had > q.me.coin) return err(2, "金币不足");
            st.addCoin(q.me, -(price - had), "冠名出价");
            if (my == null) {
                my = new Bid();
                my.vid = v.vid;
                my.uid = q.me.uid;
                st.bids.add(my);
            }
            my.price = price;
            my.time = now();
            Comment c = addComment(q.me, v, (fixed ? "一口价冠名 " : "出价冠名 ") + price + " 金币", 0, -101, 0, 0);
            if (fixed) {
                st.settleNaming(v);
                return Store.env(1, "冠名成功", m("vid", v.vid, "dec_coin", price - had, "comment", st.comment(c)));
            }
            return ok("出价成功", m("top_price", topPrice(v), "dec_coin", price - had, "name_count", String.valueOf(st.bidsOf(v.vid).size()),
                    "comment", st.comment(c)));
        });
        on("video/getNameVideos", OPEN, q -> {
            List<Video> open = new ArrayList<Video>();
            for (Video v : st.newest()) if (st.namingOpen(v)) open.add(v);
            return ok(m("videos", st.videos(belowId(open, q.i("last_id", 0), q.i("limit", 30)), q.me, st.root)));
        });
        on("video/getNamedVideos", AUTH, q -> {
            User t = target(q);
            if (t == null) return err(1, "用户不存在");
            List<Video> named = new ArrayList<Video>();
            for (Video v : st.newest()) if (v.nameUid == t.uid) named.add(v);
            return ok(m("videos", st.videos(belowId(named, q.i("last_id", 0), q.i("limit", 30)), q.me, st.root)));
        });
    }

    // ---------------------------------------------------------------- §11 orders

    private Join joinOf(Task k, int uid) {
        for (Join j : k.joins) if (j.uid == uid) return j;
        return null;
    }

    private Map<String, Object> joinTask(Task k, User girl) {
        if (!girl.girl()) return err(1, "只有女神可以接单");
        if (k.status != 0) return err(1, "订单已结束");
        if (k.orderType == 3 && k.girlUid != girl.uid) return err(1, "这是指定女神的订单");
        if (joinOf(k, girl.uid) != null) return err(1, "你已经接过这个订单");
        if (k.joins.size() >= k.joinMax) return err(1, "订单人数已满");
        Join j = new Join();
        j.uid = girl.uid;
        j.time = now();
        k.joins.add(j);
        st.notice(k.uid, 4, girl.get("nickname") + " 接了你的定制", "{\"page_code\":\"500\"}");
        return ok("接单成功", task(k, girl));
    }

    /** An order's status in the app's codes: 1 joining, 3 shooting, 4 waiting for a score, 5 done, 7 failed (expired). */
    private static int taskCode(Task k) {
        if (k.status != 0) return k.status == 1 ? 5 : 7;
        if (k.joins.isEmpty()) return 1;
        for (Join j : k.joins) if (j.vid != 0 && j.status != 2) return 4;
        return 3;
    }

    /** A goddess's part in an order, in the same codes: 3 shooting, 4 delivered, 5 scored. */
    private static int girlCode(Join j) {
        return j.status == 2 ? 5 : j.vid != 0 ? 4 : 3;
    }

    private Map<String, Object> task(Task k, User viewer) {
        User u = st.users.get(k.uid);
        Map<String, Object> tmpl = Store.find(st.templates, "template_id", k.templateId);
        Join mine = viewer == null ? null : joinOf(k, viewer.uid);
        Join first = k.joins.isEmpty() ? null : k.joins.get(0);
        User fu = first == null ? null : st.users.get(first.uid);
        Join shown = mine != null ? mine : first;
        Video sv = shown == null ? null : st.videos.get(shown.vid);
        List<Map<String, Object>> girls = new ArrayList<Map<String, Object>>();
        double sum = 0;
        int scored = 0;
        for (Join j : k.joins) if (j.status == 2) {
            sum += j.score;
            scored++;
        }
        for (Join j : k.joins) {
            User g = st.users.get(j.uid);
            Video gv = st.videos.get(j.vid);
            girls.add(m("uid", k.uid, "girl_uid", g.uid, "girl_nickname", g.get("nickname"), "girl_avatar", g.get("avatar"),
                    "girl_status", girlCode(j), "score", String.valueOf(j.score), "aver_score", String.valueOf(scored == 0 ? 0 : sum / scored),
                    "select_time", j.time, "vid", j.vid, "file_id", gv == null ? "" : gv.fileId, "server", gv == null ? "" : gv.server,
                    "purl", gv == null ? "" : gv.purl));
        }
        return m("task_id", k.id, "uid", k.uid, "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                "template_id", k.templateId, "title", tmpl == null ? "" : tmpl.get("title"),
                "description", tmpl == null ? "" : tmpl.get("description"), "extra_info", k.content, "content", k.content,
                "tags", k.tags, "status", taskCode(k), "type", k.orderType, "during", k.during, "duration", k.during,
                "bid_price", k.price, "price", k.price, "join_count", k.joins.size(), "join_max", k.joinMax,
                "create_time", k.ctime, "ctime", k.ctime, "verify_time", k.ctime, "end_time", k.deadline,
                "valid_time", Math.max(0, k.deadline - now()), "select_time", shown == null ? 0 : shown.time,
                "girl_status", mine == null ? -1 : girlCode(mine), "rank", mine == null ? 0 : k.joins.indexOf(mine) + 1,
                "join_uid", first == null ? 0 : first.uid, "join_nickname", fu == null ? "" : fu.get("nickname"),
                "girl_uid", k.girlUid, "girl_vid", sv == null ? "" : String.valueOf(sv.vid),
                "girl_file_id", sv == null ? "" : sv.fileId, "vid", sv == null ? 0 : sv.vid, "file_id", sv == null ? "" : sv.fileId,
                "video_info", m("vid", sv == null ? "" : String.valueOf(sv.vid), "file_id", sv == null ? "" : sv.fileId,
                        "server", sv == null ? "" : sv.server, "purl", sv == null ? "" : sv.purl),
                "girl_list", girls);
    }

    private List<Map<String, Object>> taskList(List<Task> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Task k : list) out.add(task(k, viewer));
        return out;
    }

    private static List<Task> newestTasks(Iterable<Task> all, int lastId, int limit) {
        List<Task> out = new ArrayList<Task>();
        for (Task k : all) out.add(k);
        out.sort((a, b) -> b.id - a.id);
        List<Task> page = new ArrayList<Task>();
        for (Task k : out) {
            if (page.size() >= (limit <= 0 ? 20 : limit)) break;
            if (lastId <= 0 || k.id < lastId) page.add(k);
        }
        return page;
    }

    /** Open orders a girl may still join. */
    private List<Task> openFor(User girl) {
        List<Task> out = new ArrayList<Task>();
        for (Task k : st.tasks.values()) {
            if (k.status == 0 && k.uid != girl.uid && joinOf(k, girl.uid) == null && k.joins.size() < k.joinMax
                    && (k.orderType != 3 || k.girlUid == girl.uid)) out.add(k);
        }
        return out;
    }

    private List<Task> joinedBy(User girl, boolean open) {
        List<Task> out = new ArrayList<Task>();
        for (Task k : st.tasks.values()) if (joinOf(k, girl.uid) != null && (k.status == 0) == open) out.add(k);
        return out;
    }

    private void joinActivity(int id, User u) {
        Set<Integer> s = st.activityJoins.get(id);
        if (s == null) st.activityJoins.put(id, s = new LinkedHashSet<Integer>());
        s.add(u.uid);
    }

    private void tasks() {
        on("task/publishTask", AUTH, q -> {
            int price = q.i("bid_price", q.i("price", 0));
            int min = toInt(st.consume.get("order_min_price"));
            if (price < min) return err(1, "定制价格不能低于" + min + "金币");
            if (price > q.me.coin) return err(2, "金币不足");
            if (Store.find(st.templates, "template_id", q.s("template_id")) == null) return err(1, "请选择定制类型");
            Task k = new Task();
            k.id = st.next("task");
            k.uid = q.me.uid;
            k.templateId = q.i("template_id", 0);
            k.content = q.any("extra_info", "content");
            k.orderType = q.i("order_type", 1);
            k.girlUid = q.i("girl_uid", 0);
            if (k.orderType == 3 && (st.users.get(k.girlUid) == null || !st.users.get(k.girlUid).girl())) return err(1, "请选择女神");
            k.joinMax = k.orderType == 2 ? Math.max(1, q.i("people_count", 5)) : 1;
            k.price = price;
            k.during = q.i("during", 30);
            k.tags = q.s("tags");
            k.ctime = now();
            k.deadline = k.ctime + Math.max(q.l("valid_time", 86400), 600);
            st.tasks.put(k.id, k);
            st.addCoin(q.me, -price, "发布定制");
            if (k.orderType == 3) st.notice(k.girlUid, 4, q.me.get("nickname") + " 向你发布了一个定制", "{\"page_code\":\"500\"}");
            return ok("发布定制成功！", task(k, q.me));
        });
        on("task/getTaskInfo", AUTH, q -> {
            Task k = st.tasks.get(q.i("task_id", -1));
            return k == null ? err(1, "订单不存在") : ok(task(k, q.me));
        });
        on("task/joinTask", AUTH, q -> {
            Task k = st.tasks.get(q.i("task_id", -1));
            return k == null ? err(1, "订单不存在") : joinTask(k, q.me);
        });
        on("task/getPrivateTaskList", AUTH, q -> {
            List<Task> open = openFor(q.me);
            open.sort((a, b) -> Long.compare(b.ctime, a.ctime));
            List<Task> page = Store.beforeTime(open, k -> k.ctime, q.l("from_time", 0), q.i("limit", 20));
            Map<String, Object> data = m("task_info", taskList(page, q.me));
            List<Task> mine = joinedBy(q.me, true);   // a goddess's joined orders, a buyer's own open ones
            for (Task k : st.tasks.values()) if (k.uid == q.me.uid && k.status == 0) mine.add(k);
            data.put("task_join", q.s("from_time").isEmpty() ? taskList(newestTasks(mine, 0, 100), q.me)
                    : new ArrayList<Object>());
            return ok(data);
        });
        on("task/getMyTaskList", AUTH, q -> {
            List<Task> mine = new ArrayList<Task>();
            for (Task k : st.tasks.values()) if (k.uid == q.me.uid) mine.add(k);
            return ok(m("task_join", new ArrayList<Object>(), "task_info", taskList(newestTasks(mine, q.i("last_id", 0), q.i("limit", 20)), q.me)));
        });
        on("task/getActivitySquare", AUTH, q -> ok(m("task_list", m(
                "task_join", q.i("last_id", 0) > 0 ? new ArrayList<Object>() : taskList(newestTasks(joinedBy(q.me, true), 0, 100), q.me),
                "task_info", taskList(newestTasks(openFor(q.me), q.i("last_id", 0), q.i("limit", 10)), q.me)))));
        on("task/getFinishedTaskVideos", AUTH, q -> {
            List<Task> done = new ArrayList<Task>();
            for (Task k : st.tasks.values()) {
                Join mine = joinOf(k, q.me.uid);
                boolean delivered = false;
                for (Join j : k.joins) if (j.vid != 0) delivered = true;
                if (delivered && (k.uid == q.me.uid || (mine != null && mine.vid != 0))) done.add(k);
            }
            List<Task> page = newestTasks(done, q.i("last_id", 0), q.i("limit", q.i("type", 20)));
            // No (more) delivered order: the list screen's "no task info" answer.
            if (page.isEmpty()) return err(1, "没有任务信息");
            return ok(m("task_list", taskList(page, q.me)));
        });
        on("task/getTaskHistory", AUTH, q -> {
            List<Task> past = new ArrayList<Task>();
            for (Task k : st.tasks.values()) {
                if (k.status != 0 && (k.uid == q.me.uid || joinOf(k, q.me.uid) != null)) past.add(k);
            }
            return ok(m("task_list", taskList(newestTasks(past, q.i("last_id", 0), q.i("limit", 20)), q.me)));
        });
        on("task/score", AUTH, q -> {
            Task k = st.tasks.get(q.i("task_id", -1));
            if (k == null || k.uid != q.me.uid) return err(1, "订单不存在");
            Join j = joinOf(k, q.i("girl_uid", -1));
            if (j == null || j.vid == 0) return err(1, "女神还没有交付视频");
            if (j.status == 2) return err(1, "已经评过分了");
            double score = q.d("score", 0);
            if (score <= 0 || score > 5) return err(1, "评分应在0到5之间");
            j.score = score;
            j.status = 2;
            int pay = k.price / k.joinMax;
            k.paid += pay;
            User g = st.users.get(j.uid);
            st.addRmb(g, pay / (double) Store.COIN_PER_RMB);
            st.notice(g.uid, 4, q.me.get("nickname") + " 给你的定制视频评了" + score + "分，收入" + pay / (double) Store.COIN_PER_RMB + "元",
                    "{\"page_code\":\"500\"}");
            int scored = 0;
            for (Join o : k.joins) if (o.status == 2) scored++;
            if (scored >= k.joinMax) st.closeTask(k, 1);
            return ok("评分成功", task(k, q.me));
        });
        on("task/applyActivity", AUTH, q -> {
            int id = q.i("post_id", q.i("activity_id", 0));
            Map<String, Object> a = Store.find(st.activities, "id", id);
            if (a == null) return err(1, "活动不存在");
            if (toInt(a.get("end")) < now()) return err(1, "活动已结束");
            joinActivity(id, q.me);
            return ok("报名成功", m("post_id", id, "girl_count", st.activityJoins.get(id).size()));
        });
    }

    // ---------------------------------------------------------------- §12 messages

    private Map<String, Object> msg(Msg g) {
        User u = st.users.get(g.from);
        Map<String, Object> j = m("id", g.id, "msgId", g.id, "uid", g.from, "fromUid", g.from, "target_uid", g.to,
                "type", g.type, "content", g.content, "ctime", g.ctime, "nickname", u == null ? "小秘书" : u.get("nickname"),
                "avatar", u == null ? st.root + "/img/paipai.png" : u.get("avatar"), "is_girl", u == null ? 0 : u.isGirl,
                "is_read", g.read ? 1 : 0, "gold", g.gold ? 1 : 0);
        if (g.type == 1 || g.type == 2) {
            try {
                j.put(g.type == 1 ? "card" : "video", Server.GSON.fromJson(g.content, Map.class));
            } catch (RuntimeException e) {
                // content is plain text
            }
        }
        return j;
    }

    private Msg send(User from, int to, int type, String content, boolean greet) {
        Msg g = new Msg();
        g.id = st.next("msg");
        g.from = from.uid;
        g.to = to;
        g.type = type;
        g.content = content;
        g.ctime = now();
        g.greet = greet;
        st.msgs.add(g);
        return g;
    }

    /** Pushes a pass-through message through Getui to the client id the user's phone registered. */
    private void push(User to, Map<String, Object> payload) {
        if (!to.deviceId.isEmpty()) com.igexin.sdk.PushCloud.push(to.deviceId, Server.GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
    }

    private boolean between(Msg g, int a, int b) {
        return (g.from == a && g.to == b) || (g.from == b && g.to == a);
    }

    private Map<String, Object> fixedRow(List<Msg> list, int me, String nickname) {
        Msg last = null;
        int unread = 0;
        for (Msg g : list) {
            last = g;
            if (g.to == me && !g.read) unread++;
        }
        return m("content", last == null ? "" : last.content, "ctime", last == null ? 0 : last.ctime, "unread_count", unread,
                "type", last == null ? 0 : last.type, "nickname", nickname);
    }

    /** Plays a chat video: a private video record and the chat message that carries it. */
    private Object chatVideo(Req q, String cardId) {
        User t = st.user(q.s("target_uid"));
        if (t == null) return err(1, "用户不存在");
        if (q.s("file_id").isEmpty()) return err(1, "缺少视频文件");
        Video v = publish(q);
        v.priv = true;
        String content = Server.GSON.toJson(m("vid", String.valueOf(v.vid), "cid", cardId, "status", "1", "purl", v.purl,
                "file_id", v.fileId, "ispublic", "0"));
        Msg card = null;
        for (Msg g : st.msgs) if (String.valueOf(g.id).equals(q.s("id")) && g.type == 1 && g.to == q.me.uid) card = g;
        if (card != null) card.content = card.content.replace("\"status\":\"0\"", "\"status\":\"1\"");
        return ok("发送成功", msg(send(q.me, t.uid, 2, content, false)));
    }

    private void messages() {
        on("relation/getConversationList", AUTH, q -> {
            int me = q.me.uid;
            Map<Integer, List<Msg>> by = new LinkedHashMap<Integer, List<Msg>>();
            List<Msg> paipai = new ArrayList<Msg>(), greets = new ArrayList<Msg>();
            for (Msg g : st.msgs) {
                if ((g.from != me && g.to != me) || g.gone.contains(me)) continue;
                int other = g.from == me ? g.to : g.from;
                if (other == 0) paipai.add(g);
                else if (g.greet) {
                    if (g.to == me) greets.add(g);
                } else {
                    List<Msg> l = by.get(other);
                    if (l == null) by.put(other, l = new ArrayList<Msg>());
                    l.add(g);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map.Entry<Integer, List<Msg>> e : by.entrySet()) {
                List<Msg> l = e.getValue();
                Msg last = l.get(l.size() - 1);
                Long hid = st.hidden.get(me + ":" + e.getKey());
                User u = st.users.get(e.getKey());
                if (u == null || (hid != null && last.ctime <= hid)) continue;
                int unread = 0, gifts = 0;
                for (Msg g : l) {
                    if (g.to == me && !g.read) unread++;
                    if (g.to == me && g.type == 1 && g.content.contains("\"status\":\"0\"") && !g.content.contains("\"gift\":\"\"")) gifts++;
                }
                rows.add(m("id", e.getKey(), "target_uid", e.getKey(), "type", last.type, "content", last.content,
                        "nickname", u.get("nickname"), "avatar", u.get("avatar"), "unreadCount", String.valueOf(unread),
                        "unread_count", String.valueOf(unread), "ctime", last.ctime, "is_girl", u.isGirl, "undarwGift", gifts));
            }
            rows.sort((a, b) -> Long.compare((Long) b.get("ctime"), (Long) a.get("ctime")));
            List<Map<String, Object>> page = Store.beforeTime(rows, r -> (Long) r.get("ctime"), q.l("from_time", 0), q.i("limit", 20));
            Map<String, Object> data = m("message", page);
            if (q.s("from_time").isEmpty()) {
                List<Msg> notes = new ArrayList<Msg>();
                for (Notice n : st.notices) {
                    if (n.uid != me) continue;
                    Msg g = new Msg();
                    g.content = n.content;
                    g.ctime = n.ctime;
                    g.read = n.read;
                    g.to = me;
                    notes.add(g);
                }
                Msg lastGreet = greets.isEmpty() ? null : greets.get(greets.size() - 1);
                User gu = lastGreet == null ? null : st.users.get(lastGreet.from);
                data.put("notify", fixedRow(notes, me, "系统消息"));
                data.put("paipai", fixedRow(paipai, me, "小秘书"));
                List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> a : st.activities) if (toInt(a.get("end")) > now()) acts.add(a);
                data.put("activity", m("content", acts.isEmpty() ? "" : acts.get(0).get("title"), "count", acts.size()));
                data.put("greet", fixedRow(greets, me, gu == null ? "" : gu.get("nickname")));
            }
            return ok(data);
        });
        on("relation/hiddenRelation", AUTH, q -> {
            st.hidden.put(q.me.uid + ":" + q.s("id"), now());
            return ok("用户删除成功！", m());
        });
        on("relation/clearRelation", AUTH, q -> {
            int other = q.i("target_uid", -1);
            for (Msg g : st.msgs) if (between(g, q.me.uid, other)) g.gone.add(q.me.uid);
            st.hidden.put(q.me.uid + ":" + other, now());
            return ok("已删除", m());
        });
        on("newmessage/getNotifyCommonList", AUTH, q -> {
            List<Notice> mine = new ArrayList<Notice>();
            for (Notice n : st.notices) if (n.uid == q.me.uid) mine.add(0, n);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Notice n : Store.beforeTime(mine, n -> n.ctime, q.l("from_time", 0), q.i("limit", 20))) {
                list.add(m("id", n.id, "uid", n.uid, "target_uid", 0, "type", 0, "content", n.content, "ctime", n.ctime,
                        "is_read", n.read ? 1 : 0, "is_deleted", 0, "notify_type", n.notifyType, "need_jump", n.needJump,
                        "jump_param", n.jumpParam, "nickname", "系统消息", "avatar", st.root + "/img/notify.png",
                        "unread_count", n.read ? 0 : 1, "is_girl", 0, "undarw_gift", 0));
                n.read = true;
            }
            return ok(list);
        });
        H history = q -> {
            int other = q.i("target_uid", -1);
            boolean newer = q.s("order").equals("1");
            long from = q.l("from_time", 0);
            List<Msg> list = new ArrayList<Msg>();
            for (Msg g : st.msgs) {
                if (!between(g, q.me.uid, other) || g.gone.contains(q.me.uid)) continue;
                if (newer ? g.ctime > from : (from == 0 || g.ctime < from)) list.add(g);
            }
            int limit = q.i("limit", 20);
            if (!newer && list.size() > limit) list = list.subList(list.size() - limit, list.size());
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Msg g : list) {
                if (g.to == q.me.uid) g.read = true;
                out.add(msg(g));
            }
            Long until = st.chatUntil.get(q.me.uid + ":" + other);
            return ok(m("list", out, "expires_in", until == null ? 0 : until));
        };
        on("relation/getMessage", AUTH, history);
        on("message/getMessageNew", AUTH, q -> {
            q.p.put("order", "1");
            return history.run(q);
        });
        on("relation/sendMessage", AUTH, q -> {
            User t = st.user(q.s("target_uid"));
            if (t == null || t == q.me) return err(1, "用户不存在");
            if (st.blocked(q.me.uid, t.uid)) return err(1, "对方已将你加入黑名单");
            if (q.s("content").isEmpty()) return err(1, "消息不能为空");
            Msg g = send(q.me, t.uid, 0, q.s("content"), false);
            int unread = 0;
            for (Msg n : st.msgs) if (n.to == t.uid && !n.read && !n.gone.contains(t.uid)) unread++;
            push(t, m("act", 2, "uid", q.me.uid, "content", g.content, "unread_count", String.valueOf(unread), "chat_id", g.id,
                    "nickname", q.me.get("nickname"), "avatar", q.me.get("avatar"), "time", String.valueOf(g.ctime)));
            return ok("发送成功", msg(g));
        });
        on("message/sendGolden", AUTH, q -> {
            User t = st.user(q.s("target_uid"));
            if (t == null || t == q.me) return err(1, "用户不存在");
            if (st.blocked(q.me.uid, t.uid)) return err(1, "对方已将你加入黑名单");
            int price = toInt(st.consume.get("golden_price"));
            if (q.me.coin < price) return err(2, "金币不足");
            st.addCoin(q.me, -price, "发送金币消息");
            st.addDiamond(t, price, "收到金币消息");
            Msg g = send(q.me, t.uid, 0, q.s("content"), false);
            g.gold = true;
            return ok("发送成功", m("message", msg(g), "free_coin", String.valueOf(q.me.coin)));
        });
        on("message/sendPaipai", AUTH, q -> {
            if (q.s("content").isEmpty()) return err(1, "消息不能为空");
            return ok("发送成功", msg(send(q.me, 0, 0, q.s("content"), false)));
        });
        on("message/delMessage", AUTH, q -> {
            for (Msg g : st.msgs) {
                if (String.valueOf(g.id).equals(q.s("id")) && (g.from == q.me.uid || g.to == q.me.uid)) {
                    g.gone.add(q.me.uid);
                    return ok("已删除", m());
                }
            }
            return err(1, "消息不存在");
        });
        on("user/denounceChat", AUTH, q -> {
            report(q, "chat", q.s("chat_id"));
            return ok("举报成功，我们会尽快处理", m());
        });
        on("relation/uploadVideoForChat", AUTH, q -> chatVideo(q, q.s("cardID")));
        on("relation/uploadVideoForChatself", AUTH, q -> chatVideo(q, ""));
        on("relation/getGreetList", AUTH, q -> {
            List<Msg> mine = new ArrayList<Msg>();
            for (Msg g : st.msgs) if (g.greet && g.to == q.me.uid && !g.gone.contains(q.me.uid)) mine.add(0, g);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Msg g : Store.beforeTime(mine, g -> g.ctime, q.l("from_time", 0), q.i("limit", 20))) {
                User u = st.users.get(g.from);
                list.add(m("id", g.id, "target_uid", g.from, "type", g.type, "content", g.content, "nickname", u.get("nickname"),
                        "avatar", u.get("avatar"), "unread_count", g.read ? 0 : 1, "ctime", g.ctime, "is_girl", u.isGirl,
                        "undarw_gift", 0));
                g.read = true;
            }
            return ok(list);
        });
        on("relation/sendCardRelation", AUTH, q -> {
            String text = q.s("content");
            if (text.isEmpty()) return err(1, "卡片内容不能为空");
            if (text.length() > 25) return err(1, "卡片内容不能超过25个字");
            User t = st.user(q.s("recUid"));
            boolean random = t == null;
            if (random) {
                List<User> others = new ArrayList<User>();
                for (User u : st.users.values()) if (u != q.me && u.isGirl != 3) others.add(u);
                if (others.isEmpty()) return err(1, "暂时没有可以发送的用户");
                t = others.get(st.random.nextInt(others.size()));
            }
            if (st.blocked(q.me.uid, t.uid)) return err(1, "对方已将你加入黑名单");
            Map<String, Object> card = m("cardDescr", text, "ispublic", q.s("ispublic", "1"), "gift", "", "status", "0",
                    "endTime", String.valueOf(now() + 3 * 86400), "cid", "", "bgType", q.s("bgType", "0"),
                    "is_forwarded", "0");
            Msg g = send(q.me, t.uid, 1, Server.GSON.toJson(card), random);
            card.put("cid", String.valueOf(g.id));
            g.content = Server.GSON.toJson(card);
            st.event(q.me.uid, "card", 1);
            card.put("target_uid", t.uid);
            return ok("卡片发送成功", card);
        });
        on("message/buyChat", AUTH, q -> {
            User t = st.user(q.s("target_uid"));
            if (t == null || t == q.me) return err(1, "用户不存在");
            int months = Math.max(1, q.i("month", q.i("months", 1)));
            int cost = months * toInt(st.consume.get("chat_price"));
            if (q.me.coin < cost) return err(2, "金币不足");
            st.addCoin(q.me, -cost, "购买聊天时间");
            String key = q.me.uid + ":" + t.uid;
            Long until = st.chatUntil.get(key);
            long end = Math.max(until == null ? 0 : until, now()) + months * 30L * 86400;
            st.chatUntil.put(key, end);
            return ok("购买成功", m("free_coin", String.valueOf(q.me.coin), "expires_in", String.valueOf(end)));
        });
    }

    /** The help page HelpInfoActivity shows: index.php?s=/home/help/help/platform/android/version/x/is_girl/y. */
    private void help() {
        on("help/help", OPEN, q -> {
            Map<String, Object> page = st.helpPages.get(0);
            for (Map<String, Object> p : st.helpPages) if (String.valueOf(p.get("is_girl")).equals(q.s("is_girl"))) page = p;
            String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title") + "</title></head><body><h3>"
                    + page.get("title") + "</h3><p>" + page.get("body") + "</p><p>android " + q.s("version") + "</p></body></html>";
            return new Server.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    // ---------------------------------------------------------------- §13 gifts, gold, diamonds, cash

    private Object give(Req q, boolean flower) {
        Video v = video(q);
        if (v == null) return err(1, "视频不存在");
        User to = st.users.get(v.uid);
        int num = Math.max(1, q.i("num", 1));
        Give g = new Give();
        g.uid = q.me.uid;
        g.to = to.uid;
        g.vid = v.vid;
        g.num = num;
        g.ctime = now();
        String text;
        if (flower) {
            if (q.me.flowers < num) return err(2, "鲜花不足");
            q.me.flowers -= num;
            g.flowers = num;
            st.event(q.me.uid, "flower", num);
            text = "送出鲜花 x" + num;
        } else {
            Map<String, Object> gift = Store.find(st.gifts, "gid", q.s("gid"));
            if (gift == null) return err(1, "礼物不存在");
            int cost = toInt(gift.get("value")) * num;
            if (q.me.coin < cost) return err(2, "金币不足");
            st.addCoin(q.me, -cost, "送出礼物 " + gift.get("name") + " x" + num);
            st.addDiamond(to, cost, "收到礼物 " + gift.get("name") + " x" + num);
            g.gid = q.i("gid", 0);
            g.value = cost;
            st.event(q.me.uid, "gift", 1);
            st.addExp(q.me, cost / 10);
            st.addExp(to, cost / 10);
            text = "送出 " + gift.get("name") + " x" + num;
        }
        st.gives.add(g);
        String said = q.s("comment");
        Comment c = addComment(q.me, v, said.isEmpty() ? text : said, 0, flower ? 2 : 1, g.gid, num);
        return ok(flower ? "赠送成功" : "送礼成功", m("comment", st.comment(c), "free_coin", String.valueOf(q.me.coin),
                "flower", q.me.flowers, "value", g.value + g.flowers));
    }

    private List<Map<String, Object>> creditList(User u, boolean diamond, int range) {
        long since = range == 1 || range == 5 ? 0 : now() - 7 * 86400L;
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = st.ledger.size() - 1; i >= 0; i--) {
            Ledger l = st.ledger.get(i);
            int amount = diamond ? l.diamond : l.coin;
            if (l.uid != u.uid || amount == 0 || l.time < since) continue;
            if (range == 3 || range == 5 ? amount > 0 : amount < 0) continue;   // 3 week, 5 all payments; else income
            out.add(m("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(l.time * 1000L)),
                    "description", l.desc, "coin", l.coin, "diamond", l.diamond));
        }
        return out;
    }

    private Map<String, Object> withdraw(Withdraw w) {
        return m("id", w.id, "withdrawal", w.amount, "after_tax", w.after, "balance", w.balance, "submit_time", w.time, "status", w.status);
    }

    private List<Map<String, Object>> withdrawsOf(User u) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = st.withdraws.size() - 1; i >= 0; i--) if (st.withdraws.get(i).uid == u.uid) out.add(withdraw(st.withdraws.get(i)));
        return out;
    }

    private void money() {
        on("gift/giftStore", AUTH, q -> ok(m("gift_list", st.giftList(st.root), "coin", String.valueOf(q.me.coin),
                "flower", q.me.flowers)));
        on("gift/buygift", AUTH, q -> give(q, false));
        on("gift/giveflower", AUTH, q -> give(q, true));
        on("gift/getUserFlower", AUTH, q -> ok(m("flower", q.me.flowers)));
        // Gifts and flowers received, one row a day (newest first), and their totals.
        on("gift/getGiftList", AUTH, q -> {
            Map<String, int[]> days = new LinkedHashMap<String, int[]>();
            int[] total = new int[2];
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (int i = st.gives.size() - 1; i >= 0; i--) {
                Give g = st.gives.get(i);
                if (g.to != q.me.uid) continue;
                String d = day.format(new java.util.Date(g.ctime * 1000L));
                if (!days.containsKey(d)) days.put(d, new int[2]);
                days.get(d)[0] += g.value;
                days.get(d)[1] += g.flowers;
                total[0] += g.value;
                total[1] += g.flowers;
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, int[]> e : days.entrySet()) {
                all.add(m("date", e.getKey(), "value", String.valueOf(e.getValue()[0]), "flower", String.valueOf(e.getValue()[1])));
            }
            int size = pageSize(q, 20);
            return ok(m("giftlist", Store.page(all, pageIndex(q), size), "next_page_index", Store.nextPage(all.size(), pageIndex(q), size),
                    "mygift", m("date", "", "value", String.valueOf(total[0]), "flower", String.valueOf(total[1]))));
        });
        on("user/getItemsList", AUTH, q -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> it : st.items) {
                all.add(m("item_id", it.get("item_id"), "title", it.get("title"), "diamond", it.get("diamond"),
                        "pic", st.root + "/img/item" + it.get("item_id") + ".png"));
            }
            int size = pageSize(q, 10);
            return ok(m("item_list", Store.page(all, pageIndex(q), size), "next_page_index", Store.nextPage(all.size(), pageIndex(q), size),
                    "diamond", String.valueOf(q.me.diamond)));
        });
        on("user/submitExchange", AUTH, q -> {
            Map<String, Object> it = Store.find(st.items, "item_id", q.s("item_id"));
            if (it == null) return err(1, "兑换的物品不存在");
            int price = toInt(it.get("diamond"));
            if (q.me.diamond < price) return err(2, "钻石不足，无法兑换");
            st.addDiamond(q.me, -price, "兑换 " + it.get("title"));
            Exchange e = new Exchange();
            e.id = st.next("exchange");
            e.uid = q.me.uid;
            e.itemId = toInt(it.get("item_id"));
            e.title = (String) it.get("title");
            e.balance = q.me.diamond;
            e.time = now();
            st.exchanges.add(e);
            return ok("兑换申请已提交，我们会尽快处理", m("diamond", String.valueOf(q.me.diamond)));
        });
        on("user/exchangeHistory", AUTH, q -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (int i = st.exchanges.size() - 1; i >= 0; i--) {
                Exchange e = st.exchanges.get(i);
                if (e.uid == q.me.uid) all.add(m("id", e.id, "item_id", e.itemId, "title", e.title, "balance", String.valueOf(e.balance),
                        "submit_time", e.time, "status", e.status));
            }
            int size = pageSize(q, 5);
            return ok(m("exchange_list", Store.page(all, pageIndex(q), size), "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("system/getRateList", AUTH, q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : st.rates) {
                list.add(m("rate_id", r.get("rate_id"), "rmb", r.get("rmb"), "coin", r.get("coin"), "description", r.get("description"),
                        "body", r.get("coin") + "金币", "product_id", "coin" + r.get("coin"), "pay_type", "1", "rate_type", "0", "is_deleted", "0"));
            }
            return ok(m("rate_list", list));
        });
        on("user/submitRecharge", AUTH, q -> {
            Map<String, Object> r = Store.find(st.rates, "rate_id", q.s("rate_id"));
            if (r == null) return err(1, "充值项不存在");
            Map<String, Object> order = m("order_id", st.next("recharge"), "uid", q.me.uid, "rate_id", r.get("rate_id"),
                    "rmb", r.get("rmb"), "coin", r.get("coin"), "status", "unpaid", "ctime", now());
            st.recharges.add(order);
            // The order stays unpaid until the payment channel reports it paid at notify_url.
            return ok(m("order_id", String.valueOf(order.get("order_id")), "rmb", String.valueOf(r.get("rmb")),
                    "notify_url", st.root + "/index.php?s=Mobile/pay/notify"));
        });
        // The payment channel's notice that an order was paid: the order's gold is added once.
        on("pay/notify", OPEN, q -> {
            Map<String, Object> order = Store.find(st.recharges, "order_id", q.s("order_id"));
            if (order == null || !"unpaid".equals(order.get("status"))) return err(1, "订单不存在或已支付");
            if (q.d("rmb", -1) != toInt(order.get("rmb"))) return err(1, "支付金额不符");
            order.put("status", "paid");
            st.addCoin(st.users.get(toInt(order.get("uid"))), toInt(order.get("coin")), "充值");
            return ok(m("order_id", q.s("order_id")));
        });
        on("user/getUserCoin", AUTH, q -> ok(m("coin", String.valueOf(q.me.coin))));
        on("user/getCreditDetails", AUTH, q -> {
            boolean diamond = q.s("credit_type").equals("diamond") || (q.s("credit_type").isEmpty() && q.s("type").equals("1"));
            int range = q.i("range", 1);
            List<Map<String, Object>> all = creditList(q.me, diamond, range);
            int total = 0;
            for (Map<String, Object> r : all) total += toInt(r.get(diamond ? "diamond" : "coin"));
            int size = pageSize(q, 20);
            return ok(m("money", Math.abs(total), "credit_details", Store.page(all, pageIndex(q), size),
                    "next_page_index", Store.nextPage(all.size(), pageIndex(q), size)));
        });
        on("user/applyWithdrawInfo", AUTH, q -> {
            List<Map<String, Object>> bank = new ArrayList<Map<String, Object>>();
            if (q.me.bank != null) {
                Map<String, Object> b = new LinkedHashMap<String, Object>(q.me.bank);
                b.put("uid", q.me.uid);
                b.put("verified", 1);
                b.put("frozen", 0);
                b.put("is_checked", 1);
                bank.add(b);
            }
            return ok(m("bank_info", bank, "balance", String.valueOf(q.me.rmb), "withdraw_list", m("withdraw_list", withdrawsOf(q.me))));
        });
        on("user/getWithdrawHistory", AUTH, q -> {
            List<Map<String, Object>> all = withdrawsOf(q.me);
            int page = q.i("page_index", 0) + 1, size = pageSize(q, 20);   // this list counts pages from 0
            int next = Store.nextPage(all.size(), page, size);
            return ok(m("withdraw_list", Store.page(all, page, size), "next_page_index", next < 0 ? -1 : next - 1));
        });
        on("user/setBankInfo", AUTH, q -> {
            Map<String, String> b = new LinkedHashMap<String, String>();
            b.put("real_name", q.s("real_name"));
            b.put("identification", q.any("identification", "id_card"));
            b.put("opening_bank", q.any("opening_bank", "bank"));
            b.put("account_number", q.any("account_number", "account"));
            b.put("mobile_number", q.any("mobile_number", "mobile"));
            for (String v : b.values()) if (v.isEmpty()) return err(1, "请填写完整的银行卡信息");
            q.me.bank = b;
            return ok("保存成功", m());
        });
        on("user/submitWithdraw", AUTH, q -> {
            double amount = q.d("amount", 0);
            int min = toInt(st.consume.get("withdraw_min"));
            if (q.me.bank == null) return err(1, "请先填写银行卡信息");
            if (amount < min || amount % 100 != 0) return err(1, "提现金额须为100的整数倍");
            if (amount > q.me.rmb) return err(2, "余额不足");
            st.addRmb(q.me, -amount);
            Withdraw w = new Withdraw();
            w.id = st.next("withdraw");
            w.uid = q.me.uid;
            w.amount = amount;
            w.after = q.d("after_tax", amount);
            w.balance = q.me.rmb;
            w.time = now();
            st.withdraws.add(w);
            return ok("申请提现成功!", withdraw(w));
        });
        on("user/getPrizeInfo", AUTH, q -> ok(m("description", "输入兑奖码即可领取金币奖励，每个兑奖码只能使用一次",
                "url", st.root + "/index.php?s=Mobile/prize/page/id/1")));
        on("prize/page", OPEN, q -> html("兑奖", "<p>输入兑奖码即可领取金币奖励，每个兑奖码只能使用一次。</p>"));
        on("user/exchangePrize", AUTH, q -> {
            String key = q.s("cdkey");
            Integer coin = st.cdkeys.get(key);
            if (coin == null || st.usedCdkeys.contains(key)) return err(1, "兑奖码无效或已被使用");
            st.usedCdkeys.add(key);
            st.addCoin(q.me, coin, "兑奖码奖励");
            return ok("兑奖成功，获得" + coin + "金币", m("coin", String.valueOf(q.me.coin)));
        });
        // The operator hands out prize codes (no screen in the app).
        on("admin/addCdkey", OPEN, q -> {
            if (q.s("cdkey").isEmpty()) return err(1, "缺少兑奖码");
            st.cdkeys.put(q.s("cdkey"), q.i("coin", 100));
            return ok(m("cdkey", q.s("cdkey"), "coin", q.i("coin", 100)));
        });
    }

    // ---------------------------------------------------------------- §14 ranks; §15 missions

    private interface Score {
        int of(User u, long since, long until);
    }

    /** Users ranked by a score in [since, until), with their rank in the week before. */
    private List<Map<String, Object>> rankItems(List<User> pool, Score score, long since, long until) {
        List<User> now = new ArrayList<User>(pool), before = new ArrayList<User>();
        long span = until - since;
        for (User u : pool) if (score.of(u, since - span, since) > 0) before.add(u);
        now.sort((a, b) -> score.of(b, since, until) - score.of(a, since, until));
        before.sort((a, b) -> score.of(b, since - span, since) - score.of(a, since - span, since));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (User u : now) {
            int value = score.of(u, since, until);
            if (value <= 0) continue;
            out.add(m("nickname", u.get("nickname"), "uid", u.uid, "last_rank", before.indexOf(u) + 1, "rank", out.size() + 1,
                    "level", Store.level(u.exp), "count", value, "avatar", u.get("avatar"), "is_girl", u.isGirl));
        }
        return out;
    }

    private Object rankReply(Req q, List<Map<String, Object>> all) {
        Map<String, Object> mine = m("level", Store.level(q.me.exp), "count", 0, "rank", 0, "last_rank", 0);
        for (Map<String, Object> r : all) if (toInt(r.get("uid")) == q.me.uid) mine = r;
        int size = Math.max(pageSize(q, 20), 1), page = pageIndex(q);
        List<Map<String, Object>> capped = Store.page(all, 1, 50);
        return ok(m("rank_list", Store.page(capped, page, size), "my_rank", mine,
                "next_page_index", Store.nextPage(capped.size(), page, size)));
    }

    private List<User> realUsers(boolean girlsOnly) {
        List<User> out = new ArrayList<User>();
        for (User u : st.users.values()) if (u.isGirl != 3 && (!girlsOnly || u.girl())) out.add(u);
        return out;
    }

    private void ranks() {
        on("rank/rank", AUTH, q -> {
            boolean income = q.s("ranktype").equals("1");
            int dt = q.i("datetype", 1);
            long until = now() + 1, since = dt == 0 ? Store.today() : dt == 1 ? until - 7 * 86400L : 0;
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            List<User> pool = realUsers(income);
            pool.sort((a, b) -> value(b, income, since, until) - value(a, income, since, until));
            Map<String, Object> mine = m("rank", "0", "value", "0");
            for (User u : pool) {
                int v = value(u, income, since, until);
                if (v <= 0) continue;
                Map<String, Object> r = m("uid", String.valueOf(u.uid), "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                        "level", String.valueOf(Store.level(u.exp)), "rank", all.size() + 1, "value", String.valueOf(v),
                        "gift", String.valueOf(st.giftValue(u.uid, 0, since, until)), "flower", String.valueOf(st.flowerCount(u.uid, since, until)),
                        "is_girl", String.valueOf(u.isGirl));
                all.add(r);
                if (u == q.me) mine = m("rank", String.valueOf(r.get("rank")), "value", String.valueOf(v));
            }
            int size = pageSize(q, 20), page = pageIndex(q);
            return ok(m("ranklist", Store.page(all, page, size), "myrank", mine, "next_page_index", Store.nextPage(all.size(), page, size)));
        });
        // Growth in total, ranked now and as it stood a week ago.
        on("rank/getExperienceRank", AUTH, q -> rankReply(q, rankItems(realUsers(false),
                (u, s, e) -> u.exp - expAfter(u, e), now() - 7 * 86400L, now() + 1)));
        on("rank/getIncomeRank", AUTH, q -> rankReply(q, rankItems(realUsers(true),
                (u, s, e) -> st.giftValue(u.uid, 0, s, e) + st.flowerCount(u.uid, s, e), now() - 7 * 86400L, now() + 1)));
        on("rank/getNewGayList", AUTH, q -> {
            List<User> fresh = new ArrayList<User>();
            for (User u : realUsers(false)) if (u.ctime >= now() - 30 * 86400L) fresh.add(u);
            return rankReply(q, rankItems(fresh, (u, s, e) -> u.exp - expAfter(u, e), now() - 7 * 86400L, now() + 1));
        });
        on("video/getContributeList", OPEN, q -> {
            Video v = video(q);
            if (v == null) return err(1, "视频不存在");
            List<Map<String, Object>> all = st.contributors(v.vid, 0, 1000);
            Map<String, Object> mine = m("rank", "0", "value", "0");
            for (Map<String, Object> r : all) if (q.me != null && toInt(r.get("uid")) == q.me.uid) mine = m("rank", String.valueOf(r.get("rank")), "value", String.valueOf(r.get("value")));
            int size = pageSize(q, 20), page = pageIndex(q);
            return ok(m("ranklist", Store.page(all, page, size), "myrank", mine, "next_page_index", Store.nextPage(all.size(), page, size)));
        });
        on("gift/getGiftAndFlowerList", AUTH, q -> {
            Map<Long, int[]> byDay = new java.util.TreeMap<Long, int[]>(Collections.reverseOrder());
            int gift = 0, flower = 0;
            for (Give g : st.gives) {
                if (g.to != q.me.uid) continue;
                long day = g.ctime - Math.floorMod(g.ctime + 8 * 3600, 86400);
                int[] a = byDay.get(day);
                if (a == null) byDay.put(day, a = new int[2]);
                a[0] += g.value;
                a[1] += g.flowers;
                gift += g.value;
                flower += g.flowers;
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map.Entry<Long, int[]> e : byDay.entrySet()) {
                all.add(m("date", String.valueOf(e.getKey()), "value", String.valueOf(e.getValue()[0]), "flower", String.valueOf(e.getValue()[1])));
            }
            int size = pageSize(q, 20), page = pageIndex(q);
            return ok(m("giftlist", Store.page(all, page, size), "mygift", m("date", "", "value", String.valueOf(gift), "flower", String.valueOf(flower)),
                    "next_page_index", Store.nextPage(all.size(), page, size)));
        });
        on("Mission/getMissionList", AUTH, q -> {
            List<Map<String, Object>> daily = new ArrayList<Map<String, Object>>(), ach = new ArrayList<Map<String, Object>>();
            int can = 0;
            for (Map<String, Object> mission : st.missions) {
                Map<String, Object> j = st.missionJson(q.me, mission);
                if (toInt(j.get("canget")) == 0) can++;
                ("1".equals(mission.get("daily")) ? daily : ach).add(j);
            }
            return ok(m("canGetNum", can, "missionDaily", daily, "mission", ach));
        });
        on("mission/getreward", AUTH, q -> {
            Map<String, Object> mission = Store.find(st.missions, "mission_id", q.s("mission_id"));
            if (mission == null) return err(1, "任务不存在");
            int can = st.canGet(q.me, mission);
            if (can == 1) return err(1, "奖励已经领取过了");
            if (can != 0) return err(1, "任务尚未完成");
            st.claimed.add(st.claimKey(q.me, mission));
            int reward = toInt(mission.get("reward"));
            st.addCoin(q.me, reward, "任务奖励：" + mission.get("mission_name"));
            Map<String, Object> j = st.missionJson(q.me, mission);
            return ok("领取成功，获得" + reward + "金币", m("money", reward, "mission_description", j.get("mission_description"),
                    "canget", j.get("canget"), "percent", j.get("percent")));
        });
    }

    private int value(User u, boolean income, long since, long until) {
        return income ? st.giftValue(u.uid, 0, since, until) : st.flowerCount(u.uid, since, until);
    }

    /** Growth gained at or after the time (so exp - expAfter(t) = growth before t). */
    private int expAfter(User u, long t) {
        int n = 0;
        for (Store.Event e : st.events) if (e.uid == u.uid && e.kind.equals("exp") && e.time >= t) n += e.n;
        return n;
    }

    // ---------------------------------------------------------------- §16 system, events

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Server.Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Server.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Map<String, Object> post(Map<String, Object> a) {
        int id = toInt(a.get("id"));
        Set<Integer> joined = st.activityJoins.get(id);
        int videos = 0;
        for (Video v : st.videos.values()) if (v.activityId == id) videos++;
        long end = toInt(a.get("end"));
        return m("post_id", id, "activity_id", id, "title", a.get("title"), "description", a.get("description"),
                "banner", st.root + "/img/banner" + id + ".png", "url", st.root + "/index.php?s=Mobile/system/page/post_id/" + id,
                "end_day", Math.max(0, (end - now() + 86399) / 86400), "end_time", end,
                "girl_count", joined == null ? 0 : joined.size(), "activity_reward", a.get("reward"), "card_id", a.get("card_id"),
                "video_count", videos);
    }

    private void system() {
        on("system/getsetting", OPEN, q -> ok(m("open_cities", st.cities, "task_template_list", st.templates,
                "consume_setting", st.consume, "cc_url", st.root + "/index.php?s=Mobile/system/ccNotify",
                "bgurl", st.root + "/img/background.png")));
        on("system/ccNotify", OPEN, q -> ok(m()));
        on("system/getH5", AUTH, q -> ok(m("title", "本应用", "left_button", "排行榜", "right_button", "活动",
                "left_url", st.root + "/index.php?s=Mobile/system/page/name/rank",
                "right_url", st.root + "/index.php?s=Mobile/system/page/name/activity")));
        on("system/page", OPEN, q -> {
            StringBuilder b = new StringBuilder("<ul>");
            if (!q.s("post_id").isEmpty()) {
                Map<String, Object> a = Store.find(st.activities, "id", q.s("post_id"));
                if (a == null) return new Server.Raw(null, null);
                return html((String) a.get("title"), "<p>" + esc((String) a.get("description")) + "</p><p>奖励：" + a.get("reward") + "钻石</p>");
            }
            if (q.s("name").equals("rank")) {
                List<User> all = realUsers(false);
                all.sort((x, y) -> y.exp - x.exp);
                for (User u : Store.page(all, 1, 20)) b.append("<li>").append(esc(u.get("nickname"))).append(" — ").append(u.exp).append("</li>");
                return html("排行榜", b.append("</ul>").toString());
            }
            for (Map<String, Object> a : st.activities) {
                b.append("<li><a href=\"").append(post(a).get("url")).append("\">").append(esc((String) a.get("title"))).append("</a></li>");
            }
            return html("活动", b.append("</ul>").toString());
        });
        H version = q -> {
            int v = q.i("version_num", q.i("version", 0));
            return st.latestVersion > v ? ok("发现新版本，是否更新？", m("url", st.root + "/files/apk/latest.apk", "version", st.latestVersion))
                    : err(1, "已是最新版本");
        };
        on("system/getNewVersion", OPEN, version);
        // The operator's release of a new app version (no screen in the app): its number and its apk.
        on("admin/setVersion", OPEN, q -> {
            st.latestVersion = q.i("version", st.latestVersion);
            for (Server.Part f : q.files.values()) st.putFile("apk/latest.apk", f.data, "application/vnd.android.package-archive");
            return ok(m("version", st.latestVersion));
        });
        on("system/checkVersion", OPEN, version);
        on("system/feedback", AUTH, q -> {
            if (q.s("feedback").isEmpty()) return err(1, "反馈内容不能为空");
            Map<String, Object> f = new LinkedHashMap<String, Object>(q.p);
            f.put("ctime", now());
            st.feedbacks.add(f);
            return ok("感谢您的反馈", m());
        });
        on("system/getrecentpostlist", OPEN, q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) list.add(post(a));
            return ok(m("post_list", list));
        });
        on("system/getrecentpost", OPEN, q -> {
            Map<String, Object> a = Store.find(st.activities, "id", q.s("post_id"));
            return a == null ? err(1, "活动不存在") : ok(m("post_info", post(a)));
        });
        on("plaza/getActivityNew", OPEN, q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) if (toInt(a.get("end")) > now()) list.add(post(a));
            return ok(m("activity_list", list, "history_banner", st.root + "/img/history.png"));
        });
        on("plaza/getOverdueActivity", OPEN, q -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) if (toInt(a.get("end")) <= now()) all.add(post(a));
            int size = pageSize(q, 20), page = pageIndex(q);
            Map<String, Object> env = ok(m("activity_list", Store.page(all, page, size)));
            env.put("next_page_index", Store.nextPage(all.size(), page, size));
            return env;
        });
    }

    // ---------------------------------------------------------------- §17 cards

    private void dealHand(User u) {
        List<Map<String, Object>> pool = new ArrayList<Map<String, Object>>(st.cardTemplates);
        Collections.shuffle(pool, st.random);
        // A hand always holds a card that goes to a random user (type 2), so one can be sent at once.
        for (Map<String, Object> t : pool) if (toInt(t.get("cardType")) == 2) { pool.remove(t); pool.add(0, t); break; }
        u.hand.clear();
        for (int i = 0; i < 3 && i < pool.size(); i++) u.hand.add(toInt(pool.get(i).get("cid")));
        u.cardNext = now() + toInt(st.consume.get("card_exchange_hours")) * 3600L;
    }

    private Map<String, Object> templateCard(Map<String, Object> t) {
        return m("cardID", String.valueOf(t.get("cid")), "cid", String.valueOf(t.get("cid")), "cardType", t.get("cardType"),
                "cardSubject", t.get("cardSubject"), "cardDescr", t.get("cardDescr"), "cardWeight", t.get("cardWeight"),
                "purl", st.root + "/img/card" + t.get("cid") + ".png", "file_id", "", "server", "", "vid", "", "isSelect", false);
    }

    private Map<String, Object> card(CardInst c) {
        Map<String, Object> t = Store.find(st.cardTemplates, "cid", c.cid);
        Map<String, Object> j = templateCard(t);
        User s = st.users.get(c.sendUid);
        Video v = st.videos.get(c.vid);
        j.putAll(m("cardID", String.valueOf(c.id), "cid", String.valueOf(c.id), "createTime", String.valueOf(c.createTime),
                "finishTime", String.valueOf(c.finishTime), "ispublic", c.ispublic, "status", String.valueOf(c.status),
                "bonus", String.valueOf(c.bonus), "bonusFrom", s.get("nickname"), "bonusSurplus", String.valueOf(c.status < 2 ? c.bonus : 0),
                "bonusObject", c.gift, "cardBonuesObject", c.gift, "countType", "0", "recUid", String.valueOf(c.recUid),
                "sendUid", String.valueOf(c.sendUid), "nickname", s.get("nickname"), "avatar", s.get("avatar"),
                "level", String.valueOf(Store.level(s.exp)), "is_girl", String.valueOf(s.isGirl),
                "vid", v == null ? "" : String.valueOf(v.vid), "file_id", v == null ? "" : v.fileId, "server", v == null ? "" : v.server,
                "userinfo", m("uid", String.valueOf(s.uid), "avatar", s.get("avatar"), "nickname", s.get("nickname"),
                        "is_girl", String.valueOf(s.isGirl), "level", String.valueOf(Store.level(s.exp)))));
        return j;
    }

    /** The official card of a running activity, as every user receives it. */
    private Map<String, Object> activityCard(Map<String, Object> a) {
        int type = toInt(a.get("card_id"));
        return m("cardID", String.valueOf(type), "cid", String.valueOf(type), "cardType", String.valueOf(type),
                "cardSubject", a.get("title"), "cardDescr", a.get("description"), "cardWeight", "1",
                "purl", st.root + "/img/banner" + a.get("id") + ".png", "file_id", "", "server", "", "vid", "",
                "createTime", String.valueOf(a.get("start")), "finishTime", String.valueOf(a.get("end")), "ispublic", "1", "status", "0",
                "bonus", String.valueOf(a.get("reward")), "bonusSurplus", String.valueOf(a.get("reward")), "bonusFrom", "官方",
                "bonusObject", "[" + Server.GSON.toJson(m("gid", "0", "icon", st.root + "/img/reward" + a.get("id") + ".png",
                        "value", String.valueOf(a.get("reward")), "num", "1")) + "]", "countType", "0", "sendUid", "0", "nickname", "官方", "avatar", st.root + "/img/official.png",
                "level", "1", "is_girl", "0", "isSelect", false,
                "userinfo", m("uid", "0", "avatar", st.root + "/img/official.png", "nickname", "官方", "is_girl", "0", "level", "1"));
    }

    private Map<String, Object> activityByCard(String cardId) {
        for (Map<String, Object> a : st.activities) if (String.valueOf(a.get("card_id")).equals(cardId)) return a;
        return null;
    }

    private Map<String, Object> sendCards(User u) {
        if (u.hand.isEmpty()) dealHand(u);
        int hasNew = 0;
        for (CardInst c : st.cards.values()) if (c.recUid == u.uid && c.createTime > u.cardSeen) hasNew = 1;
        List<Map<String, Object>> hand = new ArrayList<Map<String, Object>>();
        for (Integer cid : u.hand) hand.add(templateCard(Store.find(st.cardTemplates, "cid", cid)));
        return ok(m("hasNew", hasNew, "cardCommon", hand, "gift", st.giftList(st.root), "nextTime", (int) u.cardNext));
    }

    private void cards() {
        on("card/enterPostCard", AUTH, q -> sendCards(q.me));
        on("card/exchangeCard", AUTH, q -> {
            if (!q.me.hand.isEmpty() && now() < q.me.cardNext) return err(1, "还没到换卡时间");
            dealHand(q.me);
            return sendCards(q.me);
        });
        on("card/getActivityList", AUTH, q -> {
            List<Map<String, Object>> undone = new ArrayList<Map<String, Object>>(), avail = new ArrayList<Map<String, Object>>(),
                    shown = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) if (toInt(a.get("end")) > now()) shown.add(activityCard(a));
            List<CardInst> mine = new ArrayList<CardInst>();
            for (CardInst c : st.cards.values()) if (c.recUid == q.me.uid && c.status >= 0 && c.status < 2) mine.add(0, c);
            for (CardInst c : Store.page(mine, 1, q.i("limit", 20))) {
                Map<String, Object> j = card(c);
                (c.status == 1 ? undone : avail).add(j);
                shown.add(j);
            }
            q.me.cardSeen = now();
            return ok(m("getUndoneCard", undone, "availaCards", avail, "activitycards", shown));
        });
        on("card/checkActivity", AUTH, q -> {
            String id = q.s("cardID");
            Map<String, Object> a = activityByCard(id);
            if (a != null) return toInt(a.get("end")) > now() ? ok(activityCard(a)) : err(-2, "活动已结束");
            CardInst c = st.cards.get(toInt(id, -1));
            if (c == null || c.recUid != q.me.uid || c.status < 0 || c.status >= 2) return err(-2, "卡片已失效");
            return ok(card(c));
        });
        on("card/refuseCard", AUTH, q -> {
            CardInst c = st.cards.get(q.i("cardID", -1));
            if (c == null || c.recUid != q.me.uid || c.status >= 2 || c.status < 0) return err(1, "卡片已失效");
            c.status = -1;
            c.finishTime = now();
            User s = st.users.get(c.sendUid);
            if (c.bonus > 0) st.addCoin(s, c.bonus, "卡片被丢弃退还礼物");
            return ok("卡片已丢弃！", m());
        });
        on("card/getMyCards", AUTH, q -> {
            boolean sent = q.i("type", 1) == 1;
            List<CardInst> mine = new ArrayList<CardInst>();
            for (CardInst c : st.cards.values()) if (sent ? c.sendUid == q.me.uid : c.recUid == q.me.uid) mine.add(0, c);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (CardInst c : Store.beforeTime(mine, c -> c.createTime, q.l("from_time", 0), q.i("limit", 20))) {
                User s = st.users.get(c.sendUid), r = st.users.get(c.recUid);
                Map<String, Object> t = Store.find(st.cardTemplates, "cid", c.cid);
                list.add(m("cardID", String.valueOf(c.id), "sendNickname", s.get("nickname"), "recNickname", r.get("nickname"),
                        "sendLevel", String.valueOf(Store.level(s.exp)), "recLevel", String.valueOf(Store.level(r.exp)),
                        "sendIsgirl", String.valueOf(s.isGirl), "recIsgirl", String.valueOf(r.isGirl), "sendAvatar", s.get("avatar"),
                        "recAvatar", r.get("avatar"), "sendUid", String.valueOf(s.uid), "recUid", String.valueOf(r.uid),
                        "finishTime", String.valueOf(c.finishTime), "createTime", String.valueOf(c.createTime), "bonus", String.valueOf(c.bonus),
                        "vid", c.vid == 0 ? "" : String.valueOf(c.vid), "status", c.status == 2 ? "1" : "0",
                        "cardType", String.valueOf(t.get("cardType")), "cardSubject", t.get("cardSubject"), "cardDescr", t.get("cardDescr")));
            }
            return ok(list);
        });
        on("Card/getPointCards", AUTH, q -> {
            if (q.me.hand.isEmpty()) dealHand(q.me);
            List<Map<String, Object>> hand = new ArrayList<Map<String, Object>>();
            for (Integer cid : q.me.hand) hand.add(templateCard(Store.find(st.cardTemplates, "cid", cid)));
            return ok(m("cards", hand, "gift", st.giftList(st.root)));
        });
        on("Card/sendCard", AUTH, q -> {
            int cid = q.i("cardID", -1);
            if (!q.me.hand.contains(cid)) return err(1, "这张卡片不能发送");
            Map<String, Object> t = Store.find(st.cardTemplates, "cid", cid);
            User r = st.user(q.s("recUid"));
            if (r == null && "2".equals(t.get("cardType"))) {
                List<User> others = new ArrayList<User>();
                for (User u : st.users.values()) if (u != q.me && u.isGirl != 3) others.add(u);
                if (!others.isEmpty()) r = others.get(st.random.nextInt(others.size()));
            }
            if (r == null || r == q.me) return err(1, "请选择接收卡片的用户");
            if (st.blocked(q.me.uid, r.uid)) return err(1, "对方已将你加入黑名单");
            int cost = 0;
            JsonArray giftArr = new JsonArray();
            if (!q.s("gift").isEmpty()) {
                JsonElement parsed = JsonParser.parseString(q.s("gift"));
                giftArr = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
                if (parsed.isJsonObject()) giftArr.add(parsed);
                for (JsonElement e : giftArr) {
                    JsonObject o = e.getAsJsonObject();
                    Map<String, Object> g = Store.find(st.gifts, "gid", o.has("gid") ? o.get("gid").getAsString() : "");
                    if (g == null) return err(1, "礼物不存在");
                    cost += toInt(g.get("value")) * Math.max(1, o.has("num") ? toInt(o.get("num").getAsString(), 1) : 1);
                }
            }
            if (cost > q.me.coin) return err(2, "金币不足");
            if (cost > 0) st.addCoin(q.me, -cost, "卡片礼物");
            CardInst c = new CardInst();
            c.id = st.next("card");
            c.cid = cid;
            c.sendUid = q.me.uid;
            c.recUid = r.uid;
            c.ispublic = q.s("ispublic", "1");
            c.gift = giftArr.toString();
            c.bonus = cost;
            c.createTime = now();
            st.cards.put(c.id, c);
            q.me.hand.remove(Integer.valueOf(cid));
            st.event(q.me.uid, "card", 1);
            return ok("卡片已发送给" + r.get("nickname"), card(c));
        });
        on("Card/recCard", AUTH, q -> {
            CardInst c = st.cards.get(q.i("cardID", -1));
            if (c == null || c.recUid != q.me.uid || c.status != 0) return err(-200, "卡片已失效");
            c.status = 1;
            return ok("已接受卡片，快去拍摄吧", card(c));
        });
        on("Card/getPonitRandomCard", AUTH, q -> {
            int sex = q.i("sex", 0);
            List<User> pool = new ArrayList<User>();
            for (User u : st.users.values()) {
                if (u != q.me && u.isGirl != 3 && (sex == 0 || (sex == 1 ? !u.girl() : u.girl()))) pool.add(u);
            }
            Collections.shuffle(pool, st.random);
            List<Map<String, Object>> deck = new ArrayList<Map<String, Object>>();
            for (User u : Store.page(pool, 1, 10)) {
                Map<String, Object> t = st.cardTemplates.get(st.random.nextInt(st.cardTemplates.size()));
                Map<String, Object> j = templateCard(t);
                j.put("userinfo", m("uid", String.valueOf(u.uid), "avatar", u.get("avatar"), "nickname", u.get("nickname"),
                        "is_girl", String.valueOf(u.isGirl), "level", String.valueOf(Store.level(u.exp))));
                j.put("nickname", u.get("nickname"));
                j.put("avatar", u.get("avatar"));
                deck.add(j);
            }
            if (deck.isEmpty()) {
                // Nobody else has signed up yet: the official cards stand in.
                for (Map<String, Object> t : st.cardTemplates) {
                    Map<String, Object> j = templateCard(t);
                    j.put("userinfo", m("uid", "0", "avatar", st.root + "/img/official.png", "nickname", "官方",
                            "is_girl", "0", "level", "1"));
                    deck.add(j);
                }
            }
            return ok(m("hasNew", 0, "cardCommon", deck, "gift", st.giftList(st.root), "nextTime", 0));
        });
        on("Card/uploadVideoForCard", AUTH, q -> {
            if (q.s("file_id").isEmpty()) return err(1, "缺少视频文件");
            Map<String, Object> a = activityByCard(q.s("cardID"));
            if (q.s("type").equals("1") || a != null) {
                if (a == null || toInt(a.get("end")) <= now()) return err(1, "活动已结束");
                Video v = publish(q);
                v.activityId = toInt(a.get("id"));
                joinActivity(v.activityId, q.me);
                openNaming(v, q.me);
                return ok("视频发布成功!", st.video(v, q.me, st.root));
            }
            CardInst c = st.cards.get(q.i("cardID", -1));
            if (c == null || c.recUid != q.me.uid || c.status < 0 || c.status >= 2) return err(1, "卡片已失效");
            Video v = publish(q);
            v.cardId = c.id;
            v.priv = "0".equals(c.ispublic);
            c.vid = v.vid;
            c.status = 2;
            c.finishTime = now();
            if (c.bonus > 0) st.addDiamond(q.me, c.bonus, "完成卡片获得礼物");
            st.notice(c.sendUid, 5, q.me.get("nickname") + " 回应了你的卡片", Store.jumpVideo(v.vid));
            return ok("视频发布成功!", st.video(v, q.me, st.root));
        });
    }

    // ---------------------------------------------------------------- uploads and files

    private void files() {
        on("upyun/upload", OPEN, q -> {
            Server.Part file = q.files.get("file");
            if (file == null) return m("code", 400, "message", "miss file");
            String policy = q.s("policy");
            if (!md5(policy + "&" + Store.FORM_KEY).equals(q.s("signature"))) return m("code", 401, "message", "signature error");
            Map<?, ?> pol;
            try {
                pol = Server.GSON.fromJson(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), Map.class);
            } catch (RuntimeException e) {
                return m("code", 400, "message", "bad policy");
            }
            // Only the signature and the expiration are checked in this stub. The policy's bucket
            // and its limits, such as content-length-range and allow-file-type, are ignored, so a
            // file of any size or type is stored. The Upyun form API enforces those fields.
            Object exp = pol.get("expiration");
            if (exp instanceof Number && ((Number) exp).longValue() < now()) return m("code", 403, "message", "policy expired");
            String name = file.filename == null ? "file" : file.filename;
            String suffix = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            LocalDate d = LocalDate.now();
            // Of the save-key placeholders that Upyun expands, this stub fills in only {year},
            // {mon}, {day}, {filemd5}, {random}, {filename}, {suffix} and {.suffix}. Others, such
            // as {hour}, {min}, {sec} and {random32}, stay in the stored key exactly as written.
            String key = String.valueOf(pol.get("save-key") == null ? "/up/{random}{.suffix}" : pol.get("save-key"))
                    .replace("{year}", String.valueOf(d.getYear())).replace("{mon}", String.format("%02d", d.getMonthValue()))
                    .replace("{day}", String.format("%02d", d.getDayOfMonth())).replace("{filemd5}", md5bytes(file.data))
                    .replace("{random}", Long.toHexString(st.random.nextLong() & Long.MAX_VALUE))
                    .replace("{filename}", suffix.isEmpty() ? name : name.substring(0, name.length() - suffix.length()))
                    .replace("{.suffix}", suffix).replace("{suffix}", suffix.replace(".", ""));
            key = "/" + st.putFile(key, file.data, file.type);
            return m("code", 200, "message", "ok", "url", key, "time", now());
        });
        on("upload/file", OPEN, q -> {
            if (q.files.isEmpty()) return err(1, "没有上传文件");
            Server.Part file = q.files.values().iterator().next();
            String name = file.filename == null ? "" : file.filename;
            String id = String.valueOf(st.next("file"));
            String suffix = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            st.putFile(id, file.data, "application/octet-stream".equals(file.type) ? Store.guessType(name) : file.type);
            return ok("上传成功", m("file_id", id, "url", st.root + "/files/" + id + suffix, "size", file.data.length));
        });
        on("file/get", OPEN, q -> st.file(q.any("id", "file_id")));
    }

    /** The video clouds (CC, iQiyi): a file sent to ccUpload is kept under its video id (video/ccPlay plays it). */
    private void videoCloud() {
        on("video/ccUpload", OPEN, q -> {
            Server.Part file = q.files.get("file");
            if (file == null || file.data.length == 0) return err(1, "没有上传文件");
            String id = q.s("videoid").isEmpty() ? "cc" + st.next("ccvideo") : q.s("videoid");
            st.putFile(id, file.data, "video/mp4");
            return ok("上传成功", m("videoid", id));
        });
    }

    private static String md5(String s) {
        return md5bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5bytes(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
