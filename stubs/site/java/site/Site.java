// Stand-in (stubs/site, test scope): the community site's API, its state and seed.
package site;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the community site's JSON API (https://api.codesite.example/) that the app reads:
 * its data, sessions and the meaning of every endpoint of JcodecraeerApi. It starts from the seed
 * in resources/site/seed.json and changes with each request; nothing is kept on disk.
 * SiteServer puts it on the network. Written from the app's callers only.
 *
 * Answers: JcodeMessage {sucess, message, data} with sucess 1 done, 0 refused (message says why),
 * -1 not logged in; lists are ItemList {items, totalCount, incompleteResults, msg}, pages of 10
 * from p = 0, newest first, incompleteResults true on the last page.
 */
final class Site {
    static final String API = "https://api.codesite.example/";
    static final int PAGE = 10;
    static final String SESSION_COOKIE = "sid";

    // ---- data, as in the seed ----
    static class User { int id; String userid, pwd, nickname, face, sex, position, city, company, education, logindate, signdate, qianming; }
    /** An archive: an article (channel 1, category tid) or a code (channel -19, category cate). */
    static class Arc { int id, channel, tid, cate, uid, click, downvote; String title, description, content, readme, size, plugin, pubDate; }
    static class Cmt { int id, aid, uid; String msg, dtime; boolean read; }
    static class StowRec { int aid, uid; String time; boolean read; }
    static class Follow { int uid, fid; String time; boolean read; }
    static class Msg { int id, from, to; String content, time; boolean read; }
    static class Feed { int uid; String title, note, dtime; }
    static class Special { int id; String title, description, pubDate; List<Integer> articles; }
    static class Cate { int value; String catename; }
    static class Vote { int aid, uid; }
    static class Seed {
        List<User> users; List<Cate> categories; List<Arc> archives; List<Special> specials;
        List<Integer> sliders; List<Cmt> comments; List<StowRec> stows; List<Vote> upvotes;
        List<Follow> follows; List<Msg> messages; List<Feed> feeds; Map<String, Integer> hotKeywords;
    }

    /** A request as the server hands it over: merged query and form fields, uploaded files. */
    static final class Req {
        String path;
        Map<String, String> q = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String sid;
    }

