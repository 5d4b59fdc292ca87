// Stand-in for the park's HTTP server: property services (complaints, repairs, buildings and rooms).
package parkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * States as UiUtils.feedbackStateParse / repairStateParse read them. Complaints: 0 submitted,
 * 1 accepted, 2 handled (the resident accepts with 5 or rejects with 4), 3 rejected. Repairs:
 * 0 submitted, 1 accepted, 2 repaired (waits for the resident's feedback, which makes it 4 done),
 * 3 rejected; 0-2 are unfinished, 3 and up finished. Fields not set yet are answered as JSON null.
 */
final class Property {
    private Property() {
    }

    static final String[] FEEDBACK = {"id", "communityId", "applyDate", "acceptDate", "completeDate", "reviewDate",
            "confirmDate", "applyUserId", "acceptAdminId", "state", "content", "typeId", "defendant", "rejectDate",
            "rejectReason", "rejectAdminId", "measure", "opinion", "preCompleteDate", "bosshead", "reviewContent",
            "acceptAdminRealName", "rejectAdminRealName"};
    static final String[] REPAIR = {"id", "communityId", "applyDate", "acceptDate", "completeDate", "applyUserId",
            "acceptAdminId", "state", "content", "typeId", "reserveDate", "isPublic", "feedback", "rejectDate",
            "rejectReason", "repairDate", "repairStartTime", "repairEndTime", "repairPerson", "repairResult", "material",
            "userId", "adminRealName"};

    static void register(ParkServer s) {
        s.route("api/Feedback/types", r -> new JSONObject().put("types", types(s, "feedbackTypes")));
        s.route("api/Repair/types", r -> new JSONObject().put("types", types(s, "repairTypes")));
        s.route("api/Feedback/add", r -> {
            JSONObject u = s.user(r.p("userId"));
            if (u == null || s.byId("feedbackTypes", r.p("typeId")) == null || r.s("content").isEmpty())
                return Accounts.fail("operateSuccess", "提交失败");
            JSONObject f = new JSONObject().put("communityId", u.optString("communityId")).put("applyDate", ParkServer.now())
                    .put("applyUserId", r.s("userId")).put("state", "0").put("typeId", r.s("typeId")).put("content", r.s("content"));
            s.insert("feedbacks", f);
            return new JSONObject().put("operateSuccess", true);
        });
        s.route("api/Feedback/all", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject f : ParkServer.sortById(s.where("feedbacks", "applyUserId", r.s("userId")), true)) {
                JSONObject o = record(f, FEEDBACK);
                JSONObject type = s.byId("feedbackTypes", f.optString("typeId"));
                list.put(o.put("userRealName", realName(s, f.optString("applyUserId")))
                        .put("feedbackTypeName", type == null ? "" : type.optString("name")));
            }
            return new JSONObject().put("operateSuccess", true).put("feedbacks", list);
        });
        // The resident's answer to a handled complaint: state 5 accepts, 4 rejects.
        s.route("api/Feedback/handle", r -> {
            JSONObject f = s.byId("feedbacks", r.p("feedbackId"));
            if (f == null || !f.optString("applyUserId").equals(r.s("userId")) || !f.optString("state").equals("2")
                    || !(r.s("state").equals("4") || r.s("state").equals("5")))
                return Accounts.fail("operateSuccess", "操作失败");
            f.put("state", r.s("state")).put("confirmDate", ParkServer.now());
            return new JSONObject().put("operateSuccess", true);
        });
        s.route("api/Repair/add", r -> {
            JSONObject u = s.user(r.p("userId"));
            if (u == null || s.byId("repairTypes", r.p("typeId")) == null || r.s("content").isEmpty())
                return Accounts.fail("operateSuccess", "提交失败");
            JSONObject rec = new JSONObject().put("communityId", u.optString("communityId")).put("applyDate", ParkServer.now())
                    .put("applyUserId", r.s("userId")).put("userId", r.s("userId")).put("state", "0")
                    .put("typeId", r.s("typeId")).put("isPublic", r.s("isPublic").equals("1") ? "1" : "0").put("content", r.s("content"));
            s.insert("repairs", rec);
            return new JSONObject().put("operateSuccess", true);
        });
        s.route("api/Repair/unfinished", r -> repairs(s, r.s("userId"), false));
        s.route("api/Repair/finished", r -> repairs(s, r.s("userId"), true));
        // The resident's feedback closes a repaired record.
        s.route("api/Repair/feedback", r -> {
            JSONObject rec = s.byId("repairs", r.p("repairId"));
            if (rec == null || !rec.optString("userId").equals(r.s("userId")) || !rec.optString("state").equals("2")
                    || r.s("feedback").isEmpty())
                return Accounts.fail("operateSuccess", "操作失败");
            rec.put("feedback", r.s("feedback")).put("state", "4").put("completeDate", ParkServer.now());
            return new JSONObject().put("operateSuccess", true);
        });
        s.route("api/Register/getBuilding", r -> new JSONObject().put("operateSuccess", true).put("building",
                ParkServer.map(ParkServer.sortById(s.where("buildings", "communityId", r.s("id")), false),
                        b -> ParkServer.pick(b, "name", "id"))));
        s.route("api/Register/getRoom", r -> new JSONObject().put("operateSuccess", true).put("room",
                ParkServer.map(ParkServer.sortById(s.where("rooms", "buildingId", r.s("id")), false),
                        b -> ParkServer.pick(b, "name", "id"))));
    }

    static JSONArray types(ParkServer s, String table) {
        return ParkServer.map(ParkServer.sortById(s.all(table), false), t -> ParkServer.pick(t, "name", "id"));
    }

    static JSONObject repairs(ParkServer s, String userId, boolean finished) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : ParkServer.sortById(s.where("repairs", "userId", userId), true))
            if ((ParkServer.num(rec.optString("state")) >= 3) == finished) list.add(rec);
        return new JSONObject().put("operateSuccess", true).put("records", ParkServer.map(list, rec -> {
            JSONObject o = record(rec, REPAIR);
            JSONObject type = s.byId("repairTypes", rec.optString("typeId"));
            ParkServer.set(o, "userRealName", realName(s, rec.optString("userId")));
            return ParkServer.set(o, "repairTypeName", type == null ? "" : type.optString("name"));
        }));
    }

    /** A copy with these keys; a field not set yet is JSON null. */
    static JSONObject record(JSONObject row, String[] keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) ParkServer.set(o, k, row.has(k) ? row.opt(k) : null);
        return o;
    }

    static String realName(ParkServer s, String userId) {
        JSONObject u = s.user(userId);
        return u == null ? "" : u.optString("realName");
    }
}
