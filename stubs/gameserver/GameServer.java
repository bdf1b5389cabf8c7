// Stands in for the game's server (not rebuilt), for runs and tests on this machine: answers the app's endpoints from memory.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * POST endpoints are routed by the last path segment (firstOpen.php -> firstOpen), whatever the host;
 * form-encoded bodies in, JSON out. Uploaded avatars are served back by GET at /images/N.jpg.
 */
public class GameServer {

    /** The day's tasks: {type (= combination - 1, as MainActivity names it), target count}. */
    static final int[][] TASKS = {{3, 3}, {4, 2}, {5, 1}};
    /** Hand names by combination (1 = jacks or better .. 9 = royal flush). */
    static final String[] HANDS = {"", "JACKS OR BETTER", "TWO PAIR", "THREE OF A KIND", "STRAIGHT",
            "FLUSH", "FULL HOUSE", "4 OF A KIND", "STR. FLUSH", "ROYAL FLUSH"};

    static class Player {
        String token, idPlayer, name, email, password, urlImage = "";
        int icon, level = 1, coins = 5000;
        long taskDone;
    }

    /** A hand (chat: type = typeWin), a level gain (levels) or a cup (history: type = 0 royal .. 3 month). */
    static class Event {
        Player p;
        int type, levels;
        String text;
        int[] cards;
        long time = System.currentTimeMillis();

        Event(Player p, int type, int levels, String text, int[] cards) {
            this.p = p;
            this.type = type;
            this.levels = levels;
            this.text = text;
            this.cards = cards;
        }
    }

    HttpServer server;
    Map<String, Player> players = new LinkedHashMap<>();
    List<Event> hands = new ArrayList<>(), gains = new ArrayList<>(), cups = new ArrayList<>();
    List<Map<String, String>> purchases = new ArrayList<>();
    Map<String, byte[]> images = new HashMap<>();
    Random random = new Random();

