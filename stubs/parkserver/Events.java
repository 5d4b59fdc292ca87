// Stand-in for the park's HTTP server: events (join, points exchange, scratch card, chances, comments) and coupons.
package parkserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event's type: 1 join, 2 scratch card, 3 points exchange, 4 shop. giftNum is the gifts left;
 * each award takes one and writes a coupon (table giftLogs) from the event's gift (table gifts).
 * A user scratches chance times per event plus the chances bought with eventInte points; the
 * event's 1st, 3rd, 5th... scratch wins.
 */
final class Events {
    private Events() {
    }

    static void register(ParkServer s) {
        // Running events are status "1", those not begun "0"; ended events are left out.
        s.route("event/api/getEventAll", r -> {
            JSONArray running = new JSONArray(), coming = new JSONArray();
            String now = ParkServer.now();
            for (JSONObject e : ParkServer.sortById(s.where("events", "communityId", r.s("communityId")), false)) {
                if (e.optString("endtime").compareTo(now) < 0) continue;
                boolean begun = e.optString("begintime").compareTo(now) <= 0;
                JSONObject o = ParkServer.pick(e, "id", "image", "name", "desc", "begintime", "endtime", "chance", "giftNum",
                        "rule", "shopurl", "type", "giftTotal", "eventInte").put("status", begun ? "1" : "0");
                (begun ? running : coming).put(o);
            }
            return new JSONObject().put("notBeginning", coming).put("inProgress", running);
        });
        s.route("event/api/signUp", r -> {
            JSONObject e = s.byId("events", r.p("eventId")), u = s.user(r.p("userId"));
            if (e == null || u == null) return new JSONObject().put("status", "-2");
            for (JSONObject j : s.where("eventJoins", "eventId", r.s("eventId")))
                if (j.optString("userId").equals(r.s("userId"))) return new JSONObject().put("status", "0");
            if (ParkServer.num(e.optString("giftNum")) <= 0) return new JSONObject().put("status", "-1");
            s.insert("eventJoins", new JSONObject().put("eventId", r.s("eventId")).put("userId", r.s("userId")).put("date", ParkServer.now()));
            award(s, e, u);
            return new JSONObject().put("status", "1");
        });
        s.route("event/api/pointExchange", r -> {
            JSONObject e = s.byId("events", r.p("eventId")), u = s.user(r.p("userId"));
            if (e == null || u == null) return new JSONObject().put("status", false).put("message", "活动或用户不存在");
            int cost = ParkServer.num(e.optString("eventInte"));
            if (ParkServer.num(u.optString("integral")) < cost) return new JSONObject().put("status", false).put("message", "积分不足");
            if (ParkServer.num(e.optString("giftNum")) <= 0) return new JSONObject().put("status", false).put("message", "礼品已兑完");
            Accounts.addPoints(u, -cost);
            award(s, e, u);
            return new JSONObject().put("status", true).put("message", "兑换成功");
        });
        s.route("event/api/guaguale", r -> {
            JSONObject e = s.byId("events", r.p("eventId")), u = s.user(r.p("userId"));
            if (e == null || u == null) return new JSONObject().put("status", "-2");
            int used = 0, bought = 0;
            for (JSONObject g : s.where("scratches", "eventId", r.s("eventId"))) if (g.optString("userId").equals(r.s("userId"))) used++;
            for (JSONObject c : s.where("chances", "eventId", r.s("eventId"))) if (c.optString("userId").equals(r.s("userId"))) bought++;
            if (used >= ParkServer.num(e.optString("chance")) + bought) return new JSONObject().put("status", "0");
            if (ParkServer.num(e.optString("giftNum")) <= 0) return new JSONObject().put("status", "-1");
            s.insert("scratches", new JSONObject().put("eventId", r.s("eventId")).put("userId", r.s("userId")).put("date", ParkServer.now()));
            if (s.where("scratches", "eventId", r.s("eventId")).size() % 2 == 0) return new JSONObject().put("status", "2");
            JSONObject gift = award(s, e, u);
            return new JSONObject().put("status", "1").put("gift", ParkServer.pick(gift, "name", "desc", "giftDate"));
        });
        s.route("event/api/createChance", r -> {
            JSONObject e = s.byId("events", r.p("eventId")), u = s.user(r.p("userId"));
            if (e == null || u == null) return new JSONObject().put("status", 0).put("message", "活动或用户不存在");
            int cost = ParkServer.num(e.optString("eventInte"));
            if (ParkServer.num(u.optString("integral")) < cost) return new JSONObject().put("status", 0).put("message", "积分不足");
            Accounts.addPoints(u, -cost);
            s.insert("chances", new JSONObject().put("eventId", r.s("eventId")).put("userId", r.s("userId")).put("date", ParkServer.now()));
            return new JSONObject().put("status", 1).put("message", "兑换成功，刮奖机会+1");
        });
        s.route("event/api/eventFeed", r -> {
            if (s.byId("events", r.p("eventId")) == null || s.user(r.p("userId")) == null || r.s("content").isEmpty())
                return new JSONObject().put("status", false);
            s.insert("eventFeeds", new JSONObject().put("eventId", r.s("eventId")).put("userId", r.s("userId"))
                    .put("content", r.s("content")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        // The user's coupons not yet redeemed.
        s.route("event/api/getGift", r -> {
            JSONArray log = new JSONArray();
            for (JSONObject l : ParkServer.sortById(s.where("giftLogs", "userId", r.s("userId")), true)) {
                if (l.optString("used").equals("1")) continue;
                JSONObject gift = s.byId("gifts", l.optString("giftId"));
                JSONObject o = ParkServer.pick(l, "id", "rule", "type");
                ParkServer.set(o, "gift", gift == null ? null : ParkServer.pick(gift, "giftDate", "name", "desc"));
                log.put(o);
            }
            return new JSONObject().put("log", log);
        });
        s.route("event/api/exchange", r -> {
            JSONObject l = s.byId("giftLogs", r.p("logId"));
            if (l == null || l.optString("used").equals("1")) return new JSONObject().put("status", false);
            l.put("used", "1").put("usedDate", ParkServer.now());
            return new JSONObject().put("status", true);
        });
    }

    /** Takes one gift of the event and writes the user's coupon; answers the gift. */
    static JSONObject award(ParkServer s, JSONObject e, JSONObject u) throws Exception {
        e.put("giftNum", String.valueOf(ParkServer.num(e.optString("giftNum")) - 1));
        JSONObject gift = s.find("gifts", "eventId", e.getString("id"));
        if (gift == null) gift = new JSONObject();
        s.insert("giftLogs", new JSONObject().put("userId", u.getString("id")).put("eventId", e.getString("id"))
                .put("giftId", gift.optString("id")).put("rule", gift.optString("rule")).put("type", e.optString("type"))
                .put("used", "0").put("date", ParkServer.now()));
        return gift;
    }
}
