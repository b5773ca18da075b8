/*
 * Backend stand-in (test code): the app's backend can't be had, so tests and the start talk to this plain
 * in-memory HTTP server on a loopback port. Every path gets the envelope com.pelrirex.api.dao.Response reads,
 * {"code":0,"msg":"","data":...}. What the app sends (query, form and multipart fields) is kept per path and
 * reads are answered from it: a sign-in answers a user made from the phone it was given, an add/send/create
 * stores an item, a list returns the seed items (seed.json, beside this file) and what was stored.
 * No secret, token or signature is checked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendServer extends Dispatcher {
    /** Sent with every request (BaseManager.filterQueryMap2): kept in received(), left out of stored items. */
    private static final List<String> PROTOCOL = Arrays.asList("uuid", "time", "tuid", "token", "ip", "v", "p");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; ?filename=\"([^\"]*)\")?");

    private static BackendServer shared;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, List<JsonObject>> stored = new HashMap<>(); // items by directory ("dd/store_card")
    private final Map<String, JsonObject> users = new HashMap<>(); // User by phone
    private final Map<String, JsonObject> errors = new HashMap<>();
    private JsonObject seed;
    private int nextId = 1000;

    /**
     * The one stand-in of this run, started on first use: the app's Retrofit services keep the base URL they were
     * first built with, so every test and the start talk to the same server.
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = new BackendServer();
            shared.start();
        }
        return shared;
    }

    /** Starts on a free loopback port and returns the base URL to hand to ApiConfig.setBaseUrl. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/standin/seed.json")), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        return baseUrl();
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Answers the next request on path (as DdApiService names it, without a leading "/") with this failure code. */
    public synchronized void answerError(String path, int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", JsonNull.INSTANCE);
        errors.put(path, body);
    }

    /** The fields of every request received on path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return received.computeIfAbsent(path, k -> new ArrayList<>());
    }

    /** The fields of the last request received on path. */
    public synchronized Map<String, String> last(String path) {
        List<Map<String, String>> all = received(path);
        return all.get(all.size() - 1);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        Map<String, String> in = fields(request);
        received(path).add(in);
        JsonObject body = errors.remove(path);
        if (body == null) {
            body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("msg", "");
            body.add("data", answer(path, in));
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private JsonElement answer(String path, Map<String, String> in) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String dir = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        JsonObject self = userByUid(in.get("tuid"));
        if (path.equals("token")) {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "access-" + nextId++);
            token.addProperty("token_type", "Bearer");
            token.addProperty("expires_in", 7200);
            token.addProperty("expires_at", System.currentTimeMillis() / 1000 + 7200);
            token.add("constant", seed.get("dd/get_dd_constant")); // TokenInfo carries the constants the tab pages read
            return token;
        }
        if (name.equals("signin") || path.equals("dd/account/phone/bind")) {
            // WeChat sign-in gives no phone: the account carries the placeholder phone until one is bound.
            String phone = in.containsKey("phone") ? in.get("phone") : "19999999999";
            return signIn(phone, path.endsWith("bind") ? self : null);
        }
        if (path.equals("dd/reception/open_auth") && self != null) {
            // The intake form opens: its fields go into the member, whose form is then open.
            for (Map.Entry<String, JsonElement> e : item(in).entrySet())
                self.getAsJsonObject("user").add(e.getKey(), e.getValue());
            self.getAsJsonObject("user").addProperty("reception_open", 1);
            return item(in);
        }
        if (name.equals("cert_upload") && self != null) {
            // A certification sent: the member's certificate of its kind (1 card, 3 unit, 4 real name) is under review.
            JsonObject user = self.getAsJsonObject("user"), cert = item(in);
            cert.addProperty("status", 1);
            if (!user.has("certificate"))
                user.add("certificate", new JsonObject());
            user.getAsJsonObject("certificate").add(in.get("cert_type").equals("1") ? "card" : in.get("cert_type").equals("3") ? "unit" : "cert", cert);
            return new JsonObject();
        }
        if (path.equals("dd/account/add_userinfo") && self != null) {
            // The profile is filled in: its fields go into the user, who has no registration step left.
            for (Map.Entry<String, JsonElement> e : item(in).entrySet())
                self.getAsJsonObject("user").add(e.getKey(), e.getValue());
            self.addProperty("step", 0);
            return new JsonObject();
        }
        JsonObject level = self != null && self.getAsJsonObject("user").has("level") ? self.getAsJsonObject("user").getAsJsonObject("level") : new JsonObject();
        if (path.equals("dd/account/upgrade_status")) // the member's level: is_show 1 until its level-up notice is closed
            return level;
        if (path.equals("dd/account/close_upgrade_status"))
            level.addProperty("is_show", 0);
        JsonObject data = seed.has(path) ? seed.getAsJsonObject(path).deepCopy() : new JsonObject();
        if (path.equals("dd/circles/follow")) {
            // The member joins the circle; msg is the member's number among those who joined it here.
            List<JsonObject> follows = stored.computeIfAbsent(path, k -> new ArrayList<>());
            JsonObject follow = item(in);
            follows.add(follow);
            data.addProperty("msg", String.valueOf(follows.stream().filter(f -> f.get("circles_no").equals(follow.get("circles_no"))).count()));
            return data;
        }
        if (path.equals("dd/duogold/added")) // the day's check-in card is flipped: the member has signed in today
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(item(in));
        if (path.equals("dd/duogold/center"))
            data.addProperty("is_sign_in", stored.getOrDefault("dd/duogold/added", new ArrayList<>()).stream()
                    .anyMatch(f -> f.has("uid") && f.get("uid").getAsString().equals(in.get("tuid"))) ? 1 : 0);
        if (path.equals("dd/store_card/agree_add")) // a card request answered: fuid who sent it, flag 1 agreed, 2 ignored
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(item(in));
        if (path.equals("dd/message/friend") || path.equals("dd/store_card/list"))
            answered(path, in.get("tuid"), data);
        if (path.equals("dd/duogold/log_list") && !"0".equals(in.get("type"))) {
            // The ledger's filter: type 1 the coins got, 2 the coins spent (amount below 0).
            JsonArray items = new JsonArray();
            for (JsonElement item : data.getAsJsonArray("items"))
                if (item.getAsJsonObject().get("amount").getAsDouble() < 0 == "2".equals(in.get("type")))
                    items.add(item);
            data.add("items", items);
        }
        if (path.equals("dd/discovery/order_detail")) {
            // An order: its package's details, then what was bought (unpaid, status 0, until paid()).
            data = seed.getAsJsonObject("dd/discovery/buy_detail").deepCopy();
            for (JsonObject order : stored.getOrDefault("dd/discovery", new ArrayList<>()))
                if (order.get("order_no").getAsString().equals(in.get("order_id")))
                    for (Map.Entry<String, JsonElement> e : order.entrySet())
                        data.add(e.getKey(), e.getValue());
        } else if (path.equals("dd/store_card/stat/add")) {
            // Collecting a member (op_type) again takes it back; the answer's op is the new state.
            List<JsonObject> stats = stored.computeIfAbsent(dir, k -> new ArrayList<>());
            JsonObject stat = item(in), op = new JsonObject();
            boolean had = stats.remove(stat);
            if (!had)
                stats.add(stat);
            op.addProperty("op", had ? 0 : 1);
            data.add("items", op);
        } else if (path.equals("dd/store_card/stat/op_log")) {
            // The members this user collected (op_type), each as the fuser of a log entry.
            JsonArray items = new JsonArray();
            for (JsonElement member : seed.getAsJsonObject("dd/contact/search").getAsJsonArray("items")) {
                JsonObject stat = item(in);
                stat.remove("page");
                stat.add("no", member.getAsJsonObject().get("no"));
                if (stored.getOrDefault(dir, new ArrayList<>()).contains(stat)) {
                    JsonObject log = new JsonObject();
                    log.add("fuser", member.deepCopy());
                    log.getAsJsonObject("fuser").addProperty("is_favor", 1);
                    items.add(log);
                }
            }
            data.add("items", items);
        } else if (path.equals("dd/account/info") || path.equals("dd/account/self_center")) {
            // The member, over what the server keeps beside it (seed.json: level, balances, tags). Another member's page
            // is asked for by their no: a seeded member or one who signed in.
            JsonObject info = data.has("info") ? data.getAsJsonObject("info") : new JsonObject();
            JsonObject member = self != null ? self.getAsJsonObject("user") : new JsonObject();
            List<JsonElement> known = new ArrayList<>();
            seed.getAsJsonArray("members").forEach(known::add);
            users.values().forEach(u -> known.add(u.get("user")));
            for (JsonElement m : known)
                if (m.getAsJsonObject().get("no").getAsString().equals(in.get("no")))
                    member = m.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : member.entrySet())
                info.add(e.getKey(), e.getValue());
            data.add("info", info);
        } else if (path.equals("dd/account/cert_info")) { // the member and its certificates
            data.add("info", self != null ? self.get("user") : new JsonObject());
            data.add("certificate", self != null ? self.getAsJsonObject("user").get("certificate") : null);
        } else if (path.equals("dd/idauth/detail")) { // one record of the review list
            for (JsonElement audit : seed.getAsJsonObject("dd/idauth/audit_list").getAsJsonArray("items"))
                if (audit.getAsJsonObject().get("id").getAsString().equals(in.get("auth_id")))
                    return audit;
        } else if (path.equals("dd/reception/tags")) { // the intake form's tags, as its owner sent them
            JsonArray items = new JsonArray();
            if (self != null && self.getAsJsonObject("user").has("impress_info"))
                for (JsonElement tag : JsonParser.parseString(self.getAsJsonObject("user").get("impress_info").getAsString()).getAsJsonArray()) {
                    JsonObject bean = new JsonObject();
                    bean.add("impress", tag.getAsJsonObject().get("title"));
                    items.add(bean);
                }
            data.add("items", items);
        } else if (path.equals("dd/circles/notice/message")) { // unread until the member's notices are marked read
            data.addProperty("has_notice", received("dd/circles/notice/log").stream().anyMatch(r -> String.valueOf(in.get("tuid")).equals(r.get("tuid"))) ? "0" : "1");
        } else if (name.equals("favor")) {
            // A like; the same member sending it again takes it back. The count is the item's likes from all members.
            JsonObject like = item(in);
            List<JsonObject> likes = stored.computeIfAbsent(path, k -> new ArrayList<>());
            int liked = likes.remove(like) ? 0 : 1;
            if (liked == 1)
                likes.add(like);
            int count = 0;
            for (JsonObject other : likes) {
                JsonObject key = other.deepCopy();
                key.add("uid", like.get("uid"));
                count += key.equals(like) ? 1 : 0;
            }
            data.addProperty("is_like", liked);
            data.addProperty("is_favor", liked);
            data.addProperty("favor_num", count);
        } else if (name.startsWith("del")) {
            // A delete takes out the stored items whose id it names (as id, or as blog_id and the like).
            for (Map.Entry<String, String> e : in.entrySet())
                if (e.getKey().equals("id") || e.getKey().endsWith("_id"))
                    stored.getOrDefault(dir, new ArrayList<>()).removeIf(i -> i.get("id").getAsString().equals(e.getValue()));
        } else if (dir.equals("dd/impression") && name.startsWith("list")) {
            // Kept as given: uid the giver, fuid the member it is about. list counts a member's (uid) impressions by
            // text; list2 groups them by giver, only those of the giver sent as fuid when one is.
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject given : stored.getOrDefault(dir, new ArrayList<>())) {
                String giver = given.get("uid").getAsString();
                String from = in.getOrDefault("fuid", "");
                if (!given.get("fuid").getAsString().equals(in.get("uid")) || !(from.isEmpty() || from.equals(giver)))
                    continue;
                JsonObject group = groups.computeIfAbsent(name.equals("list") ? given.get("impress").getAsString() : giver, k -> new JsonObject());
                if (name.equals("list")) {
                    group.add("impress", given.get("impress"));
                    group.addProperty("num", group.has("num") ? group.get("num").getAsInt() + 1 : 1);
                } else {
                    group.addProperty("uid", giver);
                    group.add("real_name", userByUid(giver).getAsJsonObject("user").get("real_name"));
                    if (!group.has("items"))
                        group.add("items", new JsonArray());
                    group.getAsJsonArray("items").add(given);
                }
            }
            JsonArray items = new JsonArray();
            groups.values().forEach(items::add);
            data.add("items", items);
        } else if (name.equals("batch_upload_image")) {
            // Each uploaded image (part data0, data1, ...) gets an id.
            JsonArray ids = new JsonArray();
            for (String key : in.keySet())
                if (key.matches("data\\d+"))
                    ids.add(String.valueOf(nextId++));
            data.add("image_ids", ids);
        } else if (path.equals("dd/store_card/add")) {
            // Asking for a member's card leaves a request for them to agree to, not a card in the holder's list.
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(item(in));
        } else if (name.equals("upload_image")) { // an uploaded image gets the server's address for it
            data.addProperty("image_id", String.valueOf(nextId));
            data.addProperty("image_m", baseUrl() + "img/" + nextId++ + ".png");
        } else if (path.equals("ddpay/account/queryAccountStatus.action")) {
            // The member's payout account: a review's outcome (seeded by phone), else in review (1) once opened here, else none (0).
            String phone = self != null ? self.getAsJsonObject("user").get("phone").getAsString() : "";
            data = data.has(phone) ? data.getAsJsonObject(phone) : new JsonObject();
            if (!data.has("status") && own("ddpay/account", in) != null)
                data.addProperty("status", 1);
        } else if (path.equals("ddpay/withdraw/cashPage.action") && own("ddpay/account", in) != null) {
            // Cash goes to the card the member bound last (on opening the account or on changing the card).
            data.add("acct_no", own("ddpay/account", in).get("acctNo"));
            data.add("op_bank_name", own("ddpay/account", in).get("opBankName"));
        } else if (path.equals("ddpay/withdraw/pageQueryCash.action")) {
            // The seeded withdrawals, then the member's own, each in progress (status 10) until the bank pays out.
            for (JsonObject cash : stored.getOrDefault(dir, new ArrayList<>())) {
                if (cash.get("uid").getAsString().equals(in.get("tuid"))) {
                    JsonObject item = new JsonObject();
                    item.add("amount", cash.get("amount"));
                    item.addProperty("status", 10);
                    data.getAsJsonArray("list").add(item);
                }
            }
        } else if (!seed.has(path) && name.matches("(add|send|create|launch|buy|write|apply|openAccount|authBind).*")) {
            JsonObject item = item(in);
            item.addProperty("id", nextId++);
            if (name.equals("buy")) // an order gets its number
                item.addProperty("order_no", "O" + item.get("id"));
            if (path.equals("dd/biz_info/send")) { // a published request gets its number and the server's page to manage it
                item.addProperty("no", in.containsKey("biz_info_no") ? in.get("biz_info_no") : "B" + item.get("id"));
                item.addProperty("h5_biz_manage_url", baseUrl() + "h5/biz_manage?no=" + item.get("no").getAsString());
            }
            if (path.equals("dd/account/intro/image/add")) { // a card's intro photo: its id and address
                item.addProperty("image_id", item.get("id").getAsString());
                item.addProperty("image_b", baseUrl() + "img/intro" + item.get("id") + ".png");
            }
            stored.computeIfAbsent(dir, k -> new ArrayList<>()).add(item);
            return item;
        } else if (path.equals("dd/biz_info/detail")) {
            // A request as last published under its number, to edit it.
            for (JsonObject sent : stored.getOrDefault(dir, new ArrayList<>()))
                if (sent.has("no") && sent.get("no").getAsString().equals(in.get("biz_info_no")))
                    data = sent.deepCopy();
            JsonArray zones = new JsonArray(); // its cities by their zone_id[i], as the city list names them
            for (JsonElement group : seed.getAsJsonObject("dd/zones/cityCountry").getAsJsonArray("city"))
                for (JsonElement city : group.getAsJsonObject().getAsJsonArray("name"))
                    if (data.entrySet().stream().anyMatch(e -> e.getKey().startsWith("zone_id[") && e.getValue().equals(city.getAsJsonObject().get("zone_id"))))
                        zones.add(city);
            data.add("all_zone", zones);
        } else if (path.equals("dd/msg/list")) {
            // OnlineMsgList: items is one object holding the messages, each marked as the reader's own or not.
            JsonObject items = new JsonObject();
            JsonArray msg = new JsonArray();
            for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>())) {
                JsonObject m = item.deepCopy();
                m.addProperty("from_is_me", m.get("uid").getAsString().equals(in.get("tuid")) ? 1 : 0);
                msg.add(m);
            }
            items.addProperty("total_page", 1);
            items.add("msg", msg);
            data.add("items", items);
        } else if (name.contains("list")) {
            JsonArray items = data.has("items") ? data.getAsJsonArray("items") : new JsonArray();
            for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>()))
                items.add(dir.equals("dd/micro_blog") ? post(item) : item);
            data.add("items", items);
        }
        return data;
    }

    /** The seeded answer of path, for a test to change what only the server makes (a new app version). */
    public synchronized JsonObject seed(String path) {
        return seed.getAsJsonObject(path);
    }

    /** Marks an order paid, as the payment provider's notice would; no payment is taken here. */
    public synchronized void paid(String orderNo) {
        for (JsonObject order : stored.getOrDefault("dd/discovery", new ArrayList<>()))
            if (order.get("order_no").getAsString().equals(orderNo))
                order.addProperty("status", 1);
    }

    /** The user that a sign-in with phone answers (made on first use), for a test that starts signed in. */
    public synchronized JsonObject member(String phone) {
        return signIn(phone, null);
    }

    /** The user signed in with phone, made on first sign-in (step 1: the profile is still to fill in). */
    private JsonObject signIn(String phone, JsonObject bindTo) {
        JsonObject user = bindTo != null ? bindTo : users.get(phone);
        if (user == null) {
            int id = nextId++;
            JsonObject info = new JsonObject();
            info.addProperty("id", String.valueOf(id));
            info.addProperty("uid", String.valueOf(id));
            info.addProperty("no", "M" + id);
            info.addProperty("type", 1);
            user = new JsonObject();
            user.add("user", info);
            user.addProperty("token", "user-" + id);
            user.add("cookies", seed.get("cookies").deepCopy());
            user.addProperty("step", 1);
            user.add("connectInfo", new JsonObject()); // no WeChat bound yet
        }
        users.values().remove(user);
        users.put(phone, user);
        user.getAsJsonObject("user").addProperty("phone", phone);
        return user;
    }

    private JsonObject userByUid(String uid) {
        for (JsonObject user : users.values())
            if (user.getAsJsonObject("user").get("uid").getAsString().equals(uid))
                return user;
        return null;
    }

    /** A stored post as the post lists show it: with its author and the circle it was sent to. */
    private JsonObject post(JsonObject sent) {
        JsonObject post = sent.deepCopy();
        JsonObject author = userByUid(sent.get("uid").getAsString());
        post.add("member_info", author != null ? author.get("user") : new JsonObject());
        JsonObject circle = new JsonObject();
        circle.add("no", sent.get("circles_nos[]"));
        post.add("circles", circle);
        post.add("content_txt", sent.get("content"));
        return post;
    }

    /**
     * The card requests answered (dd/store_card/agree_add) into the member's (uid) requests or card holder: a request
     * the member answered is no longer pending (its status is the answer); an agreed card is in a holder, one sent to
     * the member (type 2) in the member's, the member's own card asked for (type 1) in the asker's.
     */
    private void answered(String path, String uid, JsonObject data) {
        for (JsonObject answer : stored.getOrDefault("dd/store_card/agree_add", new ArrayList<>())) {
            String by = answer.get("uid").getAsString(), from = answer.get("fuid").getAsString();
            boolean sent = answer.get("type").getAsString().equals("2");
            if (path.endsWith("friend")) {
                for (JsonElement message : data.getAsJsonArray("items"))
                    if (by.equals(uid) && message.getAsJsonObject().getAsJsonObject("member_info").get("uid").getAsString().equals(from))
                        message.getAsJsonObject().addProperty("status", answer.get("flag").getAsInt());
            } else if (answer.get("flag").getAsString().equals("1") && (sent ? by : from).equals(uid)) {
                String owner = sent ? from : by;
                JsonObject card = userByUid(owner) != null ? userByUid(owner).getAsJsonObject("user").deepCopy() : null;
                for (JsonElement member : seed.getAsJsonArray("members"))
                    if (member.getAsJsonObject().get("uid").getAsString().equals(owner))
                        card = member.getAsJsonObject().deepCopy();
                card.addProperty("fuid", owner);
                JsonObject group = new JsonObject(); // the holder's cards are grouped by the day they came
                group.addProperty("type", java.time.LocalDate.now().toString());
                group.add("name", new JsonArray());
                group.getAsJsonArray("name").add(card);
                data.getAsJsonArray("items").add(group);
            }
        }
    }

    /** The item in dir that the member (tuid) stored last, or null. */
    private JsonObject own(String dir, Map<String, String> in) {
        JsonObject last = null;
        for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>()))
            if (item.get("uid").getAsString().equals(in.get("tuid")))
                last = item;
        return last;
    }

    /** What the app sent, without the protocol fields, as an item; tuid becomes the item's uid. */
    private static JsonObject item(Map<String, String> in) {
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> e : in.entrySet())
            if (!PROTOCOL.contains(e.getKey()))
                item.addProperty(e.getKey(), e.getValue());
        if (in.containsKey("tuid"))
            item.addProperty("uid", in.get("tuid"));
        return item;
    }

    /** Query, form and multipart fields; a repeated field's values are joined with ","; a file part gives its file name. */
    private static Map<String, String> fields(RecordedRequest request) {
        Map<String, String> out = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String key : url.queryParameterNames())
            for (String value : url.queryParameterValues(key))
                put(out, key, value);
        String type = String.valueOf(request.getHeader("Content-Type"));
        String body = request.getBody().readUtf8();
        try {
            if (type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                for (String part : body.split(Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    Matcher m = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
                    if (m.find())
                        put(out, m.group(1), m.group(3) != null ? m.group(3) : part.substring(split + 4, part.length() - 2));
                }
            } else if (!body.isEmpty()) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    put(out, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static void put(Map<String, String> out, String key, String value) {
        out.put(key, out.containsKey(key) ? out.get(key) + "," + value : value);
    }
}
