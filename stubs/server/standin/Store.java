/*
 * The stand-in backend's data, in memory, and its answers to data.php (../shared/PROTOCOL.md).
 * Accounts are also made known to the IM stand-in, as the real backend registers them there.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    public static class User {
        public String cell, password, name, imid, token;
    }

    /** A document in a list: box is cloud, favorite, send or receive. */
    public static class Doc {
        public int id;
        public String kind, box, owner, other, folder;
        public JsonObject body;
        public int unread;
    }

    public static class Folder {
        public int id;
        public String owner, title;
    }

    public static class Stock {
        public int id;
        public String owner, num;
        public JsonObject record;
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final List<Doc> docs = new ArrayList<>();
    public final List<Folder> folders = new ArrayList<>();
    public final List<Stock> stocks = new ArrayList<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strs(JsonObject o, String key) {
        List<String> values = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                values.add(v.isJsonNull() ? null : v.getAsString());
            }
        }
        return values;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public synchronized JsonObject data(JsonObject q) {
        String m = str(q, "m"), c = str(q, "c");
        if ("user".equals(m)) {
            return user(c, q);
        } else if ("favorite".equals(m)) {
            return favorite(c, q);
        } else if ("invoicing".equals(m)) {
            return invoicing(c, q);
        } else if ("sreach".equals(m)) {
            return search(q);
        } else if ("deleteall".equals(m)) {
            docs.removeIf(d -> d.kind.equals(c) && d.box.equals(str(q, "type")) && d.owner.equals(str(q, "sender")));
            return StandInServer.rs("1");
        }
        return document(m, c, q);
    }

    // ---- user ----

    private JsonObject user(String c, JsonObject q) {
        String cell = str(q, "cell"), password = str(q, "password");
        User user = cell == null ? null : users.get(cell);
        JsonObject reply;
        switch (String.valueOf(c)) {
            case "regcode":
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(cell, code);
                reply = StandInServer.rs("1");
                reply.addProperty("msg", code);
                return reply;
            case "reg":
                if (empty(cell) || empty(password)) {
                    return StandInServer.rs("0");
                }
                if (user != null) {
                    return StandInServer.rs("3");
                }
                user = new User();
                user.cell = cell;
                user.password = password;
                user.imid = "im" + cell;
                user.token = UUID.randomUUID().toString();
                users.put(cell, user);
                NimUserInfo profile = new NimUserInfo(user.imid);
                profile.setName(cell);
                synchronized (NIMClient.class) {
                    NIMClient.profiles.put(user.imid, profile);
                }
                reply = StandInServer.rs("1");
                reply.addProperty("imid", user.imid);
                reply.addProperty("token", user.token);
                return reply;
            case "resetpass":
                if (empty(cell) || empty(password)) {
                    return StandInServer.rs("0");
                }
                if (user == null) {
                    return StandInServer.rs("3");
                }
                user.password = password;
                return StandInServer.rs("1");
            case "login":
                if (user == null || !user.password.equals(password)) {
                    reply = StandInServer.rs("0");
                    reply.addProperty("msg", "wrong cell or password");
                    return reply;
                }
                reply = StandInServer.rs("1");
                reply.addProperty("imid", user.imid);
                reply.addProperty("token", user.token);
                reply.addProperty("name", user.name);
                return reply;
            case "edit":
                String name = str(q, "name");
                if (user == null || !user.password.equals(password) || empty(name)) {
                    return StandInServer.rs("0");
                }
                user.name = name;
                synchronized (NIMClient.class) {
                    NIMClient.profileOf(user.imid).setName(name);
                }
                return StandInServer.rs("1");
            case "imid2cell":
                List<String> cells = new ArrayList<>();
                for (String imid : strs(q, "imid")) {
                    String found = "";
                    for (User u : users.values()) {
                        if (u.imid.equals(imid)) {
                            found = u.cell;
                        }
                    }
                    cells.add(found);
                }
                reply = StandInServer.rs("1");
                reply.add("celllist", StandInServer.array(cells));
                return reply;
        }
        return StandInServer.rs("0");
    }

    // ---- documents: sample, distribution, invoice, exchange ----

    private Doc newDoc(String kind, String box, String owner, String other, JsonObject body) {
        Doc d = new Doc();
        d.id = nextId++;
        d.kind = kind;
        d.box = box;
        d.owner = owner;
        d.other = other;
        d.body = body;
        docs.add(d);
        return d;
    }

    private Doc find(String kind, String box, String id) {
        for (Doc d : docs) {
            if (String.valueOf(d.id).equals(id) && d.kind.equals(kind) && (box == null || d.box.equals(box))) {
                return d;
            }
        }
        return null;
    }

    /** The document as it is kept: the request less its command fields. */
    private static JsonObject body(JsonObject q) {
        JsonObject body = q.deepCopy();
        for (String key : new String[]{"m", "c", "sender", "receiver", "favorite", "id"}) {
            body.remove(key);
        }
        return body;
    }

    /** Each page's item number: info, then refundinfo. */
    private static List<String> nums(JsonObject body) {
        List<String> nums = new ArrayList<>();
        for (String key : new String[]{"info", "refundinfo"}) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement page : e.getAsJsonArray()) {
                    nums.add(page.isJsonObject() ? str(page.getAsJsonObject(), "num") : null);
                }
            } else if (e != null && e.isJsonObject()) {
                nums.add(str(e.getAsJsonObject(), "num"));
            }
        }
        return nums;
    }

    private JsonObject cloudRow(Doc d) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(d.id));
        row.add("num", StandInServer.array(nums(d.body)));
        return row;
    }

    private JsonObject billRow(Doc d) {
        JsonObject row = new JsonObject();
        User other = users.get(d.other);
        row.addProperty("id", String.valueOf(d.id));
        row.addProperty("name", other == null ? null : other.name);
        row.addProperty("cell", d.other);
        row.addProperty("batch", String.join(",", nums(d.body)));
        row.addProperty("unread", d.unread);
        return row;
    }

    /** One page of rows, newest first; rs "1" with an empty list when there is none. */
    private JsonObject page(JsonObject q, List<Doc> found, boolean bills) {
        int page = intOf(q, "getpage", 1), per = intOf(q, "getperpagenum", 8);
        JsonArray list = new JsonArray();
        for (int i = found.size() - 1 - (page - 1) * per, n = 0; i >= 0 && n < per; i--, n++) {
            list.add(bills ? billRow(found.get(i)) : cloudRow(found.get(i)));
        }
        JsonObject reply = StandInServer.rs("1");
        reply.addProperty("msg", list.size() == 0 ? "no result!" : "ok");
        reply.add("list", list);
        return reply;
    }

    private List<Doc> select(String kind, String box, String owner, String folder) {
        List<Doc> found = new ArrayList<>();
        for (Doc d : docs) {
            if (d.kind.equals(kind) && d.box.equals(box) && d.owner.equals(owner) && (folder == null || folder.equals(d.folder))) {
                found.add(d);
            }
        }
        return found;
    }

    private void send(String kind, String sender, List<String> receivers, JsonObject body) {
        for (String receiver : receivers) {
            newDoc(kind, "send", sender, receiver, body);
            newDoc(kind, "receive", receiver, sender, body);
        }
    }

    private JsonObject document(String m, String c, JsonObject q) {
        if (!("sample".equals(m) || "distribution".equals(m) || "invoice".equals(m) || "exchange".equals(m))) {
            return StandInServer.rs("0");
        }
        String sender = str(q, "sender"), id = str(q, "id");
        switch (String.valueOf(c)) {
            case "save":
                newDoc(m, "cloud", sender, null, body(q));
                return StandInServer.rs("1");
            case "savefavorite":
                newDoc(m, "favorite", sender, null, body(q)).folder = str(q, "favorite");
                return StandInServer.rs("1");
            case "send":
            case "singlesend":
                send(m, sender, strs(q, "receiver"), body(q));
                return StandInServer.rs("1");
            case "multisend":
                for (String cloudId : strs(q, "id")) {
                    Doc d = find(m, "cloud", cloudId);
                    if (d != null) {
                        send(m, sender, strs(q, "receiver"), d.body);
                    }
                }
                return StandInServer.rs("1");
            case "savefavoritelist":
                for (String cloudId : strs(q, "id")) {
                    Doc d = find(m, "cloud", cloudId);
                    if (d != null) {
                        newDoc(m, "favorite", sender, null, d.body).folder = str(q, "favorite");
                    }
                }
                return StandInServer.rs("1");
            case "getcloudlist":
                return page(q, select(m, "cloud", sender, null), false);
            case "getfavoritelist":
                return page(q, select(m, "favorite", sender, id), false);
            case "getsendlist":
                return page(q, select(m, "send", sender, null), true);
            case "getreceivelist":
                return page(q, select(m, "receive", str(q, "receiver"), null), true);
            case "getclouddetail":
            case "getsenddetail":
            case "getreceivedetail":
            case "getfavoritedetail":
                return detail(m, find(m, c.substring(3, c.length() - 6), id));
            case "delcloud":
            case "delsend":
            case "delreceive":
                Doc d = find(m, c.substring(3), id);
                return StandInServer.rs(d != null && docs.remove(d) ? "1" : "0");
            case "delcloudmlist":
                for (String cloudId : strs(q, "id")) {
                    docs.remove(find(m, "cloud", cloudId));
                }
                return StandInServer.rs("1");
            case "readmark":
                Doc read = find(m, null, id);
                if (read == null) {
                    return StandInServer.rs("0");
                }
                read.unread = 1;
                return StandInServer.rs("1");
        }
        return StandInServer.rs("0");
    }

    private static JsonObject detail(String m, Doc d) {
        JsonObject reply = StandInServer.rs(d == null ? "0" : "1");
        JsonElement info = d == null ? null : d.body.get("info");
        if (m.equals("sample")) {
            reply.add("info", info != null && info.isJsonArray() && info.getAsJsonArray().size() > 0
                    ? info.getAsJsonArray().get(0) : new JsonObject());
            return reply;
        }
        reply.add("info", info != null && info.isJsonArray() ? info : new JsonArray());
        if (m.equals("exchange")) {
            JsonElement refund = d == null ? null : d.body.get("refundinfo");
            reply.add("refundinfo", refund != null && refund.isJsonArray() ? refund : new JsonArray());
        }
        return reply;
    }

    // ---- favourite folders ----

    private Folder folder(String id) {
        for (Folder f : folders) {
            if (String.valueOf(f.id).equals(id)) {
                return f;
            }
        }
        return null;
    }

    private JsonObject favorite(String c, JsonObject q) {
        String sender = str(q, "sender"), id = str(q, "id"), title = str(q, "title");
        JsonObject reply;
        switch (String.valueOf(c)) {
            case "getlist":
                JsonArray list = new JsonArray();
                int page = intOf(q, "getpage", 1), per = intOf(q, "getperpagenum", 8), n = 0;
                for (Folder f : folders) {
                    if (f.owner.equals(sender) && n++ >= (page - 1) * per && list.size() < per) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", String.valueOf(f.id));
                        row.addProperty("title", f.title);
                        list.add(row);
                    }
                }
                reply = StandInServer.rs("1");
                reply.addProperty("msg", list.size() == 0 ? "no result!" : "ok");
                reply.add("list", list);
                return reply;
            case "savelist":
                if (empty(sender) || empty(title)) {
                    return StandInServer.rs("0");
                }
                for (Folder f : folders) {
                    if (f.owner.equals(sender) && f.title.equals(title)) {
                        return StandInServer.rs("2");
                    }
                }
                Folder f = new Folder();
                f.id = nextId++;
                f.owner = sender;
                f.title = title;
                folders.add(f);
                return StandInServer.rs("1");
            case "dellist":
                Folder gone = folder(id);
                if (gone != null) {
                    folders.remove(gone);
                    docs.removeIf(d -> d.box.equals("favorite") && id.equals(d.folder));
                }
                boolean left = false;
                for (Folder mine : folders) {
                    left |= mine.owner.equals(sender);
                }
                reply = StandInServer.rs("1");
                reply.addProperty("msg", left ? "ok" : "no result!");
                return reply;
            case "edit":
                Folder renamed = folder(id);
                if (renamed == null || empty(title)) {
                    return StandInServer.rs("0");
                }
                renamed.title = title;
                return StandInServer.rs("1");
            case "delsample":
            case "delsingle":
                boolean removed = docs.removeIf(d -> d.box.equals("favorite") && String.valueOf(d.id).equals(id));
                return StandInServer.rs(removed ? "1" : "0");
        }
        return StandInServer.rs("0");
    }

    // ---- stock keeping ----

    private Stock stock(String owner, String num) {
        for (Stock s : stocks) {
            if (s.owner.equals(owner) && s.num.equals(num)) {
                return s;
            }
        }
        return null;
    }

    private Stock newStock(String owner, String num) {
        Stock s = new Stock();
        s.id = nextId++;
        s.owner = owner;
        s.num = num;
        s.record = new JsonObject();
        s.record.addProperty("num", num);
        for (String key : new String[]{"total", "sales", "stock"}) {
            s.record.addProperty(key, "0");
        }
        s.record.addProperty("intro", "");
        for (String key : new String[]{"intropic", "totaldate", "salesdata", "stockdata"}) {
            s.record.add(key, new JsonArray());
        }
        stocks.add(s);
        return s;
    }

    private JsonObject stockRow(Stock s, boolean numAsList) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(s.id));
        if (numAsList) {
            JsonArray num = new JsonArray();
            num.add(s.num);
            row.add("num", num);
        } else {
            row.addProperty("num", s.num);
        }
        return row;
    }

    private JsonObject invoicing(String c, JsonObject q) {
        String sender = str(q, "sender"), num = str(q, "num");
        switch (String.valueOf(c)) {
            case "getlist":
                JsonArray list = new JsonArray();
                for (Stock s : stocks) {
                    if (s.owner.equals(sender)) {
                        list.add(stockRow(s, false));
                    }
                }
                JsonObject reply = StandInServer.rs("1");
                reply.addProperty("msg", list.size() == 0 ? "no result!" : "ok");
                reply.add("list", list);
                return reply;
            case "savelist":
                if (empty(sender) || empty(num)) {
                    return StandInServer.rs("0");
                }
                if (stock(sender, num) != null) {
                    return StandInServer.rs("2");
                }
                newStock(sender, num);
                return StandInServer.rs("1");
            case "dellist":
                return StandInServer.rs(stocks.removeIf(s -> s.owner.equals(sender)
                        && String.valueOf(s.id).equals(str(q, "id"))) ? "1" : "0");
            case "get":
                Stock found = stock(str(q, "receiver"), num);
                return found == null ? newStock(str(q, "receiver"), num).record.deepCopy() : found.record.deepCopy();
            case "save":
                Stock saved = stock(str(q, "receiver"), num);
                if (saved == null) {
                    saved = newStock(str(q, "receiver"), num);
                }
                for (String key : new String[]{"total", "sales", "stock", "intro", "intropic", "totaldate", "salesdata", "stockdata"}) {
                    if (q.has(key) && !q.get(key).isJsonNull()) {
                        saved.record.add(key, q.get(key));
                    }
                }
                return StandInServer.rs("1");
            case "singlesample2invoicing":
                for (JsonElement e : q.getAsJsonArray("info")) {
                    fillFromSample(sender, e.getAsJsonObject());
                }
                return StandInServer.rs("1");
        }
        return StandInServer.rs("0");
    }

    /** Makes or fills the stock record of a sample's number: one colour row per sample photo. */
    private void fillFromSample(String owner, JsonObject sample) {
        String num = str(sample, "num");
        Stock s = stock(owner, num);
        if (s == null) {
            s = newStock(owner, num);
        }
        JsonArray totals = s.record.getAsJsonArray("totaldate");
        List<String> sizes = strs(sample, "size");
        for (String img : strs(sample, "color")) {
            boolean known = false;
            for (JsonElement row : totals) {
                known |= img.equals(str(row.getAsJsonObject(), "img"));
            }
            if (!known) {
                JsonObject row = new JsonObject();
                row.addProperty("img", img);
                row.add("sizename", StandInServer.array(sizes));
                JsonArray zeros = new JsonArray();
                for (int i = 0; i < sizes.size(); i++) {
                    zeros.add(0);
                }
                row.add("sizevalue", zeros);
                totals.add(row);
            }
        }
        if (str(sample, "intro") != null) {
            s.record.addProperty("intro", str(sample, "intro"));
        }
    }

    // ---- search ----

    private JsonObject search(JsonObject q) {
        String sender = str(q, "sender"), type = str(q, "type");
        int mode = intOf(q, "mode", -1);
        String text = mode == 0 || mode == 1 ? str(q, "receiver") : str(q, "num");
        JsonObject reply;
        if (mode == 4) {
            JsonArray list = new JsonArray();
            for (Stock s : stocks) {
                if (s.owner.equals(sender) && text != null && s.num.contains(text)) {
                    list.add(stockRow(s, true));
                }
            }
            reply = StandInServer.rs(list.size() > 0 ? "1" : "0");
            reply.add("list", list);
            return reply;
        }
        String box = mode == 0 ? "send" : mode == 1 ? "receive" : mode == 2 ? "cloud" : "favorite";
        List<Doc> found = new ArrayList<>();
        for (Doc d : select(type, box, sender, null)) {
            boolean match = false;
            if (mode == 0 || mode == 1) {
                match = text != null && d.other != null && d.other.contains(text);
            } else {
                for (String num : nums(d.body)) {
                    match |= text != null && num != null && num.contains(text);
                }
            }
            if (match) {
                found.add(d);
            }
        }
        reply = page(q, found, mode == 0 || mode == 1);
        reply.addProperty("rs", found.isEmpty() ? "0" : "1");
        return reply;
    }

    // ---- images ----

    /** Stores a base64 image; its URL, or null when it is not base64. */
    public synchronized String saveImage(String base64) {
        if (empty(base64)) {
            return null;
        }
        try {
            byte[] bytes = StandInServer.decodeBase64(base64);
            String url = "http://images.example/fenlevan/upload/" + (nextId++) + ".jpg";
            images.put(url.substring(url.indexOf("/fenlevan/")), bytes);
            return url;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized byte[] image(String path) {
        return images.get(path.replace("/thumbnail/", "/"));
    }

    private static String thumbnail(String url) {
        int slash = url.lastIndexOf('/');
        return url.substring(0, slash) + "/thumbnail" + url.substring(slash);
    }

    public synchronized JsonObject multiUpload(JsonElement request) {
        if (request.isJsonObject()) {
            JsonObject q = request.getAsJsonObject();
            List<String> originals = new ArrayList<>();
            for (String thumb : strs(q, "thumbnail")) {
                originals.add(thumb == null ? "" : thumb.replace("/thumbnail/", "/"));
            }
            JsonObject reply = StandInServer.rs("1");
            reply.add("msg", StandInServer.array(originals));
            return reply;
        }
        List<String> thumbs = new ArrayList<>(), bigs = new ArrayList<>();
        for (JsonElement e : request.getAsJsonArray()) {
            String value = e.isJsonNull() ? "" : e.getAsString();
            if (value.isEmpty() || value.startsWith("http")) {
                bigs.add(value);
                thumbs.add(value);
                continue;
            }
            String url = saveImage(value);
            bigs.add(url == null ? "" : url);
            thumbs.add(url == null ? "" : thumbnail(url));
        }
        JsonObject reply = new JsonObject();
        reply.add("msg", StandInServer.array(thumbs));
        reply.add("bigpic", StandInServer.array(bigs));
        return reply;
    }
}
