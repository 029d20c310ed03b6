// Stand-in for the feed API server's paths: each reads and changes FeedStore and answers in the fields the app's models read.
package standin.feedapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import standin.Accounts;

import standin.feedapi.FeedApiServer.ApiError;
import standin.feedapi.FeedApiServer.Req;
import standin.feedapi.FeedStore.Comment;
import standin.feedapi.FeedStore.Post;
import standin.feedapi.FeedStore.Topic;
import standin.feedapi.FeedStore.User;
import standin.linkd.LinkdServer;
import standin.linkd.RoomHandlers;
import standin.linkd.Store;

final class FeedRoutes {
    private static final int PAGE = 10;
    private static final int EXP_REWARD = 5;
    private static final int GOLD_REWARD = 10;
    /** Hot rooms on the first page: the top five and a row of four. */
    private static final int HOT_ROOMS = 9;
    /** Auto-reply slots each user has (im_autoreplylist lists them all, pos 1..3). */
    private static final int REPLY_SLOTS = 3;

    private final FeedApiServer server;
    private final FeedStore store;

    FeedRoutes(FeedApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(String name, Req r, JsonObject out) throws ApiError {
        switch (name) {
            // ---------------------------------------------------------- sign-in and users
            case "login": {
                String type = r.str("type");
                String token = r.str("access_token");
                if (type.isEmpty() || token.isEmpty()) {
                    throw new ApiError(FeedApiServer.FAILED, "type and access_token are needed");
                }
                String account = type.toLowerCase(Locale.US) + ":" + token;
                Long id = store.accounts.get(account);
                boolean created = id == null;
                User u = created ? store.addUser(account, type, type.toLowerCase(Locale.US) + "用户" + (store.users.size() + 1))
                        : store.users.get(id);
                JsonObject d = new JsonObject();
                d.addProperty("session", store.newSession(u));
                d.addProperty("new_register", created ? 1 : 0);
                d.addProperty("account_type", u.birthday.isEmpty() ? 1 : 0);   // 1: the profile is still to complete
                d.addProperty("need_bind_mobile", 0);
                out.add("data", d);
                return;
            }
            case "userinfo": {
                User u = userParam(r, "uid");
                out.add("data", userJson(u, r.viewer(), true));
                return;
            }
            case "user_token": {
                User u = r.requireUser();
                JsonObject d = new JsonObject();
                String token = store.newSession(u);
                // the voice LBS login takes this token for the same user (standin.Accounts)
                Accounts.token(token, "feed:" + u.account);
                d.addProperty("token", token);
                out.add("data", d);
                return;
            }
            case "token": {
                User u = r.viewer();
                JsonObject d = new JsonObject();
                d.addProperty("token", server.newUploadToken(u == null ? 0 : u.id));
                out.add("data", d);
                return;
            }
            case "changename": {
                User u = r.requireUser();
                String n = r.str("new_name").trim();
                if (n.isEmpty()) {
                    throw new ApiError(FeedApiServer.FAILED, "name is empty");
                }
                u.name = n;
                return;
            }
            case "changeavatar": {
                User u = r.requireUser();
                u.avatar = server.fileUrl(r.str("avatar"));
                return;
            }
            case "user_genderchange":
            case "devicerecord": {
                User u = r.requireUser();
                u.gender = r.integer("gender", u.gender);
                return;
            }
            case "user_updatebase": {
                User u = r.requireUser();
                if (!r.str("name").isEmpty()) {
                    u.name = r.str("name");
                }
                if (!r.str("avatar").isEmpty()) {
                    u.avatar = server.fileUrl(r.str("avatar"));
                }
                u.gender = r.integer("gender", u.gender);
                return;
            }
            case "followstatus": {
                User me = r.requireUser();
                User other = userParam(r, "uid");
                JsonObject d = new JsonObject();
                d.addProperty("follow_status", me.followingUsers.contains(other.id));
                out.add("data", d);
                return;
            }
            case "profile/info": {
                User u = userParam(r, "uid");
                out.add("data", profileJson(u));
                return;
            }
            case "profile/edit": {
                User u = r.requireUser();
                if (!r.str("nickname").isEmpty()) {
                    u.name = r.str("nickname");
                }
                if (!r.str("avatar").isEmpty()) {
                    u.avatar = server.fileUrl(r.str("avatar"));
                }
                u.gender = r.integer("gender", u.gender);
                u.birthday = keep(r, "birthday", u.birthday);
                u.height = keep(r, "height", u.height);
                u.emotion = keep(r, "emotion", u.emotion);
                u.chatObj = keep(r, "chatObj", u.chatObj);
                u.province = keep(r, "province", u.province);
                u.city = keep(r, "city", u.city);
                u.interest = keep(r, "interest", u.interest);
                u.sign = keep(r, "sign", u.sign);
                return;
            }
            case "profile/getalbum": {
                User u = userParam(r, "uid");
                JsonArray imgs = new JsonArray();
                for (String k : u.album) {
                    JsonObject a = new JsonObject();
                    a.addProperty("img", server.fileUrl(k));
                    a.addProperty("large_img", server.fileUrl(k));
                    imgs.add(a);
                }
                JsonObject d = new JsonObject();
                d.add("imgs", imgs);
                out.add("data", d);
                return;
            }
            case "profile/uploadalbum": {
                r.requireUser().album.addAll(r.list("imgs"));
                return;
            }
            case "profile/delalbums": {
                User u = r.requireUser();
                for (String a : r.list("albums")) {
                    u.album.remove(a);
                    u.album.remove(keyOf(a));
                }
                return;
            }
            case "profile/changealbumpos": {
                User u = r.requireUser();
                List<String> order = new ArrayList<String>();
                for (String a : r.list("poses")) {
                    String k = u.album.contains(a) ? a : keyOf(a);
                    if (u.album.contains(k) && !order.contains(k)) {
                        order.add(k);
                    }
                }
                for (String k : u.album) {
                    if (!order.contains(k)) {
                        order.add(k);
                    }
                }
                u.album.clear();
                u.album.addAll(order);
                return;
            }
            case "profile/gettabs": {
                out.add("data", store.profileTabs);
                return;
            }
            case "profile/search": {
                User u = r.lng("uid") > 0 ? store.users.get(r.lng("uid")) : store.userByHelloUid(r.lng("hello_uid"));
                JsonObject d = new JsonObject();
                d.add("user", u == null ? JsonNull.INSTANCE : userJson(u, r.viewer(), false));
                out.add("data", d);
                return;
            }
            case "user_infos":
            case "im_userinfo": {
                JsonArray a = new JsonArray();
                for (String h : r.list(name.equals("user_infos") ? "hello_uid" : "im_ids")) {
                    User u = name.equals("user_infos") ? store.userByHelloUid(parseLong(h))
                            : store.users.get(parseLong(h.replaceFirst("^u", "")));
                    if (u != null) {
                        a.add(userJson(u, r.viewer(), false));
                    }
                }
                JsonObject d = new JsonObject();
                d.add("users", a);
                out.add("data", d);
                return;
            }
            case "im_username": {
                User u = userParam(r, "uid");
                JsonObject d = new JsonObject();
                d.addProperty("username", "u" + u.id);
                d.addProperty("passwd", "");
                out.add("data", d);
                return;
            }
            case "profile/medal": {
                out.add("data", new JsonArray());
                return;
            }
            case "qutoutiao_menu": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : store.menus) {
                    JsonObject copy = g.deepCopy();
                    for (JsonElement m : copy.getAsJsonArray("list")) {
                        JsonObject mo = m.getAsJsonObject();
                        if (mo.has("url") && mo.get("url").getAsString().startsWith("/")) {
                            mo.addProperty("url", appLink("webview", "url", server.base() + mo.get("url").getAsString()));
                        }
                    }
                    groups.add(copy);
                }
                out.add("data", groups);
                return;
            }
            case "im_config": {
                User u = r.requireUser();
                JsonObject d = new JsonObject();
                d.addProperty("config", u.imConfig);
                out.add("data", d);
                return;
            }
            case "im_configsave": {
                r.requireUser().imConfig = r.integer("value", 0);
                return;
            }
            case "message_list": {
                User u = r.requireUser();
                String type = r.str("type");
                long tail = r.lng("tail_id");
                JsonArray a = new JsonArray();
                for (int i = store.events.size() - 1; i >= 0 && a.size() < 20; i--) {
                    FeedStore.Event e = store.events.get(i);
                    if (e.toUser != u.id || (tail > 0 && e.id >= tail) || !messageOfTab(type, e.type)) {
                        continue;
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("message_id", e.id);
                    m.addProperty("type", e.type);
                    m.addProperty("time", FeedStore.date(e.created));
                    m.addProperty("content", e.content);
                    m.addProperty("comment_id", String.valueOf(e.commentId));
                    m.addProperty("content_id", String.valueOf(e.postId));
                    User from = store.users.get(e.fromUser);
                    if (from != null) {
                        m.add("user", userJson(from, u, false));
                        m.addProperty("following", u.followingUsers.contains(from.id) ? 1 : 0);
                    }
                    Post p = store.posts.get(e.postId);
                    if (p != null) {
                        m.add("post", postJson(p, u, false));
                    }
                    a.add(m);
                }
                JsonObject d = new JsonObject();
                d.addProperty("flag", type);
                d.add("message", a);
                out.add("data", d);
                return;
            }
            case "post_menu":
            case "user_menu":
            case "comment_menu": {
                User v = r.viewer();
                JsonArray menu = new JsonArray();
                if (name.equals("post_menu")) {
                    Post p = post(r);
                    if (v != null && p.authorId == v.id) {
                        menu.add(menuItem("删除", "alert", "post_delete:" + p.id));
                    }
                    menu.add(menuItem("举报", "alert", "post_report:" + p.id));
                } else if (name.equals("user_menu")) {
                    User u = userParam(r, "uid");
                    if (v != null && u.id != v.id) {
                        menu.add(menuItem("举报", "alert", "user_report:" + u.id));
                    }
                } else {
                    Comment c = comment(r);
                    if (v != null && c.userId == v.id) {
                        menu.add(menuItem("删除", "alert", "comment_delete:" + c.id));
                    }
                    menu.add(menuItem("举报", "alert", "comment_report:" + c.id));
                }
                JsonObject d = new JsonObject();
                d.add("menu", menu);
                out.add("data", d);
                return;
            }
            case "post_menusave":
            case "user_menusave":
            case "comment_menusave": {
                User u = r.requireUser();
                String action = r.str("action");
                String feedback = "none";   // the app's RemoteMenuAction names: none, back_to_home, remove_comment, ...
                if (action.startsWith("post_delete:")) {
                    Post p = store.posts.get(parseLong(action.substring(12)));
                    if (p != null && p.authorId == u.id) {
                        store.posts.remove(p.id);
                        feedback = "back_to_home";
                    }
                } else if (action.startsWith("comment_delete:")) {
                    Comment c = store.comments.get(parseLong(action.substring(15)));
                    if (c != null && c.userId == u.id) {
                        store.comments.remove(c.id);
                        Post p = store.posts.get(c.postId);
                        if (p != null) {
                            p.comments.remove(c.id);
                        }
                        feedback = "remove_comment";
                    }
                } else {
                    store.reports.add(u.id + " " + action);
                }
                JsonObject f = new JsonObject();
                f.addProperty("action_feedback", feedback);
                f.addProperty("link", "");
                JsonArray a = new JsonArray();
                a.add(f);
                out.add("data", a);
                return;
            }
            case "complain": {
                User u = r.requireUser();
                store.reports.add(u.id + " post " + post(r).id + " " + r.str("content"));
                return;
            }
            case "recommend_blockoption": {
                JsonArray reasons = new JsonArray();
                Post p = post(r);
                Topic t = store.topics.get(p.tagId);
                User a = store.users.get(p.authorId);
                if (t != null) {
                    reasons.add(menuAction("不看话题：" + t.name, "tag:" + t.id));
                }
                if (a != null) {
                    reasons.add(menuAction("不看作者：" + a.name, "user:" + a.id));
                }
                JsonObject d = new JsonObject();
                d.add("reason", reasons);
                out.add("data", d);
                return;
            }
            case "recommend_blocksave": {
                User u = r.requireUser();
                u.blocked.add("post:" + post(r).id);
                for (String option : r.str("options").split("&&")) {   // joined as UserInterestReasonView sends them
                    if (!option.isEmpty()) {
                        u.blocked.add(option);
                    }
                }
                return;
            }
            case "upload/position": {
                User u = r.requireUser();
                u.latitude = r.dbl("latitude");
                u.longitude = r.dbl("longitude");
                u.city = r.params.containsKey("city") ? r.str("city") : u.city;
                return;
            }
            case "qutoutiao_read":
            case "qutoutiao_readpush": {
                Post p = post(r);
                p.views++;
                JsonObject d = new JsonObject();
                d.add("login_guide", JsonNull.INSTANCE);
                out.add("data", d);
                return;
            }
            case "post_urlparse":
            case "post_videoparse": {
                String url = r.str("url");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    throw new ApiError(FeedApiServer.FAILED, "not a link: " + url);
                }
                JsonObject d = new JsonObject();
                d.addProperty("link", url);
                d.addProperty("title", url.replaceFirst("^https?://", ""));
                d.addProperty("desc", "");
                d.addProperty("cover", "");
                d.addProperty("from", url.replaceFirst("^https?://", "").replaceFirst("/.*", ""));
                d.addProperty("is_video", name.equals("post_videoparse") ? 1 : 0);
                out.add("data", d);
                return;
            }
            case "tag_open": {
                JsonArray a = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    a.add(topicJson(t, r.viewer()));
                }
                JsonObject d = new JsonObject();
                d.addProperty("support", "jpg,png,gif");
                d.add("result", a);
                out.add("data", d);
                return;
            }
            case "tagcats":
            case "tagcategorys": {
                JsonArray a = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("term_id", String.valueOf(t.id));
                    o.addProperty("type", "tag");
                    o.addProperty("name", t.name);
                    o.addProperty("view", String.valueOf(store.topicPostCount(t)));
                    o.addProperty("cover", t.cover);
                    o.addProperty("ugc", 1);
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "homecategorys": {
                JsonArray a = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tag_id", t.id);
                    o.addProperty("tag_name", t.name);
                    o.addProperty("view", "list");
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "match/info/user":
            case "match/info/card": {
                User me = r.requireUser();
                User other = name.equals("match/info/card") ? store.userByHelloUid(r.lng("hello_uid")) : store.users.get(r.lng("uid"));
                if (other == null && name.equals("match/info/card")) {
                    other = store.users.get(r.lng("drarario_uid"));
                }
                if (other == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such user");
                }
                int value = matchValue(me, other);
                JsonObject m = new JsonObject();
                m.addProperty("title", me.name + " × " + other.name);
                m.addProperty("matchValue", value);
                m.addProperty("myAvatar", me.avatar);
                m.addProperty("targetAvatar", other.avatar);
                m.add("desc", FeedApiServer.jsonArray(sharedTopicNames(me, other)));
                if (name.equals("match/info/card")) {
                    m.addProperty("myUid", me.id);
                    m.addProperty("targetUid", other.id);
                    m.addProperty("myGender", me.gender);
                    m.addProperty("targetGender", other.gender);
                    m.addProperty("faceCardStatus", other.album.isEmpty() ? 0 : 1);
                } else {
                    m.addProperty("targetUid", other.id);
                    m.addProperty("targetHelloUid", other.helloUid);
                }
                JsonObject d = new JsonObject();
                d.add("match", m);
                out.add("data", d);
                return;
            }
            case "im_autoreplylist": {
                User u = r.requireUser();
                JsonArray a = new JsonArray();
                for (int pos = 1; pos <= REPLY_SLOTS; pos++) {
                    String[] pair = pos <= u.replies.size() ? u.replies.get(pos - 1) : new String[] {"", ""};
                    JsonObject o = new JsonObject();
                    o.addProperty("wd", pair[0]);
                    o.addProperty("reply", pair[1]);
                    o.addProperty("uid", u.id);
                    o.addProperty("pos", pos);
                    a.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("list", a);
                out.add("data", d);
                return;
            }
            case "im_autoreplysave": {
                User u = r.requireUser();
                int pos = r.integer("pos", 0);
                if (pos < 1 || pos > REPLY_SLOTS) {
                    throw new ApiError(FeedApiServer.FAILED, "no reply slot " + pos);
                }
                while (u.replies.size() < pos) {
                    u.replies.add(new String[] {"", ""});
                }
                u.replies.set(pos - 1, new String[] {r.str("wd"), r.str("reply")});
                return;
            }
            case "im_autoreply": {
                r.requireUser();
                User owner = store.userByHelloUid(r.lng("uid"));   // the chat's other user, by her voice uid
                if (owner == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such user " + r.str("uid"));
                }
                JsonObject d = new JsonObject();
                for (String[] pair : owner.replies) {
                    if (!pair[0].isEmpty() && r.str("wd").contains(pair[0])) {
                        d.addProperty("wd", pair[0]);
                        d.addProperty("reply", pair[1]);
                        break;
                    }
                }
                out.add("data", d);
                return;
            }
            case "match/flow/quickmatch":
            case "match/flow/audiomatch": {
                User me = r.requireUser();
                User best = null;
                for (User u : matchCandidates(me)) {
                    if (best == null || matchValue(me, u) > matchValue(me, best)) {
                        best = u;
                    }
                }
                if (best == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no one to match");
                }
                JsonObject m = new JsonObject();
                m.addProperty("targetUid", best.id);
                m.addProperty("targetHelloUid", best.helloUid);
                m.addProperty("matchValue", matchValue(me, best));
                m.addProperty("title", me.name + " × " + best.name);
                m.add("desc", FeedApiServer.jsonArray(sharedTopicNames(me, best)));
                m.addProperty("myAvatar", me.avatar);
                m.addProperty("targetAvatar", best.avatar);
                JsonObject d = new JsonObject();
                d.add("match", m);
                out.add("data", d);
                return;
            }
            case "match/set/cover": {
                User u = r.requireUser();
                String cover = r.str("cover");
                u.album.remove(cover);
                u.album.add(0, cover);
                return;
            }
            case "match/info/analysecard": {
                User u = userParam(r, "uid");
                List<String> names = new ArrayList<String>();
                for (Long t : u.followingTags) {
                    if (store.topics.containsKey(t)) {
                        names.add(store.topics.get(t).name);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("adjective", names.isEmpty() ? "" : names.get(0));
                d.addProperty("summary", u.name + " 关注 " + String.join("、", names));
                d.addProperty("desc", u.sign);
                out.add("data", d);
                return;
            }
            case "match/flow/room": {
                out.add("data", JsonNull.INSTANCE);
                return;
            }
            case "rank/charm":
            case "rank/heroism": {
                // the gift ranking screen's lists: charm by the gifts received in rooms, heroism by those given
                final Map<Long, Integer> score = new java.util.HashMap<Long, Integer>();
                long since = "week".equals(r.str("type")) ? System.currentTimeMillis() - 7L * 24 * 3600 * 1000 : 0;
                store.addVoiceUsers();
                for (Map.Entry<Integer, Integer> e : Accounts.scores(name.equals("rank/charm") ? 1 : 2, since).entrySet()) {
                    User u = store.userByHelloUid(e.getKey());
                    if (u != null) {
                        score.put(u.id, e.getValue());
                    }
                }
                List<Long> ids = new ArrayList<Long>();
                for (Map.Entry<Long, Integer> e : score.entrySet()) {
                    if (e.getValue() > 0) {
                        ids.add(e.getKey());
                    }
                }
                Collections.sort(ids, new Comparator<Long>() {
                    @Override
                    public int compare(Long a, Long b) {
                        return score.get(b) - score.get(a);
                    }
                });
                JsonArray a = new JsonArray();
                for (Long id : ids) {
                    User u = store.users.get(id);
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", u.id);
                    o.addProperty("rank", a.size() + 1);
                    o.addProperty("value", String.valueOf(score.get(id)));
                    o.addProperty("nickname", u.name);
                    o.addProperty("avatar", u.avatar);
                    o.addProperty("signature", u.sign);
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "tag_xiaozulist": {
                JsonArray teams = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    teams.add(topicJson(t, r.viewer()));
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", "小组");
                item.add("xiaozu", teams);
                JsonArray a = new JsonArray();
                a.add(item);
                out.add("data", a);
                return;
            }
            case "morevideo": {
                JsonArray a = new JsonArray();
                for (Post p : store.newestFirst()) {
                    if ("video".equals(p.type) && p.id != r.lng("post_id") && a.size() < PAGE) {
                        a.add(postJson(p, r.viewer(), false));
                    }
                }
                out.add("data", a);
                return;
            }
            case "emoticon/category": {
                out.add("data", new JsonArray());
                return;
            }
            case "emoticon/getemoticon": {
                out.add("data", new JsonArray());
                return;
            }
            // ---------------------------------------------------------- start-up and home
            case "option": {
                User u = r.viewer();
                JsonObject d = new JsonObject();
                d.addProperty("privacy_agreement_version", store.app.has("privacy_version") ? store.app.get("privacy_version").getAsInt() : 1);
                d.addProperty("wallet_url", server.base() + "/h5app/wallet/");
                d.addProperty("recharge_url", server.base() + "/h5app/recharge/");
                d.addProperty("reddiamond_url", server.base() + "/h5app/reddiamond/");
                d.addProperty("create_post_level", 0);
                d.addProperty("no_comment_tip", "");
                d.addProperty("auditing", 0);
                d.addProperty("loadpage_adv_display", store.advert == null ? 0 : 1);
                JsonObject flow = new JsonObject();
                flow.addProperty("test3", 0);
                flow.addProperty("test4", 0);
                d.add("flow", flow);
                JsonArray dots = new JsonArray();
                if (u != null) {
                    for (Long t : u.followingTags) {
                        JsonObject dot = new JsonObject();
                        dot.addProperty("term_id", t);
                        dots.add(dot);
                    }
                }
                d.add("reddot", dots);
                out.add("data", d);
                return;
            }
            case "loadpageadv": {
                out.add("data", store.advert == null ? JsonNull.INSTANCE : store.advert);
                return;
            }
            case "update": {
                String mine = r.str("v").replaceFirst("^a", "");
                String latest = store.app.has("version") ? store.app.get("version").getAsString() : mine;
                if (compareVersions(latest, mine) > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("version", latest);
                    d.addProperty("url", server.base() + "/files/app-" + latest + ".apk");
                    d.addProperty("news", store.app.has("news") ? store.app.get("news").getAsString() : "");
                    out.add("data", d);
                } else {
                    out.add("data", JsonNull.INSTANCE);
                }
                return;
            }
            case "room_banner": {                                   // the room page's interest cells: one picture each, its link as a banner's
                JsonArray list = new JsonArray();
                for (JsonObject b : store.roomBanners) {
                    Topic group = store.topicByName(FeedStore.str(b, "taggroup"));
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"icon", "bigIcon", "smallIcon"}) {
                        o.addProperty(k, server.fileUrl(FeedStore.str(b, "img")));
                    }
                    o.addProperty("link", group != null ? appLink("taggroup", "tag_id", group.id)
                            : b.has("action") ? jsonLink(FeedStore.str(b, "action"))
                            : appLink("webview", "url", server.base() + FeedStore.str(b, "url")));
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("banner", list);
                out.add("data", d);
                return;
            }
            case "lunbo": {
                JsonArray list = new JsonArray();
                for (JsonObject b : store.banners) {
                    JsonObject copy = b.deepCopy();
                    Topic group = store.topicByName(FeedStore.str(b, "taggroup"));
                    copy.addProperty("ID", list.size() + 1);
                    copy.addProperty("img", server.fileUrl(FeedStore.str(b, "img")));
                    copy.addProperty("url", group != null ? appLink("taggroup", "tag_id", group.id)
                            : b.has("action") ? jsonLink(FeedStore.str(b, "action"))
                            : appLink("webview", "url", server.base() + FeedStore.str(b, "url")));
                    list.add(copy);
                }
                JsonObject size = new JsonObject();
                size.addProperty("width", 750);
                size.addProperty("height", 300);
                JsonObject d = new JsonObject();
                d.add("list", list);
                d.add("size", size);
                out.add("data", d);
                return;
            }
            case "recommend_smallbanner": {
                JsonArray list = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    if (list.size() >= 3) {
                        break;
                    }
                    JsonObject b = new JsonObject();
                    b.addProperty("ID", t.id);
                    b.addProperty("title", t.name);
                    b.addProperty("cover", t.cover);
                    b.addProperty("link", server.base() + "/h5app/topic/" + t.id + ".html");
                    list.add(b);
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                out.add("data", d);
                return;
            }
            case "postmeta": {
                User v = r.viewer();
                JsonArray a = new JsonArray();
                for (String id : r.list("post_ids")) {
                    Post p = store.posts.get(parseLong(id));
                    if (p != null) {
                        JsonObject m = new JsonObject();
                        m.addProperty("ID", p.id);
                        m.addProperty("comment_count", p.comments.size());
                        m.addProperty("like_count", p.likers.size());
                        m.addProperty("views", p.views);
                        m.addProperty("liked", v != null && p.likers.contains(v.id) ? 1 : 0);
                        a.add(m);
                    }
                }
                out.add("data", a);
                return;
            }
            case "messagenew": {
                User u = r.requireUser();
                int newComments = 0;
                for (Comment c : store.comments.values()) {
                    Post p = store.posts.get(c.postId);
                    if (p != null && p.authorId == u.id && c.userId != u.id) {
                        newComments++;
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("avatar", u.avatar);
                d.addProperty("news_num", newComments);
                out.add("data", d);
                JsonObject extra = new JsonObject();
                extra.addProperty("commentdot", newComments > 0 ? 1 : 0);
                extra.addProperty("messagedot", newComments > 0 ? 1 : 0);
                extra.addProperty("fansdot", 0);
                out.add("extra", extra);
                return;
            }
            case "qutoutiao_lefttopentrance": {
                JsonObject d = new JsonObject();
                d.add("button", JsonNull.INSTANCE);
                out.add("data", d);
                return;
            }

            // ---------------------------------------------------------- post lists
            case "recommend_line":
            case "recommend":
            case "recommendfollow":
            case "recommendtag": {
                long tag = r.lng("tag_id");
                List<Post> all = new ArrayList<Post>();
                for (Post p : store.newestFirst()) {
                    if ((tag <= 0 || p.tagId == tag) && !blocked(r.viewer(), p)) {
                        all.add(p);
                    }
                }
                boolean refresh = r.integer("new", 1) == 1;
                int from = refresh ? 0 : Math.max(0, r.integer("list_count", 0));
                List<Post> pageList = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + PAGE));
                out.add("data", postsData(pageList, refresh ? "flush" : "tail", r.viewer()));
                return;
            }
            case "homeposts":
            case "timeline":
            case "unreadposts":
            case "originalposts":
            case "jingxuanposts":
            case "activityposts":
            case "tag_themeline":
            case "tagposts":
            case "userposts":
            case "post_followline":
            case "followtaganduserline": {
                User v = r.viewer();
                if ((name.equals("post_followline") || name.equals("followtaganduserline")) && v == null) {
                    throw new ApiError(FeedApiServer.SESSION_EXPIRED, "please sign in");
                }
                List<Post> all = new ArrayList<Post>();
                for (Post p : store.newestFirst()) {
                    if (inLine(name, r, p, v)) {
                        all.add(p);
                    }
                }
                headTail(all, r, v, out);
                return;
            }
            case "zhiding": {
                out.add("data", postsData(Collections.<Post>emptyList(), "flush", r.viewer()));
                return;
            }
            case "history": {
                User u = r.requireUser();
                List<Post> all = new ArrayList<Post>();
                for (Long id : u.history) {
                    Post p = store.posts.get(id);
                    if (p != null) {
                        all.add(p);
                    }
                }
                int page = r.integer("page", 1);
                out.add("data", postsData(FeedApiServer.page(all, page, 20), page <= 1 ? "flush" : "tail", u));
                return;
            }
            case "historyclean": {
                r.requireUser().history.clear();
                return;
            }
            case "likelist": {
                User u = userParam(r, "uid");
                List<Post> all = new ArrayList<Post>();
                for (int i = u.liked.size() - 1; i >= 0; i--) {
                    Post p = store.posts.get(u.liked.get(i));
                    if (p != null) {
                        all.add(p);
                    }
                }
                int page = r.integer("page", 1);
                out.add("data", postsData(FeedApiServer.page(all, page, r.integer("count", 20)), page <= 1 ? "flush" : "tail", r.viewer()));
                return;
            }
            case "postdetail": {
                Post p = post(r);
                p.views++;
                User v = r.viewer();
                if (v != null) {
                    v.history.remove(p.id);
                    v.history.add(0, p.id);
                }
                out.add("data", postJson(p, v, true));
                return;
            }
            case "postimages": {
                Post p = store.posts.get(r.lng("id"));
                if (p == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such post");
                }
                JsonArray a = new JsonArray();
                for (String k : p.images) {
                    a.add(server.fileUrl(k));
                }
                out.add("data", a);
                return;
            }
            case "post_upusers":
            case "likeuser": {
                Post p = store.posts.get(name.equals("likeuser") ? r.lng("id") : r.lng("post_id"));
                if (p == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such post");
                }
                JsonArray a = new JsonArray();
                for (Long id : name.equals("likeuser") ? p.likers : p.uppers) {
                    a.add(userJson(store.users.get(id), r.viewer(), false));
                }
                if (name.equals("likeuser")) {
                    out.add("data", a);
                } else {
                    JsonObject d = new JsonObject();
                    d.add("users", a);
                    out.add("data", d);
                }
                return;
            }

            // ---------------------------------------------------------- writing posts
            case "post_create":
            case "createpost":
            case "post_createalbum":
            case "post_createaudio":
            case "post_createphoto":
            case "post_createvideo":
            case "post_repost": {
                User u = r.requireUser();
                createPost(name, r, u);
                return;
            }
            case "del": {
                User u = r.requireUser();
                Post p = post(r);
                if (p.authorId != u.id) {
                    throw new ApiError(FeedApiServer.FAILED, "not your post");
                }
                store.posts.remove(p.id);
                JsonObject d = new JsonObject();
                d.addProperty("post_id", p.id);
                out.add("data", d);
                return;
            }

            // ---------------------------------------------------------- comments
            case "comment": {
                User u = r.requireUser();
                Post p = post(r);
                Comment c = store.addComment(p, u, r.str("content"), r.lng("to_uid"));
                store.event("comment", u, c.toUid > 0 ? c.toUid : p.authorId, p.id, c.id, c.content);
                c.images.addAll(r.list("images"));
                List<String> audios = r.list("audios");
                if (!audios.isEmpty()) {
                    c.audios.addAll(audios);
                    for (String d : r.list("audios_duration")) {
                        c.audioDurations.add((int) parseLong(d));
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("ID", p.id);
                d.add("new_comment", commentJson(c, u));
                d.addProperty("comment_count", String.valueOf(p.comments.size()));
                out.add("data", d);
                return;
            }
            case "commentlist": {
                Post p = post(r);
                List<Comment> all = new ArrayList<Comment>();
                for (Long id : p.comments) {
                    Comment c = store.comments.get(id);
                    if (c != null) {
                        all.add(c);
                    }
                }
                long last = r.lng("last_comment_id");
                long first = r.lng("first_comment_id");
                boolean include = r.integer("include_current_id", 0) == 1;
                int count = r.integer("count", 20);
                List<Comment> sel = new ArrayList<Comment>();
                if (first > 0) {
                    for (int i = all.size() - 1; i >= 0 && sel.size() < count; i--) {
                        Comment c = all.get(i);
                        if (c.id < first || (include && c.id == first)) {
                            sel.add(0, c);
                        }
                    }
                } else {
                    for (Comment c : all) {
                        if (sel.size() >= count) {
                            break;
                        }
                        if (last <= 0 || c.id > last || (include && c.id == last)) {
                            sel.add(c);
                        }
                    }
                }
                JsonArray a = new JsonArray();
                User v = r.viewer();
                for (Comment c : sel) {
                    a.add(commentJson(c, v));
                }
                out.add("data", a);
                return;
            }
            case "commenthot": {
                Post p = post(r);
                List<Comment> all = new ArrayList<Comment>();
                for (Long id : p.comments) {
                    Comment c = store.comments.get(id);
                    if (c != null && !c.uppers.isEmpty()) {
                        all.add(c);
                    }
                }
                Collections.sort(all, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment a, Comment b) {
                        return b.uppers.size() - a.uppers.size();
                    }
                });
                JsonArray a = new JsonArray();
                User v = r.viewer();
                for (Comment c : all.subList(0, Math.min(3, all.size()))) {
                    a.add(commentJson(c, v));
                }
                out.add("data", a);
                return;
            }
            case "commentdel": {
                User u = r.requireUser();
                Comment c = comment(r);
                Post p = store.posts.get(c.postId);
                if (c.userId != u.id && (p == null || p.authorId != u.id)) {
                    throw new ApiError(FeedApiServer.FAILED, "not your comment");
                }
                store.comments.remove(c.id);
                if (p != null) {
                    p.comments.remove(c.id);
                }
                return;
            }
            case "comment_addgod":
            case "comment_cancelgod": {
                User u = r.requireUser();
                Comment c = comment(r);
                Post p = store.posts.get(c.postId);
                if (p == null || p.authorId != u.id) {
                    throw new ApiError(FeedApiServer.FAILED, "only the author picks");
                }
                c.god = name.equals("comment_addgod");
                return;
            }
            case "commentup":
            case "commentupcancel": {
                User u = r.requireUser();
                Comment c = comment(r);
                if (name.equals("commentup")) {
                    if (c.uppers.add(u.id)) {
                        store.event("comment_up", u, c.userId, c.postId, c.id, c.content);
                    }
                    u.upComments.add(c.id);
                } else {
                    c.uppers.remove(u.id);
                    u.upComments.remove(c.id);
                }
                out.add("data", coinData(name.equals("commentup") ? "已赞" : "已取消"));
                return;
            }

            // ---------------------------------------------------------- likes, ups, follows
            case "like":
            case "unlike": {
                User u = r.requireUser();
                Post p = post(r);
                if (name.equals("like")) {
                    if (p.likers.add(u.id)) {
                        store.event("like", u, p.authorId, p.id, 0, p.title);
                    }
                    if (!u.liked.contains(p.id)) {
                        u.liked.add(p.id);
                    }
                } else {
                    p.likers.remove(u.id);
                    u.liked.remove(p.id);
                }
                return;
            }
            case "postup":
            case "postupcancel": {
                User u = r.requireUser();
                Post p = post(r);
                if (name.equals("postup")) {
                    if (p.uppers.add(u.id)) {
                        store.event("post_up", u, p.authorId, p.id, 0, p.title);
                    }
                    u.upPosts.add(p.id);
                } else {
                    p.uppers.remove(u.id);
                    u.upPosts.remove(p.id);
                }
                out.add("data", coinData(name.equals("postup") ? "已赞" : "已取消"));
                return;
            }
            case "follow":
            case "unfollow": {
                User u = r.requireUser();
                boolean on = name.equals("follow");
                String type = r.str("type");
                if ("tag".equals(type)) {
                    Topic t = store.topics.get(r.lng("id"));
                    if (t == null) {
                        throw new ApiError(FeedApiServer.FAILED, "no such topic");
                    }
                    if (on) {
                        u.followingTags.add(t.id);
                        t.followers.add(u.id);
                    } else {
                        u.followingTags.remove(t.id);
                        t.followers.remove(u.id);
                    }
                } else {
                    // type "hello" (the voice side's follow) names the user by her voice uid
                    User other = "hello".equals(type) ? store.userByHelloUid(r.lng("id"))
                            : r.lng("id") > 0 ? store.users.get(r.lng("id")) : store.userByHelloUid(r.lng("hello_uid"));
                    if (other == null || other.id == u.id) {
                        throw new ApiError(FeedApiServer.FAILED, "no such user");
                    }
                    if (on) {
                        if (u.followingUsers.add(other.id)) {
                            store.event("follow", u, other.id, 0, 0, "");
                        }
                    } else {
                        u.followingUsers.remove(other.id);
                    }
                }
                return;
            }
            case "tagbatchfollow":
            case "appstartsave": {
                User u = r.requireUser();
                for (String id : r.list("tags")) {
                    Topic t = store.topics.get(parseLong(id));
                    if (t != null) {
                        u.followingTags.add(t.id);
                        t.followers.add(u.id);
                    }
                }
                return;
            }
            case "fanslist":
            case "followinguser": {
                User u = userParam(r, name.equals("fanslist") ? "id" : "uid");
                List<User> all = new ArrayList<User>();
                if (name.equals("fanslist")) {
                    for (User o : store.users.values()) {
                        if (o.followingUsers.contains(u.id)) {
                            all.add(o);
                        }
                    }
                } else {
                    for (Long id : u.followingUsers) {
                        all.add(store.users.get(id));
                    }
                }
                JsonArray a = new JsonArray();
                for (User o : FeedApiServer.page(all, r.integer("page", 1), r.integer("count", 20))) {
                    a.add(userJson(o, r.viewer(), false));
                }
                out.add("data", a);
                return;
            }

            // ---------------------------------------------------------- topics
            case "followingtag":
            case "newfollowingtag": {
                User v = r.viewer();
                User u = r.lng("uid") > 0 ? store.users.get(r.lng("uid")) : v;
                List<Topic> all = new ArrayList<Topic>();
                if (u != null) {
                    for (Long id : u.followingTags) {
                        all.add(store.topics.get(id));
                    }
                }
                JsonArray a = new JsonArray();
                for (Topic t : FeedApiServer.page(all, r.integer("page", 1), r.integer("count", 20))) {
                    a.add(topicJson(t, v));
                }
                out.add("data", a);
                return;
            }
            case "taginfo":
            case "xueyuantaginfo":
            case "taggroupinfo": {
                Topic t = store.topics.get(r.lng(name.equals("taggroupinfo") ? "group_id" : "tag_id"));
                if (t == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such topic");
                }
                out.add("data", topicJson(t, r.viewer()));
                return;
            }
            case "hottags2":
            case "recommendtags":
            case "tagline":
            case "tagranklist":
            case "tagfreshlist":
            case "tagmorelist":
            case "taggrouptags": {
                Topic g = store.topics.get(r.lng("group_id"));
                if (g == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such topic");
                }
                JsonArray a = new JsonArray();
                for (Long id : g.groupTags) {
                    a.add(topicJson(store.topics.get(id), r.viewer()));
                }
                out.add("data", a);
                return;
            }
            case "tag_xiaozutags":
            case "appstart": {
                List<Topic> all = name.equals("tagfreshlist") ? newestTopics() : topicsByFollowers();
                JsonArray a = new JsonArray();
                for (Topic t : FeedApiServer.page(all, r.integer("page", 1), r.integer("count", 20))) {
                    a.add(topicJson(t, r.viewer()));
                }
                out.add("data", a);
                return;
            }
            case "recommend_appstart": {
                JsonArray tags = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    tags.add(topicJson(t, r.viewer()));
                }
                JsonObject g = new JsonObject();
                g.addProperty("desc", "");
                g.add("tags", tags);
                JsonArray groups = new JsonArray();
                groups.add(g);
                JsonObject d = new JsonObject();
                d.add("groups", groups);
                out.add("data", d);
                return;
            }

            // ---------------------------------------------------------- search
            case "search_article": {
                String wd = r.str("wd").toLowerCase(Locale.US);
                List<Post> all = new ArrayList<Post>();
                for (Post p : store.newestFirst()) {
                    if (!wd.isEmpty() && (p.title + " " + plainText(p.content)).toLowerCase(Locale.US).contains(wd)) {
                        all.add(p);
                    }
                }
                JsonArray a = new JsonArray();
                for (Post p : FeedApiServer.page(all, r.integer("page", 1), PAGE)) {
                    a.add(postJson(p, r.viewer(), false));
                }
                JsonObject d = new JsonObject();
                d.add("result", a);
                out.add("data", d);
                return;
            }
            case "search_tag":
            case "tag_key": {
                String wd = r.str("wd").toLowerCase(Locale.US);
                JsonArray a = new JsonArray();
                for (Topic t : store.topics.values()) {
                    if (!wd.isEmpty() && (t.name + " " + t.description).toLowerCase(Locale.US).contains(wd)) {
                        a.add(topicJson(t, r.viewer()));
                    }
                }
                if (name.equals("tag_key")) {
                    out.add("data", a);
                    return;
                }
                JsonObject d = new JsonObject();
                d.add("result", a);
                d.add("tag", a);
                d.add("xiaozu", new JsonArray());
                out.add("data", d);
                return;
            }
            case "search_user": {
                String wd = r.str("wd").toLowerCase(Locale.US);
                JsonArray a = new JsonArray();
                for (User u : store.users.values()) {
                    if (!wd.isEmpty() && (u.name.toLowerCase(Locale.US).contains(wd) || String.valueOf(u.id).equals(wd))) {
                        a.add(userJson(u, r.viewer(), false));
                    }
                }
                JsonObject d = new JsonObject();
                d.add("user", a);
                out.add("data", d);
                return;
            }
            case "search_hot": {
                JsonObject d = new JsonObject();
                d.addProperty("hot", store.hotWords.isEmpty() ? "" : store.hotWords.get(0));
                d.add("result", FeedApiServer.jsonArray(store.hotWords));
                out.add("data", d);
                return;
            }
            case "search_suggestion": {
                String wd = r.str("wd").toLowerCase(Locale.US);
                List<String> words = new ArrayList<String>();
                for (Topic t : store.topics.values()) {
                    if (!wd.isEmpty() && t.name.toLowerCase(Locale.US).contains(wd)) {
                        words.add(t.name);
                    }
                }
                for (Post p : store.newestFirst()) {
                    if (!wd.isEmpty() && p.title.toLowerCase(Locale.US).contains(wd) && words.size() < 10) {
                        words.add(p.title);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("result", FeedApiServer.jsonArray(words));
                out.add("data", d);
                return;
            }

            // ---------------------------------------------------------- match tab
            case "match/flow/init": {
                User u = r.requireUser();
                JsonObject d = new JsonObject();
                d.addProperty("submitStatus", u.matchSubmitted ? 1 : 0);
                d.addProperty("profileStatus", !u.avatar.isEmpty() && u.gender != 0 ? 1 : 0);
                out.add("data", d);
                return;
            }
            case "match/face/list": {
                User me = r.viewer();
                JsonArray a = new JsonArray();
                for (User u : FeedApiServer.page(matchCandidates(me), r.integer("page", 1), r.integer("limit", 10))) {
                    a.add(matchJson(u, me));
                }
                out.add("data", a);
                return;
            }
            case "match/nearby/list": {
                User me = r.viewer();
                List<User> all = matchCandidates(me);
                int page = r.integer("page", 1);
                JsonArray a = new JsonArray();
                for (User u : FeedApiServer.page(all, page, PAGE)) {
                    a.add(matchJson(u, me));
                }
                JsonObject d = new JsonObject();
                d.addProperty("more", Math.max(page, 1) * PAGE < all.size());
                d.addProperty("level", r.integer("level", 0));
                d.add("list", a);
                out.add("data", d);
                return;
            }
            case "match/info/filter": {
                User u = r.requireUser();
                JsonObject age = new JsonObject();
                age.addProperty("min", u.matchAgeMin);
                age.addProperty("max", u.matchAgeMax);
                JsonObject d = new JsonObject();
                d.addProperty("gender", u.matchGender);
                d.add("age", age);
                out.add("data", d);
                return;
            }
            case "match/set/filter": {
                User u = r.requireUser();
                u.matchAgeMin = r.integer("age_min", u.matchAgeMin);
                u.matchAgeMax = r.integer("age_max", u.matchAgeMax);
                u.matchGender = r.integer("gender", u.matchGender);
                return;
            }
            case "match/info/setting": {
                User u = r.requireUser();
                JsonObject m = new JsonObject();
                m.addProperty("allowMatchStatus", u.allowMatch);
                JsonObject d = new JsonObject();
                d.add("match", m);
                out.add("data", d);
                return;
            }
            case "match/set/allowmatchstatus": {
                r.requireUser().allowMatch = r.str("status");
                return;
            }

            // ---------------------------------------------------------- voice-room lists (rooms live in the room service)
            case "room/hot": {
                // the rooms of the voice linkd, fullest first; all=0 asks for the first ones
                JsonArray a = new JsonArray();
                for (Store.Room room : voiceRooms()) {
                    if (r.integer("all", 0) != 1 && a.size() >= HOT_ROOMS) {
                        break;
                    }
                    User owner = store.userByHelloUid(room.owner);
                    JsonObject o = new JsonObject();
                    o.addProperty("sid", RoomHandlers.sid(room));
                    o.addProperty("owner", room.owner);
                    o.addProperty("roomId", room.id);
                    o.addProperty("roomName", room.name);
                    o.addProperty("userCount", room.memberCount());
                    o.addProperty("sortNum", a.size() + 1);
                    o.addProperty("timeStamp", (int) (room.id & 0x7fffffff));
                    o.addProperty("isLocked", room.locked ? 1 : 0);
                    o.addProperty("avatar", owner == null ? "" : owner.avatar);
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "room/recommendroom": {
                // the voice linkd's rooms whose owners the user follows first, each entered by its room link
                User me = r.viewer();
                List<Store.Room> rooms = voiceRooms();
                List<Store.Room> followed = new ArrayList<Store.Room>();
                for (Store.Room room : rooms) {
                    User owner = store.userByHelloUid(room.owner);
                    if (me != null && owner != null && me.followingUsers.contains(owner.id)) {
                        followed.add(room);
                    }
                }
                rooms.removeAll(followed);
                followed.addAll(rooms);
                JsonArray a = new JsonArray();
                for (Store.Room room : followed) {
                    User owner = store.userByHelloUid(room.owner);
                    String icon = owner == null ? "" : owner.avatar;
                    JsonObject o = new JsonObject();
                    o.addProperty("displayName", room.name);
                    o.addProperty("icon", icon);
                    o.addProperty("bigicon", icon);
                    o.addProperty("smallicon", icon);
                    o.addProperty("link", "fanshuhello://roomenter?roomid=" + room.id);
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "room/recommenduser": {
                User me = r.viewer();
                JsonArray a = new JsonArray();
                for (User u : matchCandidates(me)) {
                    if (a.size() >= 10) {
                        break;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", u.id);
                    o.addProperty("helloUid", u.helloUid);
                    o.addProperty("nickname", u.name);
                    o.addProperty("avatar", u.avatar);
                    o.addProperty("gender", u.gender);
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            // ---------------------------------------------------------- share, rewards, coins and wallet
            case "qutoutiao_share": {
                User u = r.requireUser();
                String code = masterCode(u);
                String url = server.base() + "/h5app/share/?code=" + code;
                JsonObject master = new JsonObject();
                master.addProperty("url", url);
                master.addProperty("title", u.name + " 邀请你一起来玩");
                master.addProperty("desc", u.sign);
                master.addProperty("cover", u.avatar);
                JsonObject money = new JsonObject();
                money.addProperty("bg", "");
                money.addProperty("qrcode", url + "&qrcode=1");
                money.addProperty("url", url);
                money.addProperty("money", yuan(u.money));
                money.addProperty("color", "#ff6a00");
                money.addProperty("master_code", code);
                JsonObject d = new JsonObject();
                d.add("share_master", master);
                d.add("share_money", money);
                out.add("data", d);
                return;
            }
            case "expget": {
                User u = r.requireUser();
                String what = r.str("task_key").isEmpty() ? "post:" + post(r).id : "task:" + r.str("task_key");
                if (!u.rewarded.add("exp:" + r.str("type") + ":" + what)) {
                    throw new ApiError(FeedApiServer.FAILED, "已经领过了");
                }
                u.exp += EXP_REWARD;
                u.rexp += EXP_REWARD;
                out.addProperty("message", "经验 +" + EXP_REWARD);
                return;
            }
            case "qutoutiao_gold": {
                User u = r.requireUser();
                if (r.str("key").isEmpty() || !u.rewarded.add("gold:" + r.str("key"))) {
                    throw new ApiError(FeedApiServer.FAILED, "已经领过了");
                }
                u.gold += GOLD_REWARD;
                JsonObject toast = new JsonObject();
                toast.addProperty("type", "gold");
                toast.addProperty("money", String.valueOf(GOLD_REWARD));
                toast.addProperty("desc", "金币 +" + GOLD_REWARD);
                out.add("toast", toast);
                return;
            }
            case "exptrans": {
                User u = r.requireUser();
                if (u.rexp <= 0) {
                    throw new ApiError(FeedApiServer.FAILED, "没有可兑换的经验");
                }
                u.coin += u.rexp;
                u.rexp = 0;
                JsonObject d = new JsonObject();
                d.addProperty("ID", u.id);
                d.addProperty("avatar", u.avatar);
                d.addProperty("display_name", u.name);
                d.addProperty("login_type", u.loginType);
                d.addProperty("exp", u.exp);
                d.addProperty("rexp", u.rexp);
                d.add("level", level(u));
                out.add("data", d);
                return;
            }
            case "shop_items": {
                User u = r.viewer();
                JsonArray a = new JsonArray();
                for (JsonObject item : store.shopItems) {
                    a.add(shopItemJson(item, u, 0));
                }
                JsonObject d = new JsonObject();
                d.add("list", a);
                out.add("data", d);
                return;
            }
            case "shop_transaction": {
                User u = r.requireUser();
                List<long[]> all = new ArrayList<long[]>(u.exchanges);
                Collections.reverse(all);
                JsonArray a = new JsonArray();
                for (long[] x : FeedApiServer.page(all, r.integer("page", 1), 20)) {
                    a.add(shopItemJson(shopItem(String.valueOf(x[0])), u, x[1]));
                }
                JsonObject d = new JsonObject();
                d.add("list", a);
                out.add("data", d);
                return;
            }
            case "shop_exchange": {
                User u = r.requireUser();
                JsonObject item = shopItem(r.str("item_id"));
                if (item == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such item " + r.str("item_id"));
                }
                long price = item.get("coin").getAsLong();
                if (u.coin < price) {
                    throw new ApiError(FeedApiServer.FAILED, "金币不足");
                }
                u.coin -= price;
                u.exchanges.add(new long[] {item.get("ID").getAsLong(), System.currentTimeMillis()});
                out.addProperty("message", "兑换成功：" + item.get("title").getAsString());
                return;
            }
            case "user_sms": {
                User u = r.requireUser();
                if (!r.str("mobile").matches("1\\d{10}")) {
                    throw new ApiError(FeedApiServer.FAILED, "手机号不对");
                }
                u.smsMobile = r.str("mobile");
                u.smsCode = String.valueOf(100000 + (Long.parseLong(store.token(3), 16) % 900000));
                System.out.println("feed stand-in: sms to " + u.smsMobile + ": code " + u.smsCode);
                return;
            }
            case "wallet_cash": {
                User u = r.requireUser();
                if (u.smsCode.isEmpty() || !u.smsCode.equals(r.str("code")) || !u.smsMobile.equals(r.str("mobile"))) {
                    throw new ApiError(FeedApiServer.FAILED, "验证码不对");
                }
                long cents = Math.round(r.dbl("money") * 100);
                if (cents <= 0 || cents > u.money) {
                    throw new ApiError(FeedApiServer.FAILED, "余额不足");
                }
                u.money -= cents;
                u.smsCode = "";
                u.cashOuts.add(new String[] {r.str("alipay_account"), String.valueOf(cents)});
                return;
            }

            // ---------------------------------------------------------- link actions
            case "baiduapplink": {
                String pkg = r.str("pkg");
                if (!pkg.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+")) {
                    throw new ApiError(FeedApiServer.FAILED, "no package named " + pkg);
                }
                JsonObject d = new JsonObject();
                d.addProperty("link", server.base() + "/h5app/download/?pkg=" + pkg);
                d.addProperty("title", pkg.substring(pkg.lastIndexOf('.') + 1));
                d.addProperty("icon", "");
                out.add("data", d);
                return;
            }
            case "wechat/tokenshare":
            case "sns/share/token": {
                User u = r.requireUser();
                if (r.str("token").isEmpty()) {
                    throw new ApiError(FeedApiServer.FAILED, "token is empty");
                }
                u.shareTokens.put(name.equals("wechat/tokenshare") ? "weixin" : r.str("type"), r.str("token"));
                Post p = store.posts.get(parseLong(paramOf(r.str("params"), "post_id")));
                JsonObject d = new JsonObject();
                if (p != null) {
                    String text = plainText(p.content);
                    d.addProperty("share_url", server.base() + "/h5app/post/" + p.id + ".html");
                    d.addProperty("title", p.title.isEmpty() ? text : p.title);
                    d.addProperty("summary", text.length() > 100 ? text.substring(0, 100) : text);
                    d.addProperty("icon", p.images.isEmpty() ? "" : server.fileUrl(p.images.get(0)));
                } else {
                    d.addProperty("share_url", server.base() + "/h5app/share/?code=" + masterCode(u));
                    d.addProperty("title", u.name + " 邀请你一起来玩");
                    d.addProperty("summary", u.sign);
                    d.addProperty("icon", u.avatar);
                }
                out.add("data", d);
                return;
            }

            // ---------------------------------------------------------- camera materials
            case "packagelist": {
                JsonArray sets = new JsonArray();
                List<String> names = new ArrayList<String>();
                for (JsonObject pk : store.packages) {
                    if (!names.contains(optString(pk, "set"))) {
                        names.add(optString(pk, "set"));
                    }
                }
                for (String n : names) {
                    JsonArray a = new JsonArray();
                    for (JsonObject pk : store.packages) {
                        if (n.equals(optString(pk, "set"))) {
                            a.add(packageJson(pk));
                        }
                    }
                    JsonObject set = new JsonObject();
                    set.addProperty("title", n);
                    set.add("packages", a);
                    sets.add(set);
                }
                out.add("data", sets);
                return;
            }
            case "packagehot": {
                final Map<JsonObject, Integer> used = new java.util.HashMap<JsonObject, Integer>();
                for (JsonObject pk : store.packages) {
                    int n = 0;
                    for (Post p : store.posts.values()) {
                        for (String kind : new String[] {"frames", "pasters"}) {
                            for (JsonElement m : pk.getAsJsonArray(kind)) {
                                if (!p.frame.isEmpty() && p.frame.equals(m.getAsJsonObject().get("ID").getAsString())) {
                                    n++;
                                }
                            }
                        }
                    }
                    used.put(pk, n);
                }
                List<JsonObject> l = new ArrayList<JsonObject>(store.packages);
                Collections.sort(l, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return used.get(b) - used.get(a);
                    }
                });
                JsonArray a = new JsonArray();
                for (JsonObject pk : l) {
                    a.add(packageJson(pk));
                }
                out.add("data", a);
                return;
            }
            case "packagedetail":
            case "textboxdetail": {
                JsonObject pk = null;
                for (JsonObject o : store.packages) {
                    if (name.equals("packagedetail") ? optString(o, "ID").equals(r.str("id"))
                            : o.has("textbox") && o.get("textbox").getAsBoolean()) {
                        pk = o;
                    }
                }
                if (pk == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such package " + r.str("id"));
                }
                JsonObject list = new JsonObject();
                list.add("frame", materialsJson(pk, "frames", 0));
                list.add("paster", materialsJson(pk, "pasters", 0));
                JsonObject d = new JsonObject();
                d.add("list", list);
                d.addProperty("md5", FeedImages.hash(list.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                d.add("detail", packageJson(pk));
                out.add("data", d);
                return;
            }
            case "framelist":
            case "pasterlist": {
                JsonArray a = new JsonArray();
                for (JsonObject pk : store.packages) {
                    if (r.lng("set_id") <= 0 || optString(pk, "ID").equals(r.str("set_id"))) {
                        a.addAll(materialsJson(pk, name.equals("framelist") ? "frames" : "pasters", 0));
                    }
                }
                out.add("data", a);
                return;
            }
            case "frameinfo": {
                JsonArray a = new JsonArray();
                for (String id : r.list("ids")) {
                    for (JsonObject pk : store.packages) {
                        a.addAll(materialsJson(pk, "frames", parseLong(id)));
                        a.addAll(materialsJson(pk, "pasters", parseLong(id)));
                    }
                }
                out.add("data", a);
                return;
            }

            // ---------------------------------------------------------- topic headers, follow news, activities, games
            case "tagcategoryslist": {
                final Topic of = store.topics.get(r.lng("type"));
                List<Topic> l = topicsByFollowers();
                if (of != null) {
                    l.remove(of);
                    Collections.sort(l, new Comparator<Topic>() {
                        @Override
                        public int compare(Topic a, Topic b) {
                            return sharedFollowers(of, b) - sharedFollowers(of, a);
                        }
                    });
                    l.add(0, of);
                }
                JsonArray a = new JsonArray();
                for (Topic t : l) {
                    a.add(topicJson(t, r.viewer()));
                }
                out.add("data", a);
                return;
            }
            case "tagcategorysshulink": {
                JsonArray a = new JsonArray();
                for (Post p : postsByLikes(r.lng("type"))) {
                    a.add(hotPostJson(p));
                }
                out.add("data", a);
                return;
            }
            case "hotarea": {
                JsonArray boxes = new JsonArray();
                for (Topic t : topicsByFollowers()) {
                    JsonArray a = new JsonArray();
                    for (Post p : postsByLikes(t.id)) {
                        if (a.size() < 4) {
                            a.add(hotPostJson(p));
                        }
                    }
                    if (a.size() > 0) {
                        JsonObject box = new JsonObject();
                        box.addProperty("title", t.name);
                        box.add("list", a);
                        boxes.add(box);
                    }
                }
                out.add("data", boxes);
                return;
            }
            case "dynamicfollow": {
                User v = r.requireUser();
                JsonArray a = new JsonArray();
                for (Post p : store.newestFirst()) {
                    Topic t = store.topics.get(p.tagId);
                    if (a.size() < PAGE && t != null && v.followingUsers.contains(p.authorId)) {
                        JsonObject o = new JsonObject();
                        o.add("tag", topicTagJson(t));
                        o.add("user", userJson(store.users.get(p.authorId), v, false));
                        a.add(o);
                    }
                }
                out.add("data", a);
                return;
            }
            case "activityhot": {
                JsonArray a = new JsonArray();
                for (JsonObject act : store.activities) {
                    a.add(activityJson(act));
                }
                out.add("data", a);
                return;
            }
            case "activityinfo": {
                for (JsonObject act : store.activities) {
                    if (act.get("ID").getAsLong() == r.lng("id")) {
                        out.add("data", activityJson(act));
                        return;
                    }
                }
                throw new ApiError(FeedApiServer.FAILED, "no such activity " + r.str("id"));
            }
            case "gamehot":
            case "gameplayed": {
                User v = name.equals("gameplayed") ? r.requireUser() : r.viewer();
                final Map<Long, Integer> plays = new java.util.HashMap<Long, Integer>();
                for (User u : store.users.values()) {
                    for (Long id : u.played) {
                        plays.merge(id, 1, Integer::sum);
                    }
                }
                List<JsonObject> l = new ArrayList<JsonObject>();
                if (name.equals("gameplayed")) {
                    for (Long id : v.played) {
                        l.add(store.games.get((int) (id - 1)));
                    }
                } else {
                    l.addAll(store.games);
                    Collections.sort(l, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return plays.getOrDefault(b.get("ID").getAsLong(), 0) - plays.getOrDefault(a.get("ID").getAsLong(), 0);
                        }
                    });
                }
                JsonArray a = new JsonArray();
                for (JsonObject g : l) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", g.get("ID").getAsLong());
                    o.addProperty("name", optString(g, "name"));
                    o.addProperty("desc", optString(g, "desc"));
                    o.addProperty("icon", "");
                    o.addProperty("shulink", appLink("webview", "url", server.base() + "/h5app/game/" + g.get("ID").getAsLong() + ".html"));
                    a.add(o);
                }
                out.add("data", a);
                return;
            }
            case "gameplay": {
                User u = r.requireUser();
                long id = r.lng("game_id");
                if (id < 1 || id > store.games.size()) {
                    throw new ApiError(FeedApiServer.FAILED, "no such game " + r.str("game_id"));
                }
                u.played.remove(id);
                u.played.add(0, id);
                return;
            }
            case "user_coingive": {
                User u = r.requireUser();
                User to = store.users.containsKey(r.lng("uid")) ? store.users.get(r.lng("uid")) : store.userByHelloUid(r.lng("uid"));
                if (to == null || to.id == u.id) {
                    throw new ApiError(FeedApiServer.FAILED, "no such user " + r.str("uid"));
                }
                if (u.rewarded.contains("give:" + to.id)) {
                    throw new ApiError(FeedApiServer.FAILED, "已经送过了");
                }
                if (u.coin < 1) {
                    throw new ApiError(FeedApiServer.FAILED, "金币不足");
                }
                u.rewarded.add("give:" + to.id);
                u.coin--;
                to.coin++;
                out.add("data", coinData("送给 " + to.name + " 1 个金币"));
                return;
            }
            case "room_coingoods": {
                // the coins are the session user's when there is one
                User u = r.viewer();
                JsonArray goods = new JsonArray();
                for (JsonObject item : store.roomGoods) {
                    JsonObject o = new JsonObject();
                    o.addProperty("item_id", optString(item, "ID"));
                    o.addProperty("coin", item.get("coin").getAsInt());
                    o.addProperty("goldfs", item.get("goldfs").getAsInt());
                    goods.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("goods", goods);
                d.addProperty("coin", u == null ? 0 : u.coin);
                out.add("data", d);
                return;
            }
            case "room_coinexchange": {
                User u = r.requireUser();
                JsonObject item = null;
                for (JsonObject o : store.roomGoods) {
                    item = optString(o, "ID").equals(r.str("item_id")) ? o : item;
                }
                if (item == null) {
                    throw new ApiError(FeedApiServer.FAILED, "no such item " + r.str("item_id"));
                }
                long price = item.get("coin").getAsLong();
                if (u.coin < price) {
                    throw new ApiError(FeedApiServer.FAILED, "金币不足");
                }
                // the gold is the voice side's balance (type 1), which the rewards page reads back
                if (!Accounts.addBalance((int) u.helloUid, 1, item.get("goldfs").getAsInt())) {
                    throw new ApiError(FeedApiServer.FAILED, "no voice account " + u.helloUid);
                }
                u.coin -= price;
                out.addProperty("message", "兑换成功");
                return;
            }
            default:
                throw new ApiError(FeedApiServer.FAILED, "unknown path " + name);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject menuItem(String text, String type, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("type", type);
        o.addProperty("action", action);
        o.addProperty("alert_confirm_text", "确定");
        o.addProperty("message", "确定" + text + "？");
        return o;
    }

    private static JsonObject menuAction(String text, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("action", action);
        return o;
    }

    /** The notification tabs: "up" (likes and ups), "comment", "friend" (follows). */
    private static boolean messageOfTab(String tab, String type) {
        if ("up".equals(tab)) {
            return type.equals("like") || type.equals("post_up") || type.equals("comment_up");
        }
        if ("comment".equals(tab)) {
            return type.equals("comment");
        }
        if ("friend".equals(tab)) {
            return type.equals("follow");
        }
        return true;
    }

    private List<String> sharedTopicNames(User a, User b) {
        List<String> l = new ArrayList<String>();
        for (Long t : a.followingTags) {
            if (b.followingTags.contains(t) && store.topics.containsKey(t)) {
                l.add(store.topics.get(t).name);
            }
        }
        return l;
    }

    /** Shared topics out of the topics either follows, as a percentage. */
    private int matchValue(User a, User b) {
        java.util.Set<Long> all = new java.util.HashSet<Long>(a.followingTags);
        all.addAll(b.followingTags);
        return all.isEmpty() ? 0 : 100 * sharedTopicNames(a, b).size() / all.size();
    }

    /** A link as the app's link handler (ShulinkProcessor) opens it: the action and its JSON argument. */
    private static String appLink(String action, String key, Object value) {
        JsonObject arg = new JsonObject();
        arg.add(key, new com.google.gson.Gson().toJsonTree(value));
        try {
            return "demoapp://demoapp.example?" + action + "#" + java.net.URLEncoder.encode(arg.toString(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A link as the app's own link handler (FsLinkDispatcher) opens it: its json command naming the action. */
    private static String jsonLink(String action) {
        JsonObject arg = new JsonObject();
        arg.addProperty("action", action);
        return "drarario://fanshuapp.com?json#" + java.net.URLEncoder.encode(arg.toString(), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String keep(Req r, String k, String old) {
        return r.params.containsKey(k) ? r.str(k) : old;
    }

    private String keyOf(String urlOrKey) {
        String prefix = server.base() + "/files/";
        return urlOrKey.startsWith(prefix) ? urlOrKey.substring(prefix.length()) : urlOrKey;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i]) : 0;
            long q = i < y.length ? parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The rooms on the voice linkd (none while it has not started), fullest first. */
    private static List<Store.Room> voiceRooms() {
        LinkdServer linkd = LinkdServer.running();
        return linkd == null ? new ArrayList<Store.Room>() : linkd.store.rooms();
    }

    /** uid 0 (or none) means the session's user. */
    private User userParam(Req r, String key) throws ApiError {
        long uid = r.lng(key);
        if (uid <= 0 && r.lng("hello_uid") > 0) {
            User u = store.userByHelloUid(r.lng("hello_uid"));
            if (u == null) {
                throw new ApiError(FeedApiServer.FAILED, "no such user " + r.str("hello_uid"));
            }
            return u;
        }
        if (uid <= 0) {
            return r.requireUser();
        }
        User u = store.users.get(uid);
        if (u == null) {
            throw new ApiError(FeedApiServer.FAILED, "no such user " + uid);
        }
        return u;
    }

    private Post post(Req r) throws ApiError {
        Post p = store.posts.get(r.lng("post_id"));
        if (p == null) {
            throw new ApiError(FeedApiServer.FAILED, "no such post " + r.str("post_id"));
        }
        return p;
    }

    private Comment comment(Req r) throws ApiError {
        Comment c = store.comments.get(r.lng("comment_id"));
        if (c == null) {
            throw new ApiError(FeedApiServer.FAILED, "no such comment " + r.str("comment_id"));
        }
        return c;
    }

    private static JsonObject coinData(String message) {
        JsonObject toast = new JsonObject();
        toast.addProperty("status", 0);
        toast.addProperty("message", message);
        toast.addProperty("detail", "");
        toast.addProperty("permission", 1);
        JsonObject d = new JsonObject();
        d.add("toast", toast);
        return d;
    }

    private void createPost(String name, Req r, User u) throws ApiError {
        String type;
        switch (name) {
            case "post_create":
                type = "article";
                break;
            case "post_createaudio":
                type = "audio";
                break;
            case "post_createphoto":
                type = "photo";
                break;
            case "post_createvideo":
                type = "video";
                break;
            case "post_repost":
                type = "repost";
                break;
            default:
                type = "tiezi";
                break;
        }
        String content = name.equals("post_createphoto") ? r.str("desc") : r.str("content");
        // a voice post's one text is its title (ReleaseAudioActivity's 语音标题), which the app sends as content
        boolean audio = name.equals("post_createaudio");
        Post p = store.addPost(u, type, audio ? content : r.str("title"), audio ? "" : content, r.lng("tag_id"));
        p.images.addAll(r.list(name.equals("post_createphoto") ? "img" : "imgs"));
        if (name.equals("post_create")) {
            p.images.addAll(richImages(content));
        }
        if (type.equals("tiezi")) {
            // the feed lists a group post by its images: tiezi0 text (and one image), tiezi1 one image, tiezi2, tieziN
            int n = p.images.size();
            p.type = n <= 1 ? (content.isEmpty() && n == 1 ? "tiezi1" : "tiezi0") : n == 2 ? "tiezi2" : "tieziN";
        }
        p.audios.addAll(r.list("audios"));
        for (String d : r.list("audios_duration")) {
            p.audioDurations.add((int) parseLong(d));
        }
        p.video = r.str("url");
        if (!r.str("cover").isEmpty()) {
            p.images.add(0, r.str("cover"));
        }
        p.frame = r.str("frame");
        p.width = r.integer("width", 0);
        p.height = r.integer("height", 0);
        p.location = r.str("location");
        p.latitude = r.dbl("latitude");
        p.longitude = r.dbl("longitude");
        if (name.equals("post_repost")) {
            Post old = store.posts.get(r.lng("r_post"));
            if (old == null) {
                store.posts.remove(p.id);
                throw new ApiError(FeedApiServer.FAILED, "no such post " + r.str("r_post"));
            }
            p.repostOf = old.id;
        }
        if (p.title.isEmpty() && p.content.isEmpty() && p.images.isEmpty() && p.audios.isEmpty()
                && p.video.isEmpty() && p.repostOf == 0) {
            store.posts.remove(p.id);
            throw new ApiError(FeedApiServer.FAILED, "the post is empty");
        }
    }

    /** The text of a rich-text body (a JSON array of text/image/link nodes), or the body itself. */
    static String plainText(String content) {
        JsonElement e = content.startsWith("[") ? FeedApiServer.parse(content) : null;
        if (e == null || !e.isJsonArray()) {
            return content;
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement n : e.getAsJsonArray()) {
            if (n.isJsonObject() && n.getAsJsonObject().has("text")) {
                sb.append(n.getAsJsonObject().get("text").getAsString()).append('\n');
            }
        }
        return sb.toString().trim();
    }

    private static List<String> richImages(String content) {
        List<String> l = new ArrayList<String>();
        JsonElement e = content.startsWith("[") ? FeedApiServer.parse(content) : null;
        if (e != null && e.isJsonArray()) {
            for (JsonElement n : e.getAsJsonArray()) {
                if (n.isJsonObject() && "image".equals(optString(n.getAsJsonObject(), "type"))) {
                    l.add(optString(n.getAsJsonObject(), "url"));
                }
            }
        }
        return l;
    }

    private static String optString(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private boolean inLine(String name, Req r, Post p, User v) {
        switch (name) {
            case "tagposts":
            case "originalposts":
            case "jingxuanposts":
            case "timeline":
                return r.lng("tag_id") <= 0 || p.tagId == r.lng("tag_id");
            case "tag_themeline":
                return (r.lng("tag_id") <= 0 || p.tagId == r.lng("tag_id")) && themeHas(r.lng("tag_id"), r.lng("theme_id"), p);
            case "userposts":
                return p.authorId == (r.lng("uid") > 0 ? r.lng("uid") : (v == null ? -1 : v.id));
            case "post_followline":
                return v.followingUsers.contains(p.authorId);
            case "followtaganduserline":
                return v.followingUsers.contains(p.authorId) || v.followingTags.contains(p.tagId);
            default:
                return !blocked(v, p);
        }
    }

    /** Whether the group's theme of that id lists the post: a theme naming no post types lists all. */
    private boolean themeHas(long tagId, long themeId, Post p) {
        Topic t = store.topics.get(tagId);
        for (FeedStore.Theme theme : t == null ? Collections.<FeedStore.Theme>emptyList() : t.themes) {
            if (theme.id == themeId) {
                return theme.types.isEmpty() || theme.types.contains(p.type);
            }
        }
        return true;
    }

    /** What the viewer said it is not interested in: the post, its author or its topic. */
    private static boolean blocked(User v, Post p) {
        return v != null && (v.blocked.contains("post:" + p.id) || v.blocked.contains("user:" + p.authorId)
                || v.blocked.contains("tag:" + p.tagId));
    }

    /** head_id: posts newer than it (prepended); tail_id: posts older than it (appended); neither: the first page. */
    private void headTail(List<Post> newestFirst, Req r, User v, JsonObject out) {
        long head = r.lng("head_id");
        long tail = r.lng("tail_id");
        List<Post> sel = new ArrayList<Post>();
        String append;
        if (tail > 0) {
            append = "tail";
            for (Post p : newestFirst) {
                if (p.id < tail && sel.size() < PAGE) {
                    sel.add(p);
                }
            }
        } else if (head > 0) {
            append = "head";
            for (Post p : newestFirst) {
                if (p.id > head && sel.size() < PAGE) {
                    sel.add(p);
                }
            }
        } else {
            append = "flush";
            sel.addAll(newestFirst.subList(0, Math.min(PAGE, newestFirst.size())));
        }
        out.add("data", postsData(sel, append, v));
    }

    private JsonObject postsData(List<Post> list, String append, User v) {
        JsonArray a = new JsonArray();
        for (Post p : list) {
            a.add(postJson(p, v, false));
        }
        JsonObject d = new JsonObject();
        d.add("posts", a);
        d.addProperty("append", append);
        d.add("insert", new JsonArray());
        return d;
    }

    private List<Topic> topicsByFollowers() {
        List<Topic> l = new ArrayList<Topic>(store.topics.values());
        Collections.sort(l, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                int c = b.followers.size() - a.followers.size();
                return c != 0 ? c : Long.compare(a.id, b.id);
            }
        });
        return l;
    }

    private List<Topic> newestTopics() {
        List<Topic> l = new ArrayList<Topic>(store.topics.values());
        Collections.reverse(l);
        return l;
    }

    private List<User> matchCandidates(User me) {
        List<User> l = new ArrayList<User>();
        for (User u : store.users.values()) {
            if ((me == null || u.id != me.id) && "1".equals(u.allowMatch)
                    && (me == null || me.matchGender == 0 || u.gender == me.matchGender)) {
                l.add(u);
            }
        }
        return l;
    }

    /** The user's invitation code: the id in base 36. */
    private static String masterCode(User u) {
        return Long.toString(u.id, 36).toUpperCase(Locale.US);
    }

    private static String yuan(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    /** A value named in a link's params: a JSON object or key=value pairs. */
    private static String paramOf(String params, String key) {
        JsonElement e = params.startsWith("{") ? FeedApiServer.parse(params) : null;
        if (e != null && e.isJsonObject()) {
            return optString(e.getAsJsonObject(), key);
        }
        for (String pair : params.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    private JsonObject shopItem(String id) {
        for (JsonObject o : store.shopItems) {
            if (optString(o, "ID").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** A shop item as the store lists it; time set: one of the user's exchanges. */
    private JsonObject shopItemJson(JsonObject item, User u, long time) {
        int n = 0;
        if (u != null) {
            for (long[] x : u.exchanges) {
                n += x[0] == item.get("ID").getAsLong() ? 1 : 0;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("item_id", optString(item, "ID"));
        o.addProperty("title", optString(item, "title"));
        o.addProperty("cover", optString(item, "cover"));
        o.addProperty("open", 1);
        o.addProperty("type", "exchange");
        o.addProperty("coin", item.get("coin").getAsLong());
        o.addProperty("message", optString(item, "desc"));
        o.addProperty("exchange_num", n);
        if (time > 0) {
            o.addProperty("time", FeedStore.date(time));
            o.addProperty("succ", "兑换成功");
        }
        return o;
    }

    private JsonObject packageJson(JsonObject pk) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", optString(pk, "ID"));
        o.addProperty("title", optString(pk, "title"));
        o.addProperty("author", optString(pk, "author"));
        o.addProperty("desc", optString(pk, "desc"));
        JsonArray all = materialsJson(pk, "frames", 0);
        all.addAll(materialsJson(pk, "pasters", 0));
        o.addProperty("cover", all.size() == 0 ? "" : all.get(0).getAsJsonObject().get("frame_small").getAsString());
        return o;
    }

    /** The package's frames or pasters (only the one with that id when id is above 0). */
    private JsonArray materialsJson(JsonObject pk, String kind, long id) {
        JsonArray a = new JsonArray();
        for (JsonElement e : pk.getAsJsonArray(kind)) {
            JsonObject m = e.getAsJsonObject();
            if (id > 0 && m.get("ID").getAsLong() != id) {
                continue;
            }
            String url = server.fileUrl("material/" + m.get("ID").getAsLong() + ".png");
            JsonObject o = new JsonObject();
            o.addProperty("ID", m.get("ID").getAsLong());
            o.addProperty("set_id", parseLong(optString(pk, "ID")));
            o.addProperty("del", "0");
            o.addProperty("frame_url", url);
            o.addProperty("frame_small", url);
            o.addProperty("frame_title", optString(m, "title"));
            o.addProperty("frame_type", "png");
            o.addProperty("frame_date", FeedStore.date(store.created));
            o.addProperty("desc", optString(pk, "desc"));
            o.addProperty("type", optString(m, "type"));
            a.add(o);
        }
        return a;
    }

    private int sharedFollowers(Topic a, Topic b) {
        int n = 0;
        for (Long id : a.followers) {
            n += b.followers.contains(id) ? 1 : 0;
        }
        return n;
    }

    /** A topic's posts (all posts when tagId is 0), most liked first. */
    private List<Post> postsByLikes(long tagId) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : store.newestFirst()) {
            if (tagId <= 0 || p.tagId == tagId) {
                l.add(p);
            }
        }
        Collections.sort(l, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return b.likers.size() - a.likers.size();
            }
        });
        return l;
    }

    private JsonObject hotPostJson(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("title", p.title.isEmpty() ? plainText(p.content) : p.title);
        o.addProperty("cover", p.images.isEmpty() ? "" : server.fileUrl(p.images.get(0)));
        o.addProperty("link", server.base() + "/h5app/post/" + p.id + ".html");
        return o;
    }

    private JsonObject topicTagJson(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("term_id", String.valueOf(t.id));
        o.addProperty("type", "tag");
        o.addProperty("name", t.name);
        o.addProperty("cover", t.cover);
        o.addProperty("ugc", 1);
        return o;
    }

    private JsonObject activityJson(JsonObject act) {
        Topic t = store.topicByName(optString(act, "topic"));
        JsonObject o = new JsonObject();
        o.addProperty("ID", act.get("ID").getAsLong());
        o.addProperty("title", optString(act, "title"));
        o.addProperty("desc", optString(act, "desc"));
        o.addProperty("img", t == null ? "" : t.cover);
        o.addProperty("posts_num", t == null ? 0 : store.topicPostCount(t));
        o.addProperty("order", act.get("ID").getAsInt());
        JsonArray links = new JsonArray();
        if (t != null) {
            JsonObject l = new JsonObject();
            l.addProperty("img", t.cover);
            l.addProperty("url", server.base() + "/h5app/topic/" + t.id + ".html");
            links.add(l);
        }
        o.add("links", links);
        return o;
    }

    // ------------------------------------------------------------------ JSON views

    private JsonObject level(User u) {
        int posts = store.postCount(u);
        JsonObject l = new JsonObject();
        l.addProperty("level", 1 + posts / 5);
        l.addProperty("molecular", posts % 5);
        l.addProperty("denominator", 5);
        return l;
    }

    JsonObject userJson(User u, User viewer, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", u.id);
        o.addProperty("display_name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("sign", u.sign);
        o.addProperty("login_type", u.loginType);
        o.addProperty("hello_uid", u.helloUid);
        o.addProperty("hello_id", u.helloUid);
        o.addProperty("im_username", "u" + u.id);
        o.add("level", level(u));
        o.addProperty("following", viewer != null && viewer.followingUsers.contains(u.id) ? 1 : 0);
        o.addProperty("coin_give_status", viewer != null && viewer.rewarded.contains("give:" + u.id) ? 1 : 0);
        if (full) {
            o.addProperty("registered", FeedStore.date(u.registered));
            o.addProperty("post_count", store.postCount(u));
            o.addProperty("like_count", u.liked.size());
            o.addProperty("follow_tag_count", u.followingTags.size());
            o.addProperty("follow_user_count", u.followingUsers.size());
            o.addProperty("follow_count", u.followingTags.size() + u.followingUsers.size());
            o.addProperty("fans_count", store.fansCount(u));
            if (u == viewer) {
                o.addProperty("exp", u.exp);
                o.addProperty("rexp", u.rexp);
                o.addProperty("coin", u.coin);
                o.addProperty("gold", String.valueOf(u.gold));
                o.addProperty("money", yuan(u.money));
            }
        }
        return o;
    }

    private JsonObject imUserJson(User u) {
        JsonObject o = userJson(u, null, false);
        o.addProperty("uid", u.id);
        o.addProperty("nickname", u.name);
        return o;
    }

    private JsonObject profileJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("displayName", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("updateGenderStatus", 1);
        o.addProperty("sign", u.sign);
        o.addProperty("level", String.valueOf(level(u).get("level").getAsInt()));
        o.addProperty("birthday", u.birthday);
        o.addProperty("age", age(u.birthday));
        o.addProperty("cover", u.album.isEmpty() ? u.avatar : server.fileUrl(u.album.get(0)));
        o.addProperty("interest", u.interest);
        o.addProperty("height", u.height);
        o.add("emotionStatus", value("emotion", u.emotion));
        o.add("chatObj", value("chatObj", u.chatObj));
        JsonObject province = new JsonObject();
        province.addProperty("region_id", u.province);
        province.addProperty("region_name", regionName(u.province));
        JsonObject city = new JsonObject();
        city.addProperty("region_id", u.city);
        city.addProperty("region_name", regionName(u.city));
        JsonObject region = new JsonObject();
        region.add("province", province);
        region.add("city", city);
        o.add("region", region);
        o.add("property", new JsonArray());
        o.add("identity", new JsonArray());
        return o;
    }

    /** The choice of profile/gettabs' list tab with this id; an unset choice has id 0. */
    private JsonObject value(String tab, String id) {
        for (JsonElement e : store.profileTabs.getAsJsonArray(tab)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "0");
        o.addProperty("value", "");
        return o;
    }

    /** The name of a province or city id of profile/gettabs; a name (upload/position's city) stays as it is. */
    private String regionName(String id) {
        for (JsonElement p : store.profileTabs.getAsJsonArray("region")) {
            JsonArray both = p.getAsJsonObject().getAsJsonArray("city").deepCopy();
            both.add(p);
            for (JsonElement e : both) {
                if (e.getAsJsonObject().get("region_id").getAsString().equals(id)) {
                    return e.getAsJsonObject().get("region_name").getAsString();
                }
            }
        }
        return "0".equals(id) ? "" : id;
    }

    private static String age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return "";
        }
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private JsonObject matchJson(User u, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.id);
        o.addProperty("helloUid", u.helloUid);
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickname", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("age", parseLong(age(u.birthday)));
        o.addProperty("cover", u.album.isEmpty() ? u.avatar : server.fileUrl(u.album.get(0)));
        o.addProperty("followStatus", me != null && me.followingUsers.contains(u.id));
        o.addProperty("sign", u.sign);
        o.addProperty("distance", "");
        o.addProperty("alive", "");
        return o;
    }

    JsonObject topicJson(Topic t, User v) {
        JsonObject o = new JsonObject();
        o.addProperty("term_id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("description", t.description);
        o.addProperty("desc", t.description);
        o.addProperty("cover", t.cover);
        o.addProperty("big_cover", t.cover);
        o.addProperty("num", store.topicPostCount(t));
        o.addProperty("count", store.topicPostCount(t));
        o.addProperty("follow_num", t.followers.size());
        o.addProperty("update_time", FeedStore.date(store.topicUpdated(t)));
        o.addProperty("following", v != null && t.followers.contains(v.id) ? 1 : 0);
        o.addProperty("ugc", 1);
        o.addProperty("can_share", 1);
        o.addProperty("share_url", server.base() + "/h5app/topic/" + t.id + ".html");
        JsonObject ugc = new JsonObject();
        ugc.addProperty("video", 1);
        ugc.addProperty("photo", 1);
        ugc.addProperty("camera", 1);
        ugc.addProperty("article", 1);
        ugc.addProperty("audio", 1);
        o.add("ugc_option", ugc);
        JsonArray themes = new JsonArray();
        for (FeedStore.Theme theme : t.themes) {
            JsonObject th = new JsonObject();
            th.addProperty("theme_id", theme.id);
            th.addProperty("theme_name", theme.name);
            th.addProperty("view", theme.view);
            th.addProperty("dot", 0);
            themes.add(th);
        }
        o.add("theme", themes);
        return o;
    }

    JsonObject postJson(Post p, User v, boolean withRepost) {
        User author = store.users.get(p.authorId);
        Topic topic = store.topics.get(p.tagId);
        JsonObject o = new JsonObject();
        o.addProperty("ID", p.id);
        o.addProperty("post_type", p.type);
        o.addProperty("post_title", p.title);
        String text = plainText(p.content);
        o.addProperty("post_content", text);
        o.addProperty("post_excerpt", text.length() > 100 ? text.substring(0, 100) : text);
        o.addProperty("share_excerpt", text.length() > 100 ? text.substring(0, 100) : text);
        o.addProperty("post_url", server.base() + "/h5app/post/" + p.id + ".html");
        o.addProperty("share_url", server.base() + "/h5app/post/" + p.id + ".html");
        o.addProperty("post_date", FeedStore.date(p.created));
        o.addProperty("date", FeedStore.date(p.created));
        String image = p.images.isEmpty() ? "" : server.fileUrl(p.images.get(0));
        o.addProperty("post_image", image);
        o.addProperty("post_image_medium", image);
        o.addProperty("post_image_small", image);
        o.addProperty("image_width", p.width);
        o.addProperty("image_height", p.height);
        o.addProperty("image_format", image.toLowerCase(Locale.US).endsWith(".gif") ? "gif" : "");
        o.addProperty("tag_id", p.tagId);
        o.addProperty("tag", topic == null ? "" : topic.name);
        o.addProperty("tag_cover", topic == null ? "" : topic.cover);
        o.addProperty("tag_following", topic != null && v != null && topic.followers.contains(v.id) ? 1 : 0);
        if (topic != null) {
            o.add("post_tag", topicJson(topic, v));
        }
        o.addProperty("comment_count", p.comments.size());
        o.addProperty("like_count", p.likers.size());
        o.addProperty("ups", p.uppers.size());
        o.addProperty("views", p.views);
        o.addProperty("liked", v != null && p.likers.contains(v.id) ? 1 : 0);
        o.addProperty("is_up", v != null && p.uppers.contains(v.id) ? 1 : 0);
        o.addProperty("can_share", 1);
        if (author != null) {
            o.addProperty("post_author_id", author.id);
            o.addProperty("post_author_name", author.name);
            o.addProperty("post_author_avatar", author.avatar);
            o.add("post_author_level", level(author));
            o.add("post_author", userJson(author, v, false));
        }
        o.addProperty("location", p.location);
        o.addProperty("latitude", p.latitude);
        o.addProperty("longitude", p.longitude);
        JsonObject meta = new JsonObject();
        meta.addProperty("post_id", p.id);
        meta.addProperty("type", p.type);
        meta.addProperty("frame", p.frame);
        JsonArray images = new JsonArray();
        JsonArray formats = new JsonArray();
        for (String k : p.images) {
            images.add(server.fileUrl(k));
            formats.add(k.toLowerCase(Locale.US).endsWith(".gif") ? "gif" : "jpg");
        }
        meta.add("images", images);
        meta.add("images_format", formats);
        JsonArray audios = new JsonArray();
        int total = 0;
        for (int i = 0; i < p.audios.size(); i++) {
            JsonObject a = new JsonObject();
            int d = i < p.audioDurations.size() ? p.audioDurations.get(i) : 0;
            total += d;
            a.addProperty("file", server.fileUrl(p.audios.get(i)));
            a.addProperty("duration", d);
            audios.add(a);
        }
        meta.add("audios", audios);
        meta.addProperty("duration", String.valueOf(total));
        meta.addProperty("direct_link", p.video);
        o.add("meta", meta);
        if (p.repostOf > 0) {
            Post old = store.posts.get(p.repostOf);
            if (old != null && withRepost || old != null && old.repostOf == 0) {
                o.add("repost", postJson(old, v, false));
            }
        }
        JsonArray god = new JsonArray();
        for (Long id : p.comments) {
            Comment c = store.comments.get(id);
            if (c != null && c.god) {
                god.add(commentJson(c, v));
            }
        }
        o.add("god_comments", god);
        return o;
    }

    JsonObject commentJson(Comment c, User v) {
        User u = store.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("comment_ID", c.id);
        o.addProperty("user_id", c.userId);
        o.addProperty("comment_content", c.content);
        o.addProperty("comment_date", FeedStore.date(c.created));
        o.addProperty("comment_post_ID", String.valueOf(c.postId));
        o.addProperty("floor", c.floor);
        o.addProperty("ups", c.uppers.size());
        o.addProperty("is_up", v != null && c.uppers.contains(v.id) ? 1 : 0);
        o.addProperty("god", c.god ? 1 : 0);
        JsonArray imgs = new JsonArray();
        for (String k : c.images) {
            imgs.add(server.fileUrl(k));
        }
        o.add("comment_img", imgs);
        o.add("comment_large_img", imgs);
        JsonArray audios = new JsonArray();
        for (int i = 0; i < c.audios.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("file", server.fileUrl(c.audios.get(i)));
            a.addProperty("duration", i < c.audioDurations.size() ? c.audioDurations.get(i) : 0);
            audios.add(a);
        }
        o.add("audios", audios);
        if (u != null) {
            o.addProperty("post_author_name", u.name);
            o.addProperty("post_author_avatar", u.avatar);
            o.addProperty("post_author_level", String.valueOf(level(u).get("level").getAsInt()));
            o.add("user", userJson(u, v, false));
        }
        return o;
    }

    // ------------------------------------------------------------------ H5 pages

    String page(String path, Map<String, String> params) {
        String title;
        StringBuilder body = new StringBuilder();
        if (path.startsWith("/post/")) {
            Post p = store.posts.get(parseLong(path.substring(6).replace(".html", "")));
            if (p == null) {
                title = "帖子不存在";
            } else {
                title = p.title.isEmpty() ? "帖子 " + p.id : p.title;
                User a = store.users.get(p.authorId);
                body.append("<p class=\"author\">").append(esc(a == null ? "" : a.name)).append(" · ")
                        .append(FeedStore.date(p.created)).append("</p>");
                for (String line : plainText(p.content).split("\n")) {
                    body.append("<p>").append(esc(line)).append("</p>");
                }
                for (String k : p.images) {
                    body.append("<img src=\"").append(esc(server.fileUrl(k))).append("\" style=\"max-width:100%\">");
                }
                body.append("<p>").append(p.comments.size()).append(" 评论 · ").append(p.likers.size()).append(" 喜欢</p>");
            }
        } else if (path.startsWith("/topic/")) {
            Topic t = store.topics.get(parseLong(path.substring(7).replace(".html", "")));
            title = t == null ? "话题不存在" : t.name;
            if (t != null) {
                body.append("<p>").append(esc(t.description)).append("</p>");
            }
        } else if (path.startsWith("/game/")) {
            long id = parseLong(path.substring(6).replace(".html", ""));
            JsonObject g = id >= 1 && id <= store.games.size() ? store.games.get((int) id - 1) : null;
            title = g == null ? "游戏不存在" : optString(g, "name");
            if (g != null) {
                body.append("<p>").append(esc(optString(g, "desc"))).append("</p>");
            }
        } else {
            title = pageTitle(path, params);
            body.append("<p>").append(esc(path)).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String pageTitle(String path, Map<String, String> params) {
        if (path.contains("agreement")) {
            return "用户协议";
        }
        if (path.contains("yinsibaohu")) {
            return "隐私保护";
        }
        if (path.contains("userlegal")) {
            return "用户守则";
        }
        if (path.contains("wallet")) {
            return "钱包";
        }
        if ("task".equals(params.get("page"))) {
            return "任务";
        }
        if (path.startsWith("/help/")) {
            return "帮助";
        }
        return "页面";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