    public static GameServer start(int port) {
        GameServer s = new GameServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The password "mailed" on signUp (null for an unknown email). */
    public synchronized String passwordFor(String email) {
        Player p = byEmail(email);
        return p == null ? null : p.password;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        if (path.startsWith("/images/")) {
            out = images.get(path.substring(8));
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            if (out == null) {
                out = new byte[0];
                code = 404;
            }
        } else {
            Map<String, String> q = new HashMap<>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
            String result;
            try {
                result = answer(path.substring(path.lastIndexOf('/') + 1).replace(".php", ""), q).toString();
            } catch (JSONException | RuntimeException e) {
                result = "{\"success\":0,\"message\":\"Bad request\"}";
            }
            out = result.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    JSONObject answer(String name, Map<String, String> q) throws JSONException {
        String mail = q.getOrDefault("emailPlayer", "");
        Player p = players.get(q.getOrDefault("accessToken", ""));
        switch (name) {
            case "firstOpen":
                p = newPlayer(q);
                return reply(1, "Welcome").put("player", profile(p)).put("coins", coins(p));
            case "loadChat": {
                JSONArray a = new JSONArray();
                for (int i = hands.size() - 1 - num(q, "actions"); i >= 0 && a.length() < 100; i--) {
                    Event e = hands.get(i);
                    JSONObject o = entry(e.p).put("typeWin", e.type).put("description", e.text).put("dateCreate", e.time / 1000);
                    for (int c = 0; c < 5; c++) {
                        o.put("card_" + c, e.cards[c]);
                    }
                    a.put(o);
                }
                return reply(1, "").put("actions", a);
            }
            case "signUp":
                if (byEmail(mail) != null) {
                    return reply(0, "This email is already registered");
                }
                p = null;
                for (Player g : players.values()) {
                    if (g.email == null && g.idPlayer != null && g.idPlayer.equals(q.get("idPlayer"))) {
                        p = g;
                    }
                }
                if (p == null) {
                    p = newPlayer(q);
                }
                p.name = q.get("namePlayer");
                p.email = mail;
                p.password = UUID.randomUUID().toString().substring(0, 8);
                p.coins = balance(q);
                return mailed(p);
            case "forgotPassword":
                return byEmail(mail) == null ? reply(0, "No player with this email") : mailed(byEmail(mail));
            case "signIn":
                p = byEmail(mail);
                if (p == null || !p.password.equals(q.get("passwordPlayer"))) {
                    return reply(0, "Wrong email or password");
                }
                return reply(1, "Signed in").put("player", profile(p)).put("coins", coins(p));
        }
        if (p == null) {
            return reply(0, "Unknown access token");
        }
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        switch (name) {
            case "nextOpen":
                p.coins = balance(q);
                return reply(1, "").put("coins", coins(p)).put("firstMessage", line(0)).put("secondMessage", line(1));
            case "levelUp": {
                int c = num(q, "combination"), type = c == 9 ? 0 : c;
                int[] cards = new int[5];
                for (int i = 0; i < 5; i++) {
                    cards[i] = num(q, "card_" + i);
                }
                hands.add(new Event(p, type, 0, HANDS[c], cards));
                JSONArray infos = new JSONArray();
                if (c > 3) {
                    infos.put(info(5, type, gain(p, c - 3)));
                }
                if (c == 9) {
                    cups.add(new Event(p, 0, 0, null, null));
                }
                boolean done = p.taskDone < day;
                for (int[] t : TASKS) {
                    done &= progress(p, t[0], day) >= t[1];
                }
                if (done) {
                    p.taskDone = System.currentTimeMillis();
                    cups.add(new Event(p, 1, 0, null, null));
                    infos.put(info(8, 1, 0));
                }
                return reply(1, "").put("infos", infos);
            }
            case "levelUpWin": {
                int t = Math.min(3, num(q, "win") / 10000);
                return reply(1, "").put("infos", new JSONArray().put(info(6, t, gain(p, t + 1))));
            }
            case "loadTop":
                return top(p, 0, "level");
            case "loadDay":
                return top(p, day, "levelDay");
            case "loadMonth":
                return top(p, LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), "levelMonth");
            case "loadDailyTask": {
                JSONArray tasks = new JSONArray(), list = new JSONArray();
                for (int[] t : TASKS) {
                    tasks.put(new JSONObject().put("type", t[0]).put("total", t[1]).put("number", progress(p, t[0], day)));
                }
                List<Player> played = new ArrayList<>();
                for (Event e : hands) {
                    if (e.time >= day && !played.contains(e.p)) {
                        played.add(e.p);
                    }
                }
                played.sort((x, y) -> Long.compare(x.taskDone >= day ? x.taskDone : Long.MAX_VALUE, y.taskDone >= day ? y.taskDone : Long.MAX_VALUE));
                for (int i = 0; i < played.size() && i < 100; i++) {
                    boolean done = played.get(i).taskDone >= day;
                    list.put(entry(played.get(i)).put("completed", done).put("firstCompleted", done && i == 0));
                }
                return reply(1, "").put("firstPlace", 100000).put("otherPlaces", 10000).put("players", list).put("tasks", tasks);
            }
            case "getWinsAndHistory": {
                int[] n = new int[4];
                List<Event> mine = new ArrayList<>();
                for (Event e : cups) {
                    if (e.p == p) {
                        n[e.type]++;
                        mine.add(0, e);
                    }
                }
                JSONArray a = new JSONArray();
                for (int i = num(q, "histories"); i < mine.size() && a.length() < 100; i++) {
                    a.put(new JSONObject().put("typeWin", mine.get(i).type)
                            .put("dateCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mine.get(i).time))));
                }
                return reply(1, "").put("royal", n[0]).put("cupTask", n[1]).put("cupDay", n[2]).put("cupMonth", n[3]).put("histories", a);
            }
            case "loadShop":
                // No key is made: a purchase signature can never verify.
                return reply(1, "").put("publicKey", "")
                        .put("products", new JSONArray().put("coins_1").put("coins_2").put("coins_3").put("coins_4"));
            case "freeCoins":
                p.coins = num(q, "coins") + 1000;
                return reply(1, "You got 1000 coins").put("coins", p.coins);
            case "buyCoins":
                purchases.add(q);
                return reply(0, "The purchase could not be verified");
            case "blockedPurchases":
                purchases.add(q);
                return reply(1, "The purchase was blocked: its signature did not verify");
            case "updateAvatar": {
                String image = q.getOrDefault("image", "");
                p.icon = num(q, "iconPlayer");
                p.urlImage = "";
                if (!image.isEmpty()) {
                    String file = (images.size() + 1) + ".jpg";
                    images.put(file, Base64.getMimeDecoder().decode(image));
                    p.urlImage = url() + "/images/" + file;
                }
                return reply(1, "Avatar changed").put("iconPlayer", p.icon).put("urlImage", p.urlImage);
            }
            case "updateName":
                p.name = q.get("namePlayer");
                return reply(1, "Name changed").put("namePlayer", p.name);
            case "changePassword":
                if (p.password == null || !p.password.equals(q.get("oldPassword"))) {
                    return reply(0, "Wrong password");
                }
                p.password = q.get("newPassword");
                return reply(1, "Password changed");
            case "signOut":
                return reply(1, "Signed out");
        }
        return reply(0, "Unknown request: " + name);
    }

    Player newPlayer(Map<String, String> q) {
        Player p = new Player();
        p.token = UUID.randomUUID().toString();
        p.idPlayer = q.get("idPlayer");
        p.name = "Guest" + (100 + random.nextInt(900));
        p.icon = random.nextInt(4);
        players.put(p.token, p);
        return p;
    }

    /** The stand-in's "mail": printed, and told by passwordFor. */
    static JSONObject mailed(Player p) throws JSONException {
        System.out.println("Mail to " + p.email + ": your password is " + p.password);
        return reply(1, "The password has been sent to " + p.email);
    }

    Player byEmail(String email) {
        for (Player p : players.values()) {
            if (p.email != null && p.email.equalsIgnoreCase(email)) {
                return p;
            }
        }
        return null;
    }

    /** Players by level (since == 0) or by levels gained since then, with the caller's place. */
    JSONObject top(Player p, long since, String key) throws JSONException {
        Map<Player, Integer> lv = new LinkedHashMap<>();
        for (Player x : players.values()) {
            if (since == 0) {
                lv.put(x, x.level);
            }
        }
        for (Event e : gains) {
            if (since > 0 && e.time >= since) {
                lv.merge(e.p, e.levels, Integer::sum);
            }
        }
        List<Player> order = new ArrayList<>(lv.keySet());
        order.sort((x, y) -> lv.get(y) - lv.get(x));
        JSONArray a = new JSONArray();
        for (int i = 0; i < order.size() && i < 100; i++) {
            a.put(entry(order.get(i)).put("levelPlayer", lv.get(order.get(i))).put("isViewer", order.get(i) == p));
        }
        return reply(1, "").put("place", order.indexOf(p) + 1).put(key, lv.getOrDefault(p, 0)).put("players", a);
    }

    int progress(Player p, int type, long day) {
        int n = 0;
        for (Event e : hands) {
            if (e.p == p && e.time >= day && e.type == type + 1) {
                n++;
            }
        }
        return n;
    }

    int gain(Player p, int levels) {
        p.level += levels;
        gains.add(new Event(p, 0, levels, null, null));
        return levels;
    }

    String line(int i) {
        return hands.size() > i ? hands.get(hands.size() - 1 - i).p.name + ": " + hands.get(hands.size() - 1 - i).text : "";
    }

    static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.get(key));
    }

    static int balance(Map<String, String> q) {
        return num(q, "coinsStart") - num(q, "coinsIn") + num(q, "coinsOut");
    }

    static JSONObject reply(int success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    static JSONObject info(int idDialog, int typeWin, int levelUp) throws JSONException {
        return new JSONObject().put("idDialog", idDialog).put("typeWin", typeWin).put("levelUp", levelUp);
    }

    static JSONObject entry(Player p) throws JSONException {
        return new JSONObject().put("namePlayer", p.name).put("iconPlayer", p.icon).put("urlImage", p.urlImage);
    }

    static JSONObject profile(Player p) throws JSONException {
        return entry(p).put("accessToken", p.token);
    }

    static JSONObject coins(Player p) throws JSONException {
        return new JSONObject().put("levelPlayer", p.level).put("coins", p.coins);
    }
}
