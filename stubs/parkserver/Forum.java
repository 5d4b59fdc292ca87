// Stand-in for the park's HTTP server: the forum (boards, topics, replies, search, photo uploads).
package parkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables plates, topics (id = sendCardId) and replies (id = followCardId). Topic lists are newest
 * first and replies oldest first, PAGE rows from the offset sent as row. Names come from the user.
 */
final class Forum {
    private Forum() {
    }

    static void register(ParkServer s) {
        s.route("lt/index/showPlateListByC", r -> new JSONObject().put("plateList",
                ParkServer.map(ParkServer.sortById(s.where("plates", "communityId", r.s("communityId")), false), p -> {
                    JSONObject o = ParkServer.pick(p, "crange", "frange", "communityId", "plateName", "plateImg");
                    ParkServer.set(o, "plateId", p.optString("id"));
                    return ParkServer.set(o, "count", String.valueOf(s.where("topics", "plateId", p.optString("id")).size()));
                })));
        s.route("lt/index/cardList", r -> new JSONObject().put("cardList",
                ParkServer.page(topics(s, r.s("plateId"), null), r.s("row"), t -> card(s, t))));
        s.route("lt/index/selectCardNew", r -> new JSONObject().put("sendcardList",
                ParkServer.page(topics(s, r.s("plateId"), r.s("likeTitle")), r.s("row"), t -> card(s, t))));
        s.route("lt/index/hotCard", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : ParkServer.sortById(s.all("topics"), true))
                if (t.optString("communityId").equals(r.s("communityId"))) list.add(t);
            list.sort((a, b) -> replies(s, b) != replies(s, a) ? replies(s, b) - replies(s, a)
                    : ParkServer.num(b.optString("pageView")) - ParkServer.num(a.optString("pageView")));
            return new JSONObject().put("hotList", ParkServer.page(list, r.s("row"), t -> card(s, t)));
        });
        s.route("lt/index/historyCard", r -> new JSONObject().put("sendcardList",
                ParkServer.page(ParkServer.sortById(s.where("topics", "userId", r.s("userId")), true), r.s("row"), t -> card(s, t))));
        // Opening a topic counts a view.
        s.route("lt/index/showCard", r -> {
            JSONObject t = s.byId("topics", r.p("sendCardId"));
            JSONArray card = new JSONArray();
            if (t != null) {
                t.put("pageView", String.valueOf(ParkServer.num(t.optString("pageView")) + 1));
                card.put(card(s, t));
            }
            return new JSONObject().put("card", card);
        });
        s.route("lt/index/followCardList", r -> new JSONObject().put("fcList",
                ParkServer.page(ParkServer.sortById(s.where("replies", "sendCardId", r.s("sendCardId")), false), r.s("row"), f -> {
                    JSONObject o = ParkServer.pick(f, "userId", "followCardContent", "date", "path", "path_thu");
                    ParkServer.set(o, "followCardId", f.optString("id"));
                    return s.names(o, "userName", f.optString("userId"));
                })));
        s.route("lt/index/sendCardByNcName", r -> {
            JSONObject plate = s.byId("plates", r.p("plateId"));
            if (plate == null || s.user(r.p("userId")) == null || r.s("title").isEmpty())
                return new JSONObject().put("status", false);
            s.insert("topics", new JSONObject().put("plateId", r.s("plateId")).put("communityId", plate.optString("communityId"))
                    .put("title", r.s("title")).put("cardContent", r.s("cardContent")).put("path", r.s("path"))
                    .put("path_thu", r.s("path_thu")).put("userId", r.s("userId")).put("pageView", "0").put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("lt/index/sendFlCardByNcName", r -> {
            if (s.byId("topics", r.p("sendCardId")) == null || s.user(r.p("userId")) == null)
                return new JSONObject().put("status", false);
            s.insert("replies", new JSONObject().put("sendCardId", r.s("sendCardId")).put("followCardContent", r.s("followCardContent"))
                    .put("path", r.s("path")).put("path_thu", r.s("path_thu")).put("userId", r.s("userId")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("lt/index/uploadCmPhoto", s.upload(null));
        s.route("lt/index/uploadTpPhoto", s.upload(null));
    }

    /** Topics of a plate, newest first, optionally those whose title contains likeTitle. */
    static List<JSONObject> topics(ParkServer s, String plateId, String likeTitle) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : ParkServer.sortById(s.where("topics", "plateId", plateId), true))
            if (likeTitle == null || t.optString("title").contains(likeTitle)) list.add(t);
        return list;
    }

    static int replies(ParkServer s, JSONObject t) {
        return s.where("replies", "sendCardId", t.optString("id")).size();
    }

    /** A topic as the lists and showCard give it. */
    static JSONObject card(ParkServer s, JSONObject t) {
        JSONObject o = ParkServer.pick(t, "title", "pageView", "path_thu", "path", "cardContent", "date", "userId");
        ParkServer.set(o, "sendCardId", t.optString("id"));
        ParkServer.set(o, "count(*)", String.valueOf(replies(s, t)));
        JSONObject plate = s.byId("plates", t.optString("plateId"));
        ParkServer.set(o, "frange", plate == null ? "" : plate.optString("frange"));
        return s.names(o, "userName", t.optString("userId"));
    }
}
