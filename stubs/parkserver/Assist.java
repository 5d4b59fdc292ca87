// Stand-in for the park's HTTP server: help posts ("bangbang") with types, replies, photos and voice.
package parkserver;

import org.json.JSONObject;

/**
 * Tables assists, assistReplies and assistTypes. Post lists are newest first and replies oldest
 * first, PAGE rows from the offset sent as row. username is the poster's real name.
 */
final class Assist {
    private Assist() {
    }

    static void register(ParkServer s) {
        s.route("assist/api/assistAll", r -> new JSONObject().put("assistList",
                ParkServer.page(ParkServer.sortById(s.where("assists", "communityId", r.s("communityId")), true), r.s("row"),
                        a -> post(s, a))));
        s.route("assist/api/historyAssist", r -> new JSONObject().put("historyAssist",
                ParkServer.page(ParkServer.sortById(s.where("assists", "userId", r.s("userId")), true), r.s("row"),
                        a -> post(s, a))));
        s.route("assist/api/assistNew1", r -> {
            JSONObject a = s.byId("assists", r.p("assistId"));
            return a == null ? new JSONObject().put("status", false) : new JSONObject().put("assist", post(s, a));
        });
        s.route("assist/api/followAssist", r -> new JSONObject().put("followAssistList",
                ParkServer.page(ParkServer.sortById(s.where("assistReplies", "assistId", r.s("assistId")), false), r.s("row"),
                        f -> s.names(ParkServer.pick(f, "id", "content", "date", "communityId", "assistId", "userId"),
                                "username", f.optString("userId")))));
        s.route("assist/api/getType", r -> new JSONObject().put("typeList",
                ParkServer.map(ParkServer.sortById(s.all("assistTypes"), false), t -> ParkServer.pick(t, "name", "id"))));
        s.route("assist/api/setAssistByNcName", r -> {
            if (s.user(r.p("userId")) == null || r.s("title").isEmpty()) return new JSONObject().put("status", false);
            s.insert("assists", new JSONObject().put("typeId", r.s("typeId")).put("title", r.s("title"))
                    .put("content", r.s("content")).put("photo", r.s("photo")).put("photo_thu", r.s("photo_thu"))
                    .put("record", r.s("record")).put("deadline", r.s("deadline")).put("userId", r.s("userId"))
                    .put("communityId", r.s("communityId")).put("status", "0").put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("assist/api/setFlAssistByNcName", r -> {
            if (s.byId("assists", r.p("assistId")) == null || s.user(r.p("userId")) == null || r.s("content").isEmpty())
                return new JSONObject().put("status", false);
            s.insert("assistReplies", new JSONObject().put("assistId", r.s("assistId")).put("content", r.s("content"))
                    .put("communityId", r.s("communityId")).put("userId", r.s("userId")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("assist/plate/uploadHzPhoto", s.upload(null));
        // A voice note is kept as .mp3, as the app expects it back: Bbang_fatieActivity tells it from a photo by that.
        s.route("assist/plate/uploadHzRecord", s.upload(".mp3"));
    }

    static JSONObject post(ParkServer s, JSONObject a) {
        JSONObject o = ParkServer.pick(a, "id", "content", "title", "communityId", "typeId", "photo", "photo_thu",
                "status", "record", "userId");
        JSONObject type = s.byId("assistTypes", a.optString("typeId"));
        ParkServer.set(o, "typeName", type == null ? "" : type.optString("name"));
        return s.names(o, "username", a.optString("userId"));
    }
}