    /** An answer: a status, a body and its type, and maybe a session cookie to set. */
    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String setCookie;
    }

    private final Gson gson = new Gson();
    private final Seed d;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCommentId = 1, nextMsgId = 1, uploadCount;

    Site() {
        Reader r = new InputStreamReader(Site.class.getResourceAsStream("/site/seed.json"), StandardCharsets.UTF_8);
        d = gson.fromJson(r, Seed.class);
        for (Cmt c : d.comments) nextCommentId = Math.max(nextCommentId, c.id + 1);
        for (Msg m : d.messages) nextMsgId = Math.max(nextMsgId, m.id + 1);
    }

    byte[] upload(String path) {
        synchronized (this) { return uploads.get(path); }
    }

    /** One API request; all state changes happen under this object's lock. */
    synchronized Res api(Req r) {
        Res res = new Res();
        Integer me = r.sid == null ? null : sessions.get(r.sid);
        JsonElement out;
        switch (r.path) {
            case "login.php": out = login(r, res); break;
            case "logout.php":
                if (r.sid != null) sessions.remove(r.sid);
                res.setCookie = SESSION_COOKIE + "=deleted; Path=/; Max-Age=0";
                out = msg(1, "已退出登录", null);
                break;
            case "checklogin.php": out = me == null ? msg(-1, "未登录", null) : msg(1, "已登录", "" + me); break;
            case "article_list.php": out = articleList(r); break;
            case "hot_search.php": out = hotSearch(); break;
            case "slider.php": out = all(arcs(d.sliders), false); break;
            case "special_list.php": out = specialList(r); break;
            case "special_detail.php": out = specialDetail(r); break;
            case "article_detail.php": out = detail(r, res, 1); break;
            case "code_detail.php": out = detail(r, res, -19); break;
            case "article_related.php": out = related(r, 1); break;
            case "code_relative.php": out = related(r, -19); break;
            case "count.php": out = count(r); break;
            case "code_list.php": out = codeList(r); break;
            case "code_category_list.php": out = categories(); break;
            case "list_comment.php": out = comments(r); break;
            case "list_stow_user.php": out = stowUsers(r); break;
            case "list_user_stow.php": out = userStows(num(r, "uid"), -1, num(r, "p")); break;
            case "user_profile.php": out = profile(r, res); break;
            case "list_user_feed.php": out = feeds(r); break;
            case "list_user_follow.php": out = follows(r, me, false); break;
            case "list_user_follower.php": out = follows(r, me, true); break;
            default:
                if (me == null) {
                    out = "pm.php".equals(r.path) && "save".equals(r.q.get("action")) ? msg(-1, "请先登录", null) : loginOnly(r.path);
                    if (out == null) { res.status = 404; out = msg(0, "没有这个接口", null); }
                } else {
                    out = member(r, me, res);
                }
        }
        res.body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        return res;
    }

    /** What a logged-out caller gets from an endpoint that needs a login, or null if unknown. */
    private JsonElement loginOnly(String path) {
        switch (path) {
            case "my_feed_back_tip.php": case "my_stow_tip.php": case "pm.php": case "my_blog.php":
            case "my_stow.php": case "new_notification.php":
                JsonObject o = page(new ArrayList<JsonElement>(), 0);
                o.add("msg", msg(-1, "请先登录", null));
                return o;
            case "my_profile.php":
                JsonObject info = new JsonObject();
                info.add("msg", msg(-1, "请先登录", null));
                return info;
            case "social.php": case "stow.php": case "unstow.php": case "is_stow.php": case "upvote.php":
            case "feed_back.php": case "edit_face.php": case "edit_profile.php":
                return msg(-1, "请先登录", null);
            default:
                return null;
        }
    }

    private JsonElement member(Req r, int me, Res res) {
        User u = user(me);
        switch (r.path) {
            case "my_feed_back_tip.php": {
                List<JsonElement> l = new ArrayList<>();
                for (Cmt c : reversed(d.comments)) {
                    Arc a = arc(c.aid);
                    if (a == null || a.uid != me || c.uid == me) continue;
                    c.read = true;
                    JsonObject o = new JsonObject();
                    o.add("blog", blogJson(a, false));
                    o.add("user", userJson(user(c.uid)));
                    o.add("comment", commentJson(c));
                    l.add(o);
                }
                return page(l, num(r, "p"));
            }
            case "my_stow_tip.php": {
                List<JsonElement> l = new ArrayList<>();
                for (StowRec s : reversed(d.stows)) {
                    Arc a = arc(s.aid);
                    if (a == null || a.uid != me || s.uid == me) continue;
                    s.read = true;
                    JsonObject o = new JsonObject();
                    o.add("blog", blogJson(a, false));
                    o.add("user", userJson(user(s.uid)));
                    o.addProperty("stowtime", s.time);
                    l.add(o);
                }
                return page(l, num(r, "p"));
            }
            case "new_notification.php": {
                int[] n = new int[4];
                for (Cmt c : d.comments) { Arc a = arc(c.aid); if (!c.read && a != null && a.uid == me && c.uid != me) n[0]++; }
                for (StowRec s : d.stows) { Arc a = arc(s.aid); if (!s.read && a != null && a.uid == me && s.uid != me) n[1]++; }
                for (Follow f : d.follows) if (!f.read && f.fid == me) n[2]++;
                for (Msg m : d.messages) if (!m.read && m.to == me) n[3]++;
                String[] types = {"评论", "收藏", "粉丝", "私信"};
                List<JsonElement> l = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", types[i]);
                    o.addProperty("count", n[i]);
                    l.add(o);
                }
                JsonObject o = page(l, 0);
                o.addProperty("totalCount", n[0] + n[1] + n[2] + n[3]);
                return o;
            }
            case "pm.php": return pm(r, me);
            case "my_blog.php": {
                List<Arc> l = new ArrayList<>();
                for (Arc a : d.archives) if (a.uid == me && a.channel == 1) l.add(a);
                return blogPage(l, num(r, "p"));
            }
            case "my_stow.php": return userStows(me, r.q.containsKey("c") ? num(r, "c") : -1, num(r, "p"));
            case "my_profile.php": {
                JsonObject o = new JsonObject();
                o.add("model", userJson(u));
                o.add("msg", msg(1, "ok", null));
                return o;
            }
            case "social.php": {
                if (!"follow".equals(r.q.get("action"))) return msg(0, "未知的操作", null);
                User f = user(num(r, "id"));
                if (f == null) return msg(0, "用户不存在", null);
                if (f.id == me) return msg(0, "不能关注自己", null);
                for (Follow x : d.follows) if (x.uid == me && x.fid == f.id) return msg(0, "你已经关注过 " + f.nickname, null);
                Follow x = new Follow();
                x.uid = me; x.fid = f.id; x.time = now();
                d.follows.add(x);
                feed(me, f.nickname, "关注了用户");
                return msg(1, "关注成功", null);
            }
            case "stow.php": case "unstow.php": case "is_stow.php": {
                Arc a = arc(num(r, "id"));
                if (a == null) return msg(0, "内容不存在", null);
                StowRec s = stowOf(a.id, me);
                if (r.path.equals("is_stow.php")) return msg(1, s != null ? "已收藏" : "未收藏", s != null ? "1" : "0");
                if (s != null) {
                    d.stows.remove(s);
                    return msg(1, "已取消收藏", "-1");
                }
                if (r.path.equals("unstow.php")) return msg(0, "你还没有收藏它", null);
                s = new StowRec();
                s.aid = a.id; s.uid = me; s.time = now(); s.read = a.uid == me;
                d.stows.add(s);
                feed(me, a.title, "收藏了" + (a.channel == -19 ? "代码" : "文章"));
                return msg(1, "收藏成功", "1");
            }
            case "upvote.php": {
                Arc a = arc(num(r, "id"));
                if (a == null) return msg(0, "内容不存在", null);
                for (Vote v : d.upvotes) if (v.aid == a.id && v.uid == me) return msg(0, "你已经赞过了", null);
                Vote v = new Vote();
                v.aid = a.id; v.uid = me;
                d.upvotes.add(v);
                return msg(1, "点赞成功", "" + upvotes(a.id));
            }
            case "feed_back.php": {
                Arc a = arc(num(r, "id"));
                String text = r.q.get("msg");
                if (a == null) return msg(0, "内容不存在", null);
                if (text == null || text.trim().isEmpty()) return msg(0, "评论不能为空", null);
                Cmt c = new Cmt();
                c.id = nextCommentId++; c.aid = a.id; c.uid = me; c.msg = escape(text); c.dtime = now(); c.read = a.uid == me;
                d.comments.add(c);
                feed(me, a.title, "评论了" + (a.channel == -19 ? "代码" : "文章") + "：" + text);
                return msg(1, "评论成功", null);
            }
            case "edit_profile.php": {
                String ac = r.q.get("ac"), v = r.q.get("v");
                if (v == null || v.trim().isEmpty()) return msg(0, "内容不能为空", null);
                v = v.trim();
                switch (ac == null ? "" : ac) {
                    case "nickname":
                        for (User o : d.users) if (o.id != me && v.equals(o.nickname)) return msg(0, "昵称已被使用", null);
                        u.nickname = v; break;
                    case "sex":
                        if (!v.equals("男") && !v.equals("女") && !v.equals("保密")) return msg(0, "性别只能填 男、女 或 保密", null);
                        u.sex = v; break;
                    case "sign": u.qianming = v; break;
                    case "city": u.city = v; break;
                    case "position": u.position = v; break;
                    case "company": u.company = v; break;
                    default: return msg(0, "不能修改这一项", null);
                }
                return msg(1, "修改成功", v);
            }
            case "edit_face.php": {
                byte[] img = r.files.get("picture");
                if (img == null || img.length == 0) return msg(0, "没有收到图片", null);
                String ext = imageType(img);
                if (ext == null) return msg(0, "只能上传图片（PNG、JPEG、GIF 或 WebP）", null);
                String path = "upload/face-" + me + "-" + (++uploadCount) + ext;
                uploads.put(path, img);
                u.face = API + path;
                return msg(1, "头像已更新", u.face);
            }
            default:
                res.status = 404;
                return msg(0, "没有这个接口", null);
        }
    }

    private JsonElement login(Req r, Res res) {
        String id = r.q.get("userid"), pwd = r.q.get("pwd");
        if (id == null || pwd == null || id.trim().isEmpty() || pwd.isEmpty()) return msg(0, "用户名和密码不能为空", null);
        User u = null;
        for (User x : d.users) if (x.userid.equals(id.trim())) u = x;
        if (u == null) return msg(0, "用户不存在", null);
        if (!u.pwd.equals(pwd)) return msg(0, "密码错误", null);
        if (r.sid != null) sessions.remove(r.sid);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        sessions.put(sid.toString(), u.id);
        u.logindate = now();
        res.setCookie = SESSION_COOKIE + "=" + sid + "; Path=/; Max-Age=2592000; HttpOnly";
        return msg(1, "登录成功", "" + u.id);
    }

    private JsonElement pm(Req r, int me) {
        String action = r.q.get("action");
        if (action == null) {
            List<JsonElement> l = new ArrayList<>();
            for (Msg m : reversed(d.messages)) {
                if (m.from == me || m.to == me) l.add(pmJson(m, me, user(m.from == me ? m.to : m.from)));
            }
            return page(l, num(r, "p"));
        }
        User other = user(num(r, "uid"));
        if (action.equals("read")) {
            List<JsonElement> l = new ArrayList<>();
            if (other != null) {
                for (Msg m : d.messages) {
                    if (m.from == other.id && m.to == me) m.read = true;
                    if ((m.from == me && m.to == other.id) || (m.from == other.id && m.to == me)) l.add(pmJson(m, me, user(m.from)));
                }
            }
            JsonObject o = page(l, 0);
            o.add("items", toArray(num(r, "p") == 0 ? l : new ArrayList<JsonElement>())); // one page: the whole conversation
            o.addProperty("incompleteResults", true);
            return o;
        }
        if (action.equals("save")) {
            String text = r.q.get("message");
            if (other == null) return msg(0, "收信人不存在", null);
            if (other.id == me) return msg(0, "不能给自己发私信", null);
            if (text == null || text.trim().isEmpty()) return msg(0, "私信不能为空", null);
            Msg m = new Msg();
            m.id = nextMsgId++; m.from = me; m.to = other.id; m.content = text; m.time = now();
            d.messages.add(m);
            return msg(1, "发送成功", "" + m.id);
        }
        return msg(0, "未知的操作", null);
    }

    // ---- public lists ----

    private JsonElement articleList(Req r) {
        int uid = num(r, "uid"), tid = num(r, "tid");
        String key = r.q.get("key");
        boolean search = key != null && !key.trim().isEmpty();
        List<Arc> l = new ArrayList<>();
        for (Arc a : d.archives) {
            if (uid > 0 ? a.uid != uid : a.channel != 1) continue;
            if (tid > 0 && a.tid != tid) continue;
            if (search && !matches(key, a.title, a.description)) continue;
            l.add(a);
        }
        if (search && num(r, "p") == 0) countKeyword(key);
        return blogPage(l, num(r, "p"));
    }

    private JsonElement codeList(Req r) {
        int cate = num(r, "cate");
        String key = r.q.get("key");
        boolean search = key != null && !key.trim().isEmpty();
        List<Arc> l = new ArrayList<>();
        for (Arc a : d.archives) {
            if (a.channel != -19 || (cate > 0 && a.cate != cate)) continue;
            if (search && !matches(key, a.title, a.description)) continue;
            l.add(a);
        }
        if (search && num(r, "p") == 0) countKeyword(key);
        Collections.sort(l, NEWEST);
        List<JsonElement> out = new ArrayList<>();
        for (Arc a : l) out.add(codeJson(a, false));
        return page(out, num(r, "p"));
    }

    private JsonElement hotSearch() {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(d.hotKeywords.entrySet());
        Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
            @Override public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                int c = b.getValue().compareTo(a.getValue());
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        List<JsonElement> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : l) {
            JsonObject o = new JsonObject();
            o.addProperty("keyword", e.getKey());
            o.addProperty("count", e.getValue());
            out.add(o);
        }
        return page(out, 0);
    }

    private JsonElement specialList(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (Special s : reversed(d.specials)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("description", s.description);
            o.addProperty("pubDate", s.pubDate);
            o.addProperty("thumbnail", API + "img/special-" + s.id + ".png");
            l.add(o);
        }
        return page(l, num(r, "p"));
    }

    private JsonElement specialDetail(Req r) {
        for (Special s : d.specials) if (s.id == num(r, "id")) return all(arcs(s.articles), false);
        JsonObject o = page(new ArrayList<JsonElement>(), 0);
        o.add("msg", msg(0, "专题不存在", null));
        return o;
    }

    private JsonElement detail(Req r, Res res, int channel) {
        Arc a = arc(num(r, "id"));
        if (a == null || a.channel != channel) {
            res.status = 404;
            return msg(0, "内容不存在", null);
        }
        a.click++;
        return channel == 1 ? blogJson(a, true) : codeJson(a, true);
    }

    private JsonElement related(Req r, int channel) {
        Arc a = arc(num(r, "id"));
        List<Arc> l = new ArrayList<>();
        if (a != null) {
            for (Arc x : d.archives) {
                if (x.id != a.id && x.channel == channel && (channel == 1 ? x.tid == a.tid : x.cate == a.cate)) l.add(x);
            }
        }
        Collections.sort(l, NEWEST);
        if (l.size() > 5) l = l.subList(0, 5);
        if (channel == 1) return all(l, false);
        List<JsonElement> out = new ArrayList<>();
        for (Arc x : l) out.add(codeJson(x, false));
        return page(out, 0);
    }

    private JsonElement count(Req r) {
        Arc a = arc(num(r, "id"));
        if (a == null) return msg(0, "内容不存在", null);
        a.click++;
        return msg(1, "ok", "" + a.click);
    }

    private JsonElement categories() {
        JsonArray l = new JsonArray();
        for (Cate c : d.categories) l.add(cateJson(c));
        return l;
    }

    private JsonElement comments(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (Cmt c : reversed(d.comments)) if (c.aid == num(r, "id")) l.add(commentJson(c));
        return page(l, num(r, "p"));
    }

    private JsonElement stowUsers(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (StowRec s : reversed(d.stows)) if (s.aid == num(r, "id")) l.add(userJson(user(s.uid)));
        return page(l, num(r, "p"));
    }

    /** Archives a user stowed, newest stow first; channel -1 means all. */
    private JsonElement userStows(int uid, int channel, int p) {
        List<JsonElement> l = new ArrayList<>();
        for (StowRec s : reversed(d.stows)) {
            Arc a = arc(s.aid);
            if (s.uid == uid && a != null && (channel == -1 || a.channel == channel)) l.add(blogJson(a, false));
        }
        return page(l, p);
    }

    private JsonElement profile(Req r, Res res) {
        User u = user(num(r, "id"));
        if (u == null) {
            res.status = 404;
            return msg(0, "用户不存在", null);
        }
        return userJson(u);
    }

    private JsonElement feeds(Req r) {
        List<JsonElement> l = new ArrayList<>();
        for (Feed f : reversed(d.feeds)) {
            if (f.uid != num(r, "uid")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("title", f.title);
            o.addProperty("note", f.note);
            o.addProperty("dtime", f.dtime);
            l.add(o);
        }
        return page(l, num(r, "p"));
    }

    /** Whom a user follows, or (followers) who follows them; no id means the logged-in user. */
    private JsonElement follows(Req r, Integer me, boolean followers) {
        int id = num(r, "id");
        if (id == 0) {
            if (me == null) {
                JsonObject o = page(new ArrayList<JsonElement>(), 0);
                o.add("msg", msg(-1, "请先登录", null));
                return o;
            }
            id = me;
        }
        List<JsonElement> l = new ArrayList<>();
        for (Follow f : reversed(d.follows)) {
            if ((followers ? f.fid : f.uid) != id) continue;
            if (followers && me != null && id == me) f.read = true;
            l.add(userJson(user(followers ? f.uid : f.fid)));
        }
        return page(l, num(r, "p"));
    }

    // ---- JSON shapes (field names as in com.jcodecraeer.core.data.model) ----

    static JsonObject msg(int sucess, String message, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("sucess", sucess);
        o.addProperty("message", message);
        if (data != null) o.addProperty("data", data);
        return o;
    }

    private static JsonArray toArray(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    /** Page p of a list: items, totalCount, incompleteResults (true on the last page), msg. */
    private static JsonObject page(List<JsonElement> l, int p) {
        int from = Math.max(p, 0) * PAGE;
        JsonObject o = new JsonObject();
        o.add("items", toArray(l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size()))));
        o.addProperty("totalCount", l.size());
        o.addProperty("incompleteResults", from + PAGE >= l.size());
        o.add("msg", msg(1, "ok", null));
        return o;
    }

    private JsonObject blogPage(List<Arc> l, int p) {
        Collections.sort(l, NEWEST);
        List<JsonElement> out = new ArrayList<>();
        for (Arc a : l) out.add(blogJson(a, false));
        return page(out, p);
    }

    /** A whole (short) list in the order given, as one last page. */
    private JsonObject all(List<Arc> l, boolean content) {
        List<JsonElement> out = new ArrayList<>();
        for (Arc a : l) out.add(blogJson(a, content));
        JsonObject o = page(out, 0);
        o.add("items", toArray(out));
        o.addProperty("incompleteResults", true);
        return o;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        int fans = 0, guanzhu = 0;
        for (Follow f : d.follows) {
            if (f.fid == u.id) fans++;
            if (f.uid == u.id) guanzhu++;
        }
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("face", u.face != null ? u.face : API + "img/face-" + u.id + ".png");
        o.addProperty("sex", u.sex);
        o.addProperty("position", u.position);
        o.addProperty("city", u.city);
        o.addProperty("company", u.company);
        o.addProperty("education", u.education);
        o.addProperty("logindate", u.logindate);
        o.addProperty("signdate", u.signdate);
        o.addProperty("qianming", u.qianming);
        o.addProperty("fans", fans);
        o.addProperty("guanzhu", guanzhu);
        return o;
    }

    private JsonObject counts(Arc a, JsonObject o) {
        int comments = 0, stows = 0;
        for (Cmt c : d.comments) if (c.aid == a.id) comments++;
        for (StowRec s : d.stows) if (s.aid == a.id) stows++;
        o.addProperty("click", a.click);
        o.addProperty("comments", comments);
        o.addProperty("stow", stows);
        o.addProperty("upvote", upvotes(a.id));
        o.addProperty("downvote", a.downvote);
        o.addProperty("pubDate", a.pubDate);
        o.add("user", userJson(user(a.uid)));
        return o;
    }

    /** An archive as a Blog; codes keep channel -19 so the app opens them as codes. */
    JsonObject blogJson(Arc a, boolean content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("description", a.description);
        if (content) o.addProperty("content", a.content);
        o.addProperty("url", API + (a.channel == -19 ? "code/" : "a/") + a.id + ".html");
        o.addProperty("thumbnail", API + "img/thumb-" + a.id + ".png");
        o.addProperty("channel", a.channel);
        return counts(a, o);
    }

    JsonObject codeJson(Arc a, boolean readme) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("describe", a.description);
        o.addProperty("thumbnail", API + "img/thumb-" + a.id + ".png");
        if (readme) o.addProperty("readme", a.readme);
        o.addProperty("plugin", a.plugin);
        o.addProperty("size", a.size);
        o.addProperty("url", API + "code/" + a.id + ".html");
        for (Cate c : d.categories) if (c.value == a.cate) o.add("codecategory", cateJson(c));
        return counts(a, o);
    }

    private JsonObject cateJson(Cate c) {
        int n = 0;
        for (Arc a : d.archives) if (a.channel == -19 && a.cate == c.value) n++;
        JsonObject o = new JsonObject();
        o.addProperty("value", c.value);
        o.addProperty("catename", c.catename);
        o.addProperty("count", n);
        return o;
    }

    private JsonObject commentJson(Cmt c) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(user(c.uid)));
        o.addProperty("msg", c.msg);
        o.addProperty("dtime", c.dtime);
        return o;
    }

    /** A message as the reader me sees it: inbox when sent to me, outbox when sent by me. */
    private JsonObject pmJson(Msg m, int me, User shown) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(shown));
        o.addProperty("content", m.content);
        o.addProperty("box", m.to == me ? "inbox" : "outbox");
        o.addProperty("pubDate", m.time);
        return o;
    }

    // ---- pages the app links to (article and code URLs) ----

    synchronized String htmlPage(String path) {
        String id = path.replaceAll("^(a|code)/(\\d+)\\.html$", "$2");
        if (id.equals(path)) return null;
        Arc a = arc(Integer.parseInt(id));
        if (a == null || (a.channel == -19) != path.startsWith("code/")) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h1>"
                + a.title + "</h1><p>" + user(a.uid).nickname + " · " + a.pubDate + "</p>"
                + (a.channel == -19 ? a.readme : a.content) + "</body></html>";
    }

    // ---- helpers ----

    private static final Comparator<Arc> NEWEST = new Comparator<Arc>() {
        @Override public int compare(Arc a, Arc b) { return Integer.compare(b.id, a.id); }
    };

    private static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static int num(Req r, String name) {
        try {
            return Integer.parseInt(r.q.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean matches(String key, String... texts) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    private void countKeyword(String key) {
        String k = key.trim();
        for (Iterator<Map.Entry<String, Integer>> it = d.hotKeywords.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> e = it.next();
            if (e.getKey().equalsIgnoreCase(k)) { e.setValue(e.getValue() + 1); return; }
        }
        d.hotKeywords.put(k, 1);
    }

    /** The file extension of a PNG, JPEG, GIF or WebP picture, by its first bytes; else null. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ".png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return ".jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') return ".webp";
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private int upvotes(int aid) {
        int n = 0;
        for (Vote v : d.upvotes) if (v.aid == aid) n++;
        return n;
    }

    private User user(int id) {
        for (User u : d.users) if (u.id == id) return u;
        return null;
    }

    private Arc arc(int id) {
        for (Arc a : d.archives) if (a.id == id) return a;
        return null;
    }

    private List<Arc> arcs(List<Integer> ids) {
        List<Arc> l = new ArrayList<>();
        for (int id : ids) if (arc(id) != null) l.add(arc(id));
        return l;
    }

    private StowRec stowOf(int aid, int uid) {
        for (StowRec s : d.stows) if (s.aid == aid && s.uid == uid) return s;
        return null;
    }

    private void feed(int uid, String title, String note) {
        Feed f = new Feed();
        f.uid = uid; f.title = title; f.note = note; f.dtime = now();
        d.feeds.add(f);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }
}
