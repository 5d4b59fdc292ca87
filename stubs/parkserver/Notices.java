// Stand-in for the park's HTTP server: notices, their votes and comments, personal messages, articles.
package parkserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice row has typeId (the tab: 95-99) and style (the buttons its page shows: "1".."4",
 * answered as the notice's typeId by getOne). Lists are newest first; the next page is the
 * notices below the last id sent as nId. Comments are oldest first, after the id sent as cId.
 * Personal messages (kept by pushNotice) are listed with the user's id as typeId and read by getMessage.
 */
final class Notices {
    private Notices() {
    }

    static void register(ParkServer s) {
        s.route("util/getNotice_all", r -> list(s, r.s("communityId"), null, r.s("nId")));
        s.route("util/getNoticeForDmyByTypeId", r -> list(s, r.s("communityId"), r.s("typeId"), r.s("nId")));
        s.route("api/Notice/getOne", r -> {
            JSONObject n = s.byId("notices", r.p("noticeId"));
            if (n == null) return new JSONObject().put("operateSuccess", false);
            return new JSONObject().put("notice", ParkServer.pick(n, "title", "content", "like", "dislike")
                    .put("typeId", n.optString("style")));
        });
        s.route("api/Notice/likeAdd", r -> vote(s, r, "like"));
        s.route("api/Notice/dislikeAdd", r -> vote(s, r, "dislike"));
        s.route("api/Notice/commentAdd", r -> {
            if (s.byId("notices", r.p("noticeId")) == null || s.user(r.p("userId")) == null || r.s("comment").isEmpty())
                return new JSONObject().put("operateSuccess", false);
            s.insert("noticeComments", new JSONObject().put("noticeId", r.s("noticeId")).put("userId", r.s("userId"))
                    .put("comment", r.s("comment")).put("date", ParkServer.now()));
            return new JSONObject().put("operateSuccess", true);
        });
        s.route("util/getNoticeComm", r -> {
            List<JSONObject> after = new ArrayList<>();
            for (JSONObject c : ParkServer.sortById(s.where("noticeComments", "noticeId", r.s("noticeId")), false))
                if (ParkServer.num(c.optString("id")) > ParkServer.num(r.s("cId"))) after.add(c);
            return new JSONObject().put("commentList",
                    ParkServer.page(after, "0", c -> ParkServer.pick(c, "id", "noticeId", "userId", "comment")));
        });
        // Feedback on a personal message (notice page of style "4").
        s.route("handy/API/noticeFeedback", r -> {
            if (s.user(r.p("userId")) == null || r.s("content").isEmpty()) return new JSONObject().put("status", false);
            s.insert("noticeFeedback", new JSONObject().put("noticeId", r.s("noticeId")).put("userId", r.s("userId"))
                    .put("content", r.s("content")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("api/PushMessage/getMessage", r -> {
            JSONObject m = s.byId("messages", r.p("id"));
            if (m == null || !m.optString("userId").equals(r.s("userId"))) return new JSONObject().put("operateSuccess", false);
            return new JSONObject().put("message", ParkServer.pick(m, "brief", "content"));
        });
        // A personal message to a user, e.g. pushNotice/?type=hf_c&communityId=0&userId=2&noticeId=7&frange=1.
        s.route("util/pushNotice*", r -> {
            if (s.user(r.p("userId")) == null) return new JSONObject().put("status", false);
            String type = r.s("type");
            String brief = !r.s("title").isEmpty() ? r.s("title")
                    : type.equals("hf_c") ? "您的帖子有了新回复" : type.equals("hf_h") ? "您的求助有了新回复" : "新消息";
            JSONObject m = s.insert("messages", new JSONObject().put("userId", r.s("userId")).put("type", type)
                    .put("noticeId", r.s("noticeId")).put("frange", r.s("frange")).put("brief", brief)
                    .put("content", r.s("content").isEmpty() ? brief : r.s("content")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true).put("id", m.getString("id"));
        });
        s.route("calvinia/api/articleList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : ParkServer.sortById(s.where("articles", "typeId", r.s("typeId")), true))
                if (!a.optString("disabled").equals("1")) list.add(a);
            return new JSONObject().put("articleList", ParkServer.map(list,
                    a -> ParkServer.pick(a, "id", "title", "content", "image", "date", "typeId", "disabled")));
        });
    }

    static JSONObject list(ParkServer s, String communityId, String typeId, String nId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        // The personal list asks with the user's id as typeId: that user's kept messages.
        if (typeId != null && s.user(typeId) != null) {
            for (JSONObject m : ParkServer.sortById(s.where("messages", "userId", typeId), true))
                if (nId.isEmpty() || ParkServer.num(m.optString("id")) < ParkServer.num(nId))
                    list.add(new JSONObject().put("title", m.optString("brief")).put("createDate", m.optString("date")).put("id", m.optString("id")));
            return new JSONObject().put("notice", ParkServer.page(list, "0", n -> n));
        }
        for (JSONObject n : ParkServer.sortById(s.where("notices", "communityId", communityId), true))
            if ((typeId == null || n.optString("typeId").equals(typeId))
                    && (nId.isEmpty() || ParkServer.num(n.optString("id")) < ParkServer.num(nId)))
                list.add(n);
        return new JSONObject().put("notice", ParkServer.page(list, "0", n -> ParkServer.pick(n, "title", "createDate", "id")));
    }

    /** One like or dislike per user and notice. */
    static JSONObject vote(ParkServer s, ParkServer.Req r, String key) throws Exception {
        JSONObject n = s.byId("notices", r.p("noticeId"));
        if (n == null || s.user(r.p("userId")) == null) return new JSONObject().put("operateSuccess", false);
        for (JSONObject v : s.where("noticeVotes", "noticeId", r.s("noticeId")))
            if (v.optString("userId").equals(r.s("userId"))) return new JSONObject().put("operateSuccess", false);
        s.insert("noticeVotes", new JSONObject().put("noticeId", r.s("noticeId")).put("userId", r.s("userId")).put("vote", key));
        n.put(key, String.valueOf(ParkServer.num(n.optString(key)) + 1));
        return new JSONObject().put("operateSuccess", true);
    }
}
