/*
 * Backend stand-in (test code): the app's backend can't be had, so tests and the start talk to this plain
 * in-memory HTTP server on a loopback port. Every path gets the envelope com.pelrirex.api.dao.Response reads,
 * {"code":0,"msg":"","data":...}. What the app sends (query, form and multipart fields) is kept per path and
 * reads are answered from it: a sign-in answers a user made from the phone it was given (a password set is
 * checked), an add/send/create stores an item, a list returns the seed items (seed.json, beside this file) and
 * what was stored, narrowed to what was sent (see narrow), a detail the item carrying the number asked for, and a
 * decision (delete, mark, edit, review) changes the item it names. Image addresses serve one small PNG.
 * No secret, token or signature is checked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
import okio.Buffer;

public class BackendServer extends Dispatcher {
    /** Sent with every request (BaseManager.filterQueryMap2): kept in received(), left out of stored items. */
    private static final List<String> PROTOCOL = Arrays.asList("uuid", "time", "tuid", "token", "ip", "v", "p");
    /** The fields that name an item: its number, id, or another's (x_no, x_id). */
    private static final String NUMBER = "(.*_)?(no|id)|f?uid";
    private static final List<String> PAGING = Arrays.asList("page", "per_page", "perpage", "pageNumber", "pageSize");
    /** A 2x2 white PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGP4DwYMEAoAU7oL9ZisIGcAAAAASUVORK5CYII=");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; ?filename=\"([^\"]*)\")?");

    private static BackendServer shared;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, List<JsonObject>> stored = new HashMap<>(); // items by directory ("dd/store_card")
    private final Map<String, JsonObject> users = new HashMap<>(); // User by phone
    private final Map<String, JsonObject> weChat = new HashMap<>(); // User by the WeChat code that signs in to it
    private final Map<String, String> passwords = new HashMap<>(); // the password set, by uid
    private final Map<String, JsonObject> errors = new HashMap<>();
    private final Map<String, List<JsonObject>> changes = new HashMap<>(); // decisions by directory, each with its member (uid)
    private JsonObject seed;
    private JsonArray cities; // the app's provinces and their cities (src/main/assets/BRCity.json), which zone_id names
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
        cities = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/BRCity.json")), StandardCharsets.UTF_8)).getAsJsonArray();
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
        if (path.startsWith("img/")) // every image address the stand-in gives serves one small plain image
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        JsonObject body = errors.remove(path);
        if (body == null) {
            body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("msg", "");
            body.add("data", answer(path, new LinkedHashMap<>(in)));
            body = errors.containsKey(path) ? errors.remove(path) : body; // the answer refused the request
        }
        String text = body.toString(); // a seeded address made for what was sent: {field} takes the field's value
        for (Map.Entry<String, String> e : in.entrySet())
            text = text.replace("{" + e.getKey() + "}", new JsonPrimitive(e.getValue()).toString().replaceAll("^\"|\"$", ""));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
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
        if (path.equals("dd/account/wx/app/signin")) {
            // A WeChat code signs in to the account it signed in before, else to a new one with the placeholder phone
            // until one is bound.
            if (!weChat.containsKey(in.get("code"))) {
                weChat.put(in.get("code"), newUser());
                weChat.get(in.get("code")).getAsJsonObject("user").addProperty("phone", "19999999999");
                users.put("wx:" + in.get("code"), weChat.get(in.get("code")));
            }
            return weChat.get(in.get("code"));
        }
        if (name.equals("signin") || path.equals("dd/account/phone/bind")) {
            JsonObject user = signIn(in.get("phone"), path.endsWith("bind") ? self : null);
            String password = passwords.get(user.getAsJsonObject("user").get("uid").getAsString());
            if (in.containsKey("password") && password != null && !password.equals(in.get("password")))
                answerError(path, 1002, "密码错误");
            return user;
        }
        if (path.equals("dd/account/resetpwd") || path.equals("dd/account/editpwd")) {
            // The password set is checked at sign-in; changing it asks for the one set before, if any.
            JsonObject user = self != null && !in.containsKey("phone") ? self : member(in.get("phone"));
            String uid = user.getAsJsonObject("user").get("uid").getAsString();
            if (in.containsKey("old_password") && passwords.containsKey(uid) && !passwords.get(uid).equals(in.get("old_password")))
                answerError(path, 1001, "原密码错误");
            else
                passwords.put(uid, in.containsKey("password") ? in.get("password") : in.get("new_password"));
            return new JsonObject();
        }
        if (path.equals("dd/account/wx/bind") || path.equals("dd/account/unbind")) {
            // WeChat bound to the member (its code then signs in to the member), or unbound.
            JsonObject connect = seed.getAsJsonObject("dd/wx/userInfo/get").deepCopy();
            self.add("connectInfo", new JsonObject());
            weChat.values().removeIf(u -> u == self);
            if (path.endsWith("wx/bind")) {
                self.getAsJsonObject("connectInfo").add("weixin", connect);
                weChat.put(in.get("code"), self);
            }
            return path.endsWith("wx/bind") ? connect : new JsonObject();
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
            // The card as the member sees it again: its city by name (the app's city list, BRCity.json, names the same
            // zones), its business tags as the tag list names them, its intake tags as impressions.
            JsonObject user = self.getAsJsonObject("user");
            for (JsonElement province : cities)
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cityList"))
                    if (city.getAsJsonObject().get("code").getAsString().equals(in.get("zone_id"))) {
                        user.add("prov_cn", province.getAsJsonObject().get("name"));
                        user.add("zone_cn", city.getAsJsonObject().get("name"));
                    }
            JsonArray tags = new JsonArray(), impressions = new JsonArray();
            for (JsonElement tag : seed.getAsJsonObject("dd/get_business_tag").getAsJsonArray("items"))
                if (in.entrySet().stream().anyMatch(e -> e.getKey().startsWith("business_tag_id[") && e.getValue().equals(str(tag.getAsJsonObject(), "type"))))
                    tags.add(tag);
            for (Map.Entry<String, String> e : in.entrySet())
                if (e.getKey().startsWith("receptionTags[")) {
                    JsonObject impression = new JsonObject();
                    impression.addProperty("title", e.getValue());
                    impressions.add(impression);
                }
            if (tags.size() > 0)
                user.add("tag", tags);
            if (impressions.size() > 0)
                user.addProperty("impress_info", impressions.toString());
            return new JsonObject();
        }
        JsonObject level = self != null && self.getAsJsonObject("user").has("level") ? self.getAsJsonObject("user").getAsJsonObject("level") : new JsonObject();
        if (path.equals("dd/account/upgrade_status")) // the member's level: is_show 1 until its level-up notice is closed
            return level;
        if (path.equals("dd/account/close_upgrade_status"))
            level.addProperty("is_show", 0);
        if (path.equals("dd/micro_tool/want_write") || path.equals("dd/micro_tool/form_list")) {
            // A form or poll by its number, as launched here (with the entries written to it) or seeded; its entries
            // are a row of its field names, then a row of values per entry.
            JsonObject tool = tool(in.get("tool_create_no"));
            JsonArray seeded = narrow(seed.getAsJsonArray("dd/micro_tool/want_write").deepCopy(), in, dir), rows = new JsonArray();
            tool = tool != null ? tool : seeded.size() > 0 ? seeded.get(0).getAsJsonObject() : null;
            if (tool == null)
                answerError(path, 1004, "不存在");
            if (tool == null || name.equals("want_write"))
                return tool;
            rows.add(cells(tool.getAsJsonArray("list"), "attr_name"));
            for (JsonObject entry : entries(in.get("tool_create_no")))
                rows.add(cells(JsonParser.parseString(entry.get("content").getAsString()).getAsJsonArray(), "value"));
            tool.add("list", rows);
            return tool;
        }
        if (path.equals("dd/biz_info/detail")) {
            // A request by its number, to edit it: its cities and countries by their zone_id[i], as the zone lists name
            // them; its validity (expire_time), its circle as the post screen lists it, its pictures (data0...) by address.
            JsonObject data = request(in.get("biz_info_no"));
            JsonArray zones = new JsonArray(), images = new JsonArray();
            for (int i = 0; data.has("zone_id[" + i + "]"); i++) // in the order sent
                for (String kind : new String[] {"city", "country"})
                    for (JsonElement group : seed.getAsJsonObject("dd/zones/cityCountry").getAsJsonArray(kind))
                        for (JsonElement city : group.getAsJsonObject().getAsJsonArray("name"))
                            if (data.get("zone_id[" + i + "]").equals(city.getAsJsonObject().get("zone_id")))
                                zones.add(city);
            for (Map.Entry<String, JsonElement> e : data.entrySet())
                if (e.getKey().matches("data\\d+")) {
                    JsonObject image = new JsonObject();
                    image.addProperty("img", baseUrl() + "img/" + e.getValue().getAsString());
                    image.add("m_img", image.get("img"));
                    images.add(image);
                }
            for (JsonElement circle : seed.getAsJsonObject("dd/micro_blog/pub_info").getAsJsonArray("groups"))
                if (circle.getAsJsonObject().get("no").equals(data.get("circles_no"))) {
                    JsonObject info = new JsonObject();
                    info.add("no", data.get("circles_no"));
                    info.add("circles_name", circle.getAsJsonObject().get("title"));
                    info.add("avatar", circle.getAsJsonObject().get("image"));
                    data.add("circles_info", info);
                }
            data.add("all_zone", zones);
            data.add("images", images);
            data.add("expired_day", data.get("expire_time"));
            return data;
        }
        if (seed.has(path) && seed.get(path).isJsonArray()) {
            // A detail asked by its number: the seeded item that carries what was sent, as the member sees it.
            JsonArray found = narrow(seed.getAsJsonArray(path).deepCopy(), in, dir);
            if (found.size() == 0)
                answerError(path, 1004, "不存在");
            else if (path.equals("dd/discovery/buy_detail")) // with the coins the member has
                found.get(0).getAsJsonObject().addProperty("gold_balance_txt", coins(in.get("tuid"))[0] + " coins");
            return found.size() > 0 ? found.get(0) : null;
        }
        JsonObject data = seed.has(path) ? seed.getAsJsonObject(path).deepCopy() : new JsonObject();
        if (path.equals("dd/circles/follow")) {
            // The member joins the circle; msg is the member's number among those who joined it here.
            List<JsonObject> follows = stored.computeIfAbsent(path, k -> new ArrayList<>());
            JsonObject follow = item(in);
            follows.add(follow);
            data.addProperty("msg", String.valueOf(follows.stream().filter(f -> f.get("circles_no").equals(follow.get("circles_no"))).count()));
            return data;
        }
        if (path.equals("dd/duogold/added") || path.equals("dd/duogold/flop")) {
            // A card turned over (item_no, from 1): its coins go to the member's ledger; added is the day's check-in, flop
            // its gift. Each is turned once a day: a second one is refused.
            JsonObject flop = item(in);
            flop.addProperty("created_date", LocalDate.now().toString());
            List<JsonObject> flops = stored.computeIfAbsent(path, k -> new ArrayList<>());
            if (flops.stream().anyMatch(f -> f.get("uid").equals(flop.get("uid")) && f.get("created_date").equals(flop.get("created_date")))) {
                answerError(path, 2001, "今天已经翻过牌了，明天再来吧");
                return null;
            }
            flops.add(flop);
            ledger(in.get("tuid"), name.equals("added") ? "Daily sign-in" : "Check-in gift",
                    data.getAsJsonArray("flop_items").get(Integer.parseInt(in.get("item_no")) - 1).getAsJsonObject().get("amount").getAsInt());
        }
        if (path.equals("dd/duogold/center"))
            data.addProperty("is_sign_in", stored.getOrDefault("dd/duogold/added", new ArrayList<>()).stream()
                    .anyMatch(f -> f.has("uid") && f.get("uid").getAsString().equals(in.get("tuid"))) ? 1 : 0);
        if (path.equals("dd/store_card/agree_add")) // a card request answered: fuid who sent it, flag 1 agreed, 2 ignored
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(item(in));
        if (path.equals("dd/message/friend")) // the member's card asked for (type 1) or a card sent to them (type 2) here
            for (String kind : new String[] {"add", "pass"})
                for (JsonObject asked : stored.getOrDefault("dd/store_card/" + kind, new ArrayList<>()))
                    if (asked.get("fuid").getAsString().equals(in.get("tuid"))) {
                        JsonObject message = new JsonObject();
                        message.add("id", asked.get("id"));
                        message.addProperty("type", kind.equals("add") ? 1 : 2);
                        message.addProperty("status", 0);
                        message.add("created_date", asked.get("created_date"));
                        message.add("member_info", memberByUid(str(asked, "uid")));
                        data.getAsJsonArray("items").add(message);
                    }
        if (path.equals("dd/message/friend") || path.equals("dd/store_card/list"))
            answered(path, in.get("tuid"), data);
        if (path.equals("ddpay/account/queryAccountAmount.action"))
            data.addProperty("availAmount", String.format("%.2f", available(in.get("tuid"))));
        if (path.equals("dd/duogold/account")) { // the member's coins, from their ledger
            int[] coins = coins(in.get("member_id"));
            data.addProperty("gold_amount", String.valueOf(coins[0]));
            data.addProperty("all_gold_amount", String.valueOf(coins[1]));
            data.addProperty("gold_amount_used", String.valueOf(coins[2]));
        }
        if (path.equals("dd/micro_blog/follow")) // a member followed: their row among the follower's fans shows 互粉
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(item(in));
        if (path.equals("dd/account/fans_list"))
            for (JsonElement fan : data.getAsJsonArray("items")) {
                JsonObject member = fan.getAsJsonObject().getAsJsonObject("member_info");
                member.addProperty("is_mutual", stored.getOrDefault("dd/micro_blog/follow", new ArrayList<>()).stream().anyMatch(f ->
                        in.get("member_id").equals(str(f, "member_id")) && str(member, "uid").equals(str(f, "follow_member_id"))) ? 1 : 0);
            }
        if (path.equals("dd/biz_info/reply_list")) // the replies to a request, under the request
            data.add("biz_info", request(in.get("biz_info_no")));
        if (path.equals("dd/discovery/order_detail")) {
            // An order: the details of the package bought, then what was bought (unpaid, status 0, until paid()).
            for (JsonObject order : stored.getOrDefault("dd/discovery", new ArrayList<>()))
                if (order.get("order_id").getAsString().equals(in.get("order_id"))) {
                    Map<String, String> bought = new HashMap<>();
                    order.entrySet().forEach(e -> bought.put(e.getKey(), e.getValue().getAsString()));
                    bought.put("tuid", in.get("tuid"));
                    data = answer("dd/discovery/buy_detail", bought).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : order.entrySet())
                        data.add(e.getKey(), e.getValue());
                }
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
            // The member, over what the server keeps beside it (seed.json: level, tags), with their coins and commission
            // link. Another member's page is asked for by their no (a seeded member or one who signed in; none has it:
            // refused), with where their card stands with the viewer and the viewer's remark on them.
            JsonObject info = data.has("info") ? data.getAsJsonObject("info") : new JsonObject();
            JsonObject member = self != null && in.getOrDefault("no", "").isEmpty() ? self.getAsJsonObject("user") : null;
            List<JsonElement> known = new ArrayList<>();
            seed.getAsJsonArray("members").forEach(known::add);
            users.values().forEach(u -> known.add(u.get("user")));
            for (JsonElement m : known)
                if (m.getAsJsonObject().get("no").getAsString().equals(in.get("no")))
                    member = m.getAsJsonObject();
            if (member == null) {
                answerError(path, 1004, "该会员不存在");
                return null;
            }
            for (Map.Entry<String, JsonElement> e : member.entrySet())
                info.add(e.getKey(), e.getValue());
            String viewer = String.valueOf(in.get("tuid")), uid = str(member, "uid");
            for (String kind : new String[] {"add", "pass"})
                if (!uid.equals(viewer) && (card(kind, viewer, uid) != -1 || !info.has("is_store_card_" + kind)))
                    info.addProperty("is_store_card_" + kind, card(kind, viewer, uid));
            for (JsonObject remark : stored.getOrDefault("dd/member/remark", new ArrayList<>()))
                if (remark.get("uid").getAsString().equals(viewer) && uid.equals(str(remark, "fuid")))
                    info.add("remark", remark.get("remark"));
            if (info.has("duogold"))
                info.getAsJsonObject("duogold").addProperty("amount", String.valueOf(coins(viewer)[0]));
            if (info.has("commission"))
                info.getAsJsonObject("commission").addProperty("miniShareUrl", baseUrl() + "h5/app/share?member_no=" + str(member, "no"));
            data.add("info", info);
        } else if (path.equals("dd/account/cert_info")) { // the member and its certificates
            data.add("info", self != null ? self.get("user") : new JsonObject());
            data.add("certificate", self != null ? self.getAsJsonObject("user").get("certificate") : null);
        } else if (path.equals("dd/idauth/manage_list")) { // each kind's count of records waiting (status 1), as the operator's decisions left them
            for (JsonElement kind : data.getAsJsonArray("items")) {
                Map<String, String> waiting = new HashMap<>();
                waiting.put("tuid", in.get("tuid"));
                waiting.put("cert_type", str(kind.getAsJsonObject(), "type"));
                waiting.put("status", "1");
                kind.getAsJsonObject().addProperty("check_num", narrow(seed.getAsJsonObject("dd/idauth/audit_list").getAsJsonArray("items").deepCopy(), waiting, dir).size());
            }
        } else if (path.equals("dd/idauth/detail")) { // one record of the review list, as the operator sees it
            for (JsonElement audit : narrow(seed.getAsJsonObject("dd/idauth/audit_list").getAsJsonArray("items").deepCopy(), in, dir))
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
        } else if (name.matches("del.*|do_.*|edit_.*|.*_audit")) {
            // A decision about an item (a delete, a mark, an edit, a review), named by a number it carries (see names):
            // the stored items change at once; a seeded one changes as the deciding member sees it from then on.
            JsonObject change = item(in);
            if (name.startsWith("del"))
                change.addProperty("deleted", 1);
            if (path.equals("dd/reception/do_flag") && in.containsKey("is_valid")) { // an intake marked is handled
                change.addProperty("flag", 2);
                change.addProperty("flag_name", "已处理");
                change.addProperty("valid_name", "1".equals(in.get("is_valid")) ? "有效" : "无效");
            }
            changes.computeIfAbsent(dir, k -> new ArrayList<>()).add(change);
            stored.getOrDefault(dir, new ArrayList<>()).removeIf(item -> names(change, item) && !apply(change, item));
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
            return data; // a list made here, not narrowed again
        } else if (name.equals("batch_upload_image")) {
            // Each uploaded image (part data0, data1, ...) gets an id.
            JsonArray ids = new JsonArray();
            for (String key : in.keySet())
                if (key.matches("data\\d+"))
                    ids.add(String.valueOf(nextId++));
            data.add("image_ids", ids);
        } else if (path.equals("dd/store_card/add") || path.equals("dd/store_card/pass")) {
            // Asking for a member's card, or sending one's own, leaves a request for them to agree to, not a card in a holder.
            JsonObject asked = item(in);
            asked.addProperty("id", String.valueOf(nextId++));
            asked.addProperty("created_date", LocalDate.now().toString());
            stored.computeIfAbsent(path, k -> new ArrayList<>()).add(asked);
        } else if (name.equals("upload_image")) { // an uploaded image gets the server's address for it
            data.addProperty("image_id", String.valueOf(nextId));
            data.addProperty("image_m", baseUrl() + "img/" + nextId++ + ".png");
        } else if (path.equals("ddpay/account/queryAccountStatus.action")) {
            // The member's payout account: a review's outcome (seeded by phone), else in review (1) once opened here, else
            // none (0); with the words (seeded by status) its status is shown with.
            String phone = self != null ? self.getAsJsonObject("user").get("phone").getAsString() : "";
            JsonObject words = data;
            data = data.has(phone) ? data.getAsJsonObject(phone) : new JsonObject();
            if (!data.has("status") && own("ddpay/account", in).size() > 0)
                data.addProperty("status", 1);
            String status = String.valueOf(str(data, "status"));
            for (Map.Entry<String, JsonElement> e : words.has(status) ? words.getAsJsonObject(status).entrySet() : new JsonObject().entrySet())
                data.add(e.getKey(), e.getValue());
        } else if (path.equals("ddpay/withdraw/cashPage.action")) {
            // Cash goes to the card the member bound last (on opening the account or on changing the card), in the
            // account's name and phone, else the member's.
            JsonObject account = own("ddpay/account", in), user = self.getAsJsonObject("user");
            data.addProperty("avail_amount", available(in.get("tuid")));
            data.add("acct_no", account.has("acctNo") ? account.get("acctNo") : data.get("acct_no"));
            data.add("op_bank_name", account.has("opBankName") ? account.get("opBankName") : data.get("op_bank_name"));
            data.add("acct_name", account.has("acctName") ? account.get("acctName") : account.has("personName") ? account.get("personName") : user.get("real_name"));
            data.add("mobile", account.has("mobile") ? account.get("mobile") : account.has("personMobile") ? account.get("personMobile") : user.get("phone"));
        } else if (path.equals("ddpay/withdraw/pageQueryCash.action")) {
            // The seeded withdrawals, then the member's own, each in progress (status 10) until the bank pays out.
            for (JsonObject cash : stored.getOrDefault(dir, new ArrayList<>())) {
                if (cash.get("uid").getAsString().equals(in.get("tuid"))) {
                    JsonObject item = cash.deepCopy();
                    item.addProperty("status", 10);
                    data.getAsJsonArray("list").add(item);
                }
            }
        } else if (!seed.has(path) && name.matches("(add|send|create|launch|buy|write|apply|openAccount|authBind).*")) {
            JsonObject item = item(in);
            item.addProperty("id", nextId++);
            item.addProperty("created_date", LocalDate.now().toString());
            if (name.equals("buy")) { // an order gets its number and its time
                item.addProperty("order_no", "O" + item.get("id"));
                item.addProperty("buy_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                item.add("order_id", item.get("order_no"));
            }
            if (path.equals("dd/biz_info/send")) {
                // A published request gets its number, its type's name and the server's page to manage it; it is kept
                // by its path, as no list of the directory lists it.
                item.addProperty("no", in.containsKey("biz_info_no") ? in.get("biz_info_no") : "B" + item.get("id"));
                item.addProperty("h5_biz_manage_url", baseUrl() + "h5/biz_manage?no=" + item.get("no").getAsString());
                for (JsonElement type : seed.getAsJsonObject("dd/biz_info/type_data").getAsJsonArray("business_type"))
                    if (type.getAsJsonObject().get("type").getAsString().equals(in.get("business_type")))
                        item.add("business_type_txt", type.getAsJsonObject().get("name"));
                dir = path;
            }
            if (name.equals("launch_form")) { // a form or a poll: its number, and the post that brings it to its circle
                item.addProperty("tool_create_no", "T" + item.get("id"));
                item.addProperty("checkbox_txt", "2".equals(in.get("is_checkbox")) ? "多选" : "单选");
                JsonObject post = item(in);
                post.addProperty("id", nextId++);
                post.addProperty("no", "B" + post.get("id"));
                post.add("created_date", item.get("created_date"));
                post.add("content", item.get("blog_content"));
                post.add("circles_nos[]", item.get("circles_no"));
                post.add("tool_create_no", item.get("tool_create_no"));
                item.add("blog_no", post.get("no"));
                stored.computeIfAbsent("dd/micro_blog", k -> new ArrayList<>()).add(post);
            }
            if (path.equals("dd/member/visit/add"))
                item.addProperty("visit_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm")));
            if (path.equals("ddpay/withdraw/applyCash.action")) { // a withdrawal to the member's card, asked for today
                item.addProperty("reqNo", "W" + item.get("id"));
                item.addProperty("reqDate", LocalDate.now().toString());
                JsonObject cash = (JsonObject) answer("ddpay/withdraw/cashPage.action", in);
                item.add("acctNo", cash.get("acct_no"));
                item.add("fee", cash.get("bank_charges_text"));
            }
            if (path.equals("dd/account/intro/image/add")) { // a card's intro photo: its id and address
                item.addProperty("image_id", item.get("id").getAsString());
                item.addProperty("image_b", baseUrl() + "img/intro" + item.get("id") + ".png");
            }
            stored.computeIfAbsent(dir, k -> new ArrayList<>()).add(item);
            return item;
        } else if (path.equals("dd/msg/list")) {
            // The chat with one member (to) about one request (product_no): the messages between the two about it, each
            // marked as the reader's own or not (OnlineMsgList: items is one object holding them), under the request,
            // the reader (from) and the other member (to).
            JsonObject items = new JsonObject();
            JsonArray msg = new JsonArray();
            for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>())) {
                JsonObject m = item.deepCopy();
                m.addProperty("from_is_me", m.get("uid").getAsString().equals(in.get("tuid")) ? 1 : 0);
                if (in.get("product_no").equals(str(m, "product_no"))
                        && new HashSet<>(Arrays.asList(str(m, "uid"), str(m, "to"))).equals(new HashSet<>(Arrays.asList(in.get("tuid"), in.get("to")))))
                    msg.add(m);
            }
            items.addProperty("total_page", 1);
            items.add("msg", msg);
            data.add("items", items);
            data.add("bizInfo", request(in.get("product_no")));
            data.add("fromUserInfo", self.get("user"));
            data.add("toUserInfo", memberByUid(in.get("to")));
            return data;
        } else if (name.contains("list")) {
            // What was stored in the directory is listed too, with the member who made it.
            JsonArray items = data.has("items") ? data.getAsJsonArray("items") : new JsonArray();
            for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>()))
                items.add(dir.equals("dd/micro_blog") ? post(item) : withMember(item));
            data.add("items", items);
        }
        if (path.equals("dd/reception/list")) {
            // The intake records by status: 1 waiting (flag 1), 0 handled (flag 2), 2 all; with the count of each.
            Map<String, String> member = new HashMap<>();
            member.put("tuid", in.get("tuid"));
            JsonArray all = narrow(data.getAsJsonArray("items").deepCopy(), member, dir);
            int waiting = 0;
            for (JsonElement item : all)
                waiting += item.getAsJsonObject().get("flag").getAsInt() == 1 ? 1 : 0;
            data.addProperty("pending_num", String.valueOf(waiting));
            data.addProperty("processed_num", String.valueOf(all.size() - waiting));
            in.put("flag", in.get("status").equals("1") ? "1" : in.get("status").equals("0") ? "2" : "");
            in.remove("status");
        }
        if (!name.equals("favor"))
            likes(data, stored.getOrDefault(dir + "/favor", new ArrayList<>()), in.get("tuid"));
        narrowAll(data, in, dir);
        return data;
    }

    /** Each item of an answer that shows likes (favor_num), with the likes stored for it (see names), the member's own marked. */
    private static void likes(JsonElement element, List<JsonObject> likes, String uid) {
        if (element.isJsonArray())
            element.getAsJsonArray().forEach(e -> likes(e, likes, uid));
        if (!element.isJsonObject())
            return;
        JsonObject item = element.getAsJsonObject();
        item.entrySet().forEach(e -> likes(e.getValue(), likes, uid));
        if (item.has("favor_num")) {
            item.addProperty("favor_num", likes.stream().filter(like -> names(like, item)).count());
            item.addProperty("is_favor", likes.stream().anyMatch(like -> names(like, item) && like.get("uid").getAsString().equals(uid)) ? 1 : 0);
        }
    }

    /** The seeded answer of path, for a test to change what only the server makes (a new app version). */
    public synchronized JsonObject seed(String path) {
        return seed.getAsJsonObject(path);
    }

    /** Marks an order paid, as the payment provider's notice would; its price in coins leaves the member's ledger. */
    public synchronized void paid(String orderNo) {
        for (JsonObject order : stored.getOrDefault("dd/discovery", new ArrayList<>()))
            if (order.get("order_no").getAsString().equals(orderNo)) {
                order.addProperty("status", 1);
                Map<String, String> asked = new HashMap<>();
                asked.put("order_id", orderNo);
                asked.put("tuid", order.get("uid").getAsString());
                JsonObject bought = answer("dd/discovery/order_detail", asked).getAsJsonObject();
                if (bought.get("gold_price").getAsInt() > 0)
                    ledger(asked.get("tuid"), bought.get("pack_name").getAsString(), -bought.get("gold_price").getAsInt());
            }
    }

    /** The user that a sign-in with phone answers (made on first use), for a test that starts signed in. */
    public synchronized JsonObject member(String phone) {
        return signIn(phone, null);
    }

    /** The user signed in with phone, made on first sign-in (step 1: the profile is still to fill in). */
    private JsonObject signIn(String phone, JsonObject bindTo) {
        JsonObject user = bindTo != null ? bindTo : users.containsKey(phone) ? users.get(phone) : newUser();
        users.values().remove(user);
        users.put(phone, user);
        user.getAsJsonObject("user").addProperty("phone", phone);
        return user;
    }

    /** A new member, with what the server gives every member: a level, the address of their card. */
    private JsonObject newUser() {
        int id = nextId++;
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(id));
        info.addProperty("uid", String.valueOf(id));
        info.addProperty("no", String.valueOf(id)); // a member's number is in digits, as its card's QR code gives it
        info.addProperty("type", 1);
        info.add("level", seed.getAsJsonObject("dd/account/self_center").getAsJsonObject("info").get("level").deepCopy());
        info.addProperty("user_url", baseUrl() + "h5/card/" + id);
        JsonObject user = new JsonObject();
        user.add("user", info);
        user.addProperty("token", "user-" + id);
        user.add("cookies", seed.get("cookies").deepCopy());
        user.addProperty("step", 1);
        user.add("connectInfo", new JsonObject()); // no WeChat bound yet
        return user;
    }

    private JsonObject userByUid(String uid) {
        for (JsonObject user : users.values())
            if (user.getAsJsonObject("user").get("uid").getAsString().equals(uid))
                return user;
        return null;
    }

    /** A stored post as the post lists show it: with its author, the circle it was sent to, its form or poll. */
    private JsonObject post(JsonObject sent) {
        JsonObject post = withMember(sent), circle = new JsonObject();
        post.add("member_id", sent.get("uid"));
        circle.add("no", sent.get("circles_nos[]"));
        post.add("circles", circle);
        post.add("content_txt", sent.get("content"));
        post.addProperty("share_num", String.valueOf(received("dd/micro_blog/share").stream().filter(share -> names(item(share), sent)).count()));
        if (sent.has("tool_create_no"))
            post.add("tool_info", tool(sent.get("tool_create_no").getAsString()));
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
                JsonObject card = memberByUid(owner);
                card.addProperty("fuid", owner);
                JsonObject group = new JsonObject(); // the holder's cards are grouped by the day they came
                group.addProperty("type", LocalDate.now().toString());
                group.add("name", new JsonArray());
                group.getAsJsonArray("name").add(card);
                data.getAsJsonArray("items").add(group);
            }
        }
    }


    /**
     * Where a card stands between two members as from sees it (is_store_card_add, is_store_card_pass): 1 held (add: to's
     * card by from; pass: from's by to), else to's answer to from's request (2 ignored), else 0 asked, else -1. An answer
     * (dd/store_card/agree_add) of type 1 is to a card asked for (add), of type 2 to a card sent (pass).
     */
    private int card(String kind, String from, String to) {
        int type = kind.equals("add") ? 1 : 2, state = -1;
        for (JsonObject asked : stored.getOrDefault("dd/store_card/" + kind, new ArrayList<>()))
            state = from.equals(str(asked, "uid")) && to.equals(str(asked, "fuid")) ? 0 : state;
        for (JsonObject answer : stored.getOrDefault("dd/store_card/agree_add", new ArrayList<>())) {
            boolean byTo = to.equals(str(answer, "uid")) && from.equals(str(answer, "fuid")) && answer.get("type").getAsInt() == type;
            boolean byFrom = from.equals(str(answer, "uid")) && to.equals(str(answer, "fuid")) && answer.get("type").getAsInt() != type;
            if ((byTo || byFrom) && answer.get("flag").getAsInt() == 1)
                return 1;
            state = byTo ? answer.get("flag").getAsInt() : state;
        }
        return state;
    }

    /** The member's cash to withdraw: the seeded balance less what they withdrew here. */
    private double available(String uid) {
        double amount = seed.getAsJsonObject("ddpay/account/queryAccountAmount.action").get("availAmount").getAsDouble();
        for (JsonObject cash : stored.getOrDefault("ddpay/withdraw", new ArrayList<>()))
            amount -= cash.get("uid").getAsString().equals(uid) ? cash.get("amount").getAsDouble() : 0;
        return amount;
    }

    /** The member's coins {balance, all won, all spent}: the seeded ledger every member starts with, then their own. */
    private int[] coins(String uid) {
        int[] coins = new int[3];
        List<JsonElement> ledger = new ArrayList<>();
        seed.getAsJsonObject("dd/duogold/log_list").getAsJsonArray("items").forEach(ledger::add);
        stored.getOrDefault("dd/duogold", new ArrayList<>()).stream().filter(e -> e.get("member_id").getAsString().equals(uid)).forEach(ledger::add);
        for (JsonElement entry : ledger) {
            int amount = entry.getAsJsonObject().get("amount").getAsInt();
            coins[0] += amount;
            coins[amount > 0 ? 1 : 2] += Math.abs(amount);
        }
        return coins;
    }

    /** An entry of the member's coin ledger: won (type 1) or spent (type 2, a negative amount), today. */
    private void ledger(String uid, String title, int amount) {
        JsonObject entry = new JsonObject();
        entry.addProperty("member_id", uid);
        entry.addProperty("type", amount > 0 ? 1 : 2);
        entry.addProperty("title", title);
        entry.addProperty("amount", amount);
        entry.addProperty("amount_txt", (amount > 0 ? "+" : "") + amount);
        entry.addProperty("created_at_txt", LocalDate.now().toString());
        stored.computeIfAbsent("dd/duogold", k -> new ArrayList<>()).add(entry);
    }

    /** A stored item as lists show it: with the member who made it (uid), whose name, company and job it shows. */
    private JsonObject withMember(JsonObject sent) {
        JsonObject item = sent.deepCopy();
        JsonObject member = memberByUid(str(sent, "uid"));
        item.add("member_info", member);
        for (String key : new String[] {"real_name", "company_name", "jobs", "avatar"})
            if (!item.has(key) && member.has(key))
                item.add(key, member.get(key));
        return item;
    }

    /** A seeded member or one who signed in, by uid (empty if none). */
    private JsonObject memberByUid(String uid) {
        for (JsonElement member : seed.getAsJsonArray("members"))
            if (member.getAsJsonObject().get("uid").getAsString().equals(uid))
                return member.getAsJsonObject().deepCopy();
        JsonObject user = userByUid(uid);
        return user != null ? user.getAsJsonObject("user").deepCopy() : new JsonObject();
    }

    /** A business request by its number: as last published here, else seeded (empty if none). */
    private JsonObject request(String no) {
        JsonObject found = new JsonObject();
        for (JsonElement seeded : seed.getAsJsonArray("dd/biz_info/detail"))
            if (seeded.getAsJsonObject().get("no").getAsString().equals(no))
                found = seeded.getAsJsonObject().deepCopy();
        for (JsonObject sent : stored.getOrDefault("dd/biz_info/send", new ArrayList<>()))
            if (sent.get("no").getAsString().equals(no))
                found = sent.deepCopy();
        return found;
    }

    /**
     * A form or poll launched here, by its number, as its screens read it: main (its name, who made it, the number of
     * entries written to it, its settings) and list (its fields or options), or null.
     */
    private JsonObject tool(String no) {
        for (String dir : new String[] {"dd/micro_tool", "dd/micro_vote"})
            for (JsonObject launched : stored.getOrDefault(dir, new ArrayList<>()))
                if (launched.has("form_name") && launched.get("tool_create_no").getAsString().equals(no)) {
                    JsonObject tool = new JsonObject(), main = launched.deepCopy();
                    JsonArray list = new JsonArray();
                    main.add("title", launched.get("form_name"));
                    main.add("who", memberByUid(str(launched, "uid")).get("real_name"));
                    main.addProperty("tool_id", dir.equals("dd/micro_tool") ? 1 : 2);
                    main.addProperty("use_num", String.valueOf(entries(no).size()));
                    main.addProperty("vote_url", baseUrl() + "h5/vote/" + no);
                    for (JsonElement field : JsonParser.parseString(launched.get("form_content").getAsString()).getAsJsonArray()) {
                        JsonObject attr = field.getAsJsonObject();
                        attr.addProperty("attr_id", list.size() + 1);
                        attr.add("attr_name", attr.get("value"));
                        attr.addProperty("use_num", 0);
                        attr.addProperty("perc", "0");
                        list.add(attr);
                    }
                    tool.add("main", main);
                    tool.add("list", list);
                    return tool;
                }
        return null;
    }

    /** The entries written to a form, oldest first. */
    private List<JsonObject> entries(String no) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : stored.getOrDefault("dd/micro_tool", new ArrayList<>()))
            if (entry.has("content") && entry.get("tool_create_no").getAsString().equals(no))
                entries.add(entry);
        return entries;
    }

    /** A row of a form's entries: each value (field key) as a cell. */
    private static JsonArray cells(JsonArray values, String key) {
        JsonArray row = new JsonArray();
        for (JsonElement value : values) {
            JsonObject cell = new JsonObject();
            cell.add("attr_value", value.getAsJsonObject().get(key));
            row.add(cell);
        }
        return row;
    }

    /** What the member (tuid) stored in dir, merged oldest first (empty if nothing). */
    private JsonObject own(String dir, Map<String, String> in) {
        JsonObject own = new JsonObject();
        for (JsonObject item : stored.getOrDefault(dir, new ArrayList<>()))
            if (item.get("uid").getAsString().equals(in.get("tuid")))
                for (Map.Entry<String, JsonElement> e : item.entrySet())
                    own.add(e.getKey(), e.getValue());
        return own;
    }

    /** Narrows the lists an answer holds (items or list, or those inside items) to what was sent; a page when asked. */
    private void narrowAll(JsonObject holder, Map<String, String> in, String dir) {
        for (String key : new String[] {"items", "list"}) {
            if (holder.has(key) && holder.get(key).isJsonObject())
                narrowAll(holder.getAsJsonObject(key), in, dir);
            if (!holder.has(key) || !holder.get(key).isJsonArray())
                continue;
            JsonArray items = narrow(holder.getAsJsonArray(key), in, dir), page = new JsonArray();
            int size = items.size(), number = 1;
            for (Map.Entry<String, String> e : in.entrySet())
                if (PAGING.contains(e.getKey()) && e.getValue().matches("[1-9]\\d*")) {
                    if (e.getKey().equals("page") || e.getKey().equals("pageNumber"))
                        number = Integer.parseInt(e.getValue());
                    else
                        size = Integer.parseInt(e.getValue());
                }
            for (int i = (number - 1) * size; i < Math.min(items.size(), number * size); i++)
                page.add(items.get(i));
            holder.add(key, page);
            holder.addProperty("total_num", items.size());
            holder.addProperty("total_page", Math.max(1, (items.size() + Math.max(1, size) - 1) / Math.max(1, size)));
            if (holder.has("pageCount"))
                holder.add("pageCount", holder.get("total_page"));
        }
    }

    /**
     * The items a list keeps for what was sent, as the member (tuid) sees them: with the member's decisions about
     * them (a deleted one left out); an item that carries a field sent, with another value, left out ("0" or "" asks
     * for any; a value "a,b" for either); q or keyword must be in its text; startDate and endDate take the items whose
     * ...Date fields fall in that period. A group (an item holding a list, as cards by date) keeps the items of its
     * list that match, and is left out with none.
     */
    private JsonArray narrow(JsonArray items, Map<String, String> in, String dir) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : items) {
            if (!element.isJsonObject()) {
                kept.add(element);
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            for (JsonObject change : changes.getOrDefault(dir, new ArrayList<>()))
                if (change.get("uid").getAsString().equals(in.get("tuid")) && names(change, item))
                    apply(change, item);
            boolean group = false, left = false;
            for (Map.Entry<String, JsonElement> e : item.entrySet())
                if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0 && e.getValue().getAsJsonArray().get(0).isJsonObject()) {
                    e.setValue(narrow(e.getValue().getAsJsonArray(), in, dir));
                    group = true;
                    left |= e.getValue().getAsJsonArray().size() > 0;
                }
            if (!item.has("deleted") && matches(item, in) && (left || !group))
                kept.add(item);
        }
        return kept;
    }

    private static boolean matches(JsonObject item, Map<String, String> in) {
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            if (PROTOCOL.contains(key) || PAGING.contains(key) || value.isEmpty() || value.equals("0"))
                continue;
            if (key.equals("q") || key.equals("keyword")) {
                if (!item.toString().toLowerCase().replaceAll("\"[^\"]*\":", "").contains(value.toLowerCase()))
                    return false;
            } else if (key.endsWith("Date")) { // startDate or endDate, yyyyMMdd
                for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                    String day = f.getValue().toString().replaceAll("\\D", "") + "00000000";
                    if (f.getKey().endsWith("Date") && day.substring(0, 8).compareTo(value) * (key.startsWith("start") ? -1 : 1) > 0)
                        return false;
                }
            } else if (str(item, key) != null && Collections.disjoint(Arrays.asList(value.split(",")), Arrays.asList(str(item, key).split(",")))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a decision names the item: one of its numbers (a field named no, id, fuid, or ending in _no or _id, not the
     * member's own uid or member_id) is the item's field of that name, else (for x_id, x_no) the item's id or no.
     */
    private static boolean names(JsonObject change, JsonObject item) {
        for (Map.Entry<String, JsonElement> e : change.entrySet()) {
            String key = e.getKey();
            String own = item.has(key) ? key : key.endsWith("_id") ? "id" : key.endsWith("_no") ? "no" : key;
            if (key.matches(NUMBER) && !key.equals("member_id") && !key.equals("uid") && e.getValue().getAsString().equals(str(item, own)))
                return true;
        }
        return false;
    }

    /** Puts a decision's fields (not its numbers) on the item it names; false if it deletes the item. */
    private static boolean apply(JsonObject change, JsonObject item) {
        for (Map.Entry<String, JsonElement> e : change.entrySet())
            if (!e.getKey().matches(NUMBER))
                item.add(e.getKey(), e.getValue());
        return !item.has("deleted");
    }

    private static String str(JsonObject item, String key) {
        return item.has(key) && item.get(key).isJsonPrimitive() ? item.get(key).getAsString() : null;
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
