// Stand-in for the park's HTTP server: banners, facilities, shops and reviews, phone list, applications and web forms, pages, orders, addresses, app feedback.
package parkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops are one table: kind "dmy" (getDmyShop) or "yellow" (getYellowShop, by tagid = the
 * facility's id). Every shop has a page at handy/api/webShop/<id>/<range>/5 with its reviews and
 * the links WebActivity reads (review, chat, buy). Web forms are pages at
 * gjdmysq/phone/index/<typeId>/<userId>/5 listing what the user sent; a POST to
 * gjdmysq/phone/index/ keeps a form.
 */
final class Park {
    private Park() {
    }

    static void register(ParkServer s) {
        s.route("handy/api/getAdImgNew", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : ParkServer.sortById(s.where("banners", "page", r.s("page")), false))
                if (!b.optString("disabled").equals("1")) list.add(b);
            return new JSONObject().put("adImg",
                    ParkServer.map(list, b -> ParkServer.pick(b, "id", "path", "page", "disabled", "desc", "url", "communityId")));
        });
        s.route("handy/api/getBigSort", r -> new JSONObject().put("sort", ParkServer.map(ParkServer.sortById(s.all("sorts"), false),
                t -> ParkServer.pick(t, "id", "name", "icon", "desc", "disable", "order", "sortId", "isurl", "url", "aurl", "isindex"))));
        s.route("handy/api/getDmyShop", r -> new JSONObject().put("shopList", ParkServer.map(ParkServer.sortById(s.where("shops", "kind", "dmy"), false),
                t -> ParkServer.pick(t, "id", "name", "icon", "desc", "disable", "order", "sortId", "isurl", "url", "aurl", "isindex"))));
        s.route("handy/api/getYellowShop", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : ParkServer.sortById(s.where("shops", "kind", "yellow"), false))
                if (t.optString("tagid").equals(r.s("tagId")) && t.optString("communityId").equals(r.s("communityId"))) list.add(t);
            return new JSONObject().put("shopList", ParkServer.map(list, t -> ParkServer.pick(t, "communityId", "id", "userid",
                    "name", "address", "tel", "intro", "desc", "photo_thu", "photo", "likenum", "check", "tagid", "location",
                    "disabled", "status", "range", "model", "isUrl", "url")));
        });
        s.route("handy/api/webShop/*", r -> {
            String[] part = r.rest.split("/");
            JSONObject t = s.byId("shops", part[0]);
            if (t == null) return null;
            String page = s.base + "handy/api/webShop/" + r.rest + "?";
            StringBuilder b = new StringBuilder();
            String photo = t.optString("photo", t.optString("icon"));
            if (!photo.isEmpty()) b.append("<img src=\"").append(s.base).append("handy/").append(ParkServer.esc(photo)).append("\">");
            b.append("<p>").append(ParkServer.esc(t.optString("desc"))).append("</p><p>").append(ParkServer.esc(t.optString("address")))
                    .append(" <a href=\"tel:").append(ParkServer.esc(t.optString("tel"))).append("\">").append(ParkServer.esc(t.optString("tel")))
                    .append("</a></p>");
            if (!t.optString("product").isEmpty())
                b.append("<p><a href=\"").append(page).append("productname=").append(ParkServer.esc(t.optString("product")))
                        .append("&amp;productDescription=").append(ParkServer.esc(t.optString("name"))).append("&amp;price=")
                        .append(t.optString("price")).append("&amp;uid=").append(ParkServer.esc(r.s("userid"))).append("&amp;shopId=")
                        .append(t.optString("id")).append("&amp;tradeNO=T").append(t.optString("id")).append("-")
                        .append(System.currentTimeMillis()).append("\">").append(ParkServer.esc(t.optString("product"))).append(" ￥")
                        .append(t.optString("price")).append("</a></p>");
            b.append("<p><a href=\"").append(page).append("shopId=").append(t.optString("id")).append("&amp;range=")
                    .append(ParkServer.esc(t.optString("range"))).append("\">点评</a>");
            if (!t.optString("userid").isEmpty())
                b.append(" <a href=\"").append(page).append("shopUserId=").append(ParkServer.esc(t.optString("userid"))).append("\">联系店主</a>");
            b.append("</p><h2>点评</h2><ul>");
            for (JSONObject c : ParkServer.sortById(s.where("shopComments", "shopId", t.optString("id")), true)) {
                JSONObject u = s.user(c.optString("userId"));
                b.append("<li>").append("★".repeat(Math.max(0, Math.min(5, ParkServer.num(c.optString("star"))))))
                        .append(" ").append(ParkServer.esc(u == null ? "" : u.optString("nickName"))).append("：")
                        .append(ParkServer.esc(c.optString("content"))).append(" ").append(c.optString("date")).append("</li>");
            }
            return ParkServer.html(t.optString("name"), b.append("</ul>").toString());
        });
        s.route("handy/api/setCommentByNcName", r -> {
            if (s.byId("shops", r.p("shopId")) == null || s.user(r.p("userId")) == null || r.s("content").isEmpty())
                return new JSONObject().put("status", false);
            s.insert("shopComments", new JSONObject().put("shopId", r.s("shopId")).put("userId", r.s("userId"))
                    .put("content", r.s("content")).put("star", r.s("star")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("util/telList", r -> new JSONObject().put("telList",
                ParkServer.map(ParkServer.sortById(s.where("tels", "communityId", r.s("communityId")), false),
                        t -> ParkServer.pick(t, "title", "num"))));
        s.route("yuanqu/api/getApplyType", r -> new JSONObject().put("typeList",
                ParkServer.map(ParkServer.sortById(s.all("applyTypes"), false), t -> ParkServer.pick(t, "id", "name", "step", "user", "desc"))));
        s.route("gjdmysq/phone/index/*", r -> r.method.equals("POST") ? keepForm(s, r) : formPage(s, r.rest.split("/")));
        s.route("gjdmysq/uploadPhoto", s.upload(null));
        s.route("page/*", r -> {
            JSONObject p = s.find("pages", "name", r.rest);
            return p == null ? null : ParkServer.html(p.optString("title"), p.optString("body"));
        });
        s.route("gen/shopMall/api/payInfo/", r -> {
            if (s.byId("shops", r.p("shopId")) == null || r.s("orderNum").isEmpty()) return new JSONObject().put("status", false);
            s.insert("orders", new JSONObject().put("shopId", r.s("shopId")).put("userId", r.s("userId")).put("price", r.s("price"))
                    .put("orderNum", r.s("orderNum")).put("type", r.s("type")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("shopMall/a/getAddress", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : ParkServer.sortById(s.where("addresses", "userId", r.s("userId")), false))
                list.put(ParkServer.pick(a, "userId", "name", "tel", "address", "def").put("id", ParkServer.num(a.optString("id"))));
            return new JSONObject().put("address", list);
        });
        s.route("shopMall/api/addAddress", r -> {
            if (s.user(r.p("userId")) == null) return new JSONObject().put("status", false);
            return saveAddress(s, r, s.insert("addresses", new JSONObject()));
        });
        s.route("shopMall/api/xiugaiAddress", r -> {
            JSONObject a = s.byId("addresses", r.p("id"));
            return a == null ? new JSONObject().put("status", false) : saveAddress(s, r, a);
        });
        s.route("shopMall/api/deleteAddress", r -> {
            JSONObject a = s.byId("addresses", r.p("id"));
            if (a != null) s.delete("addresses", a);
            return new JSONObject().put("status", a != null);
        });
        s.route("handy/API/setFeedback", r -> {
            if (s.user(r.p("userId")) == null || r.s("content").isEmpty()) return new JSONObject().put("status", false);
            s.insert("appFeedback", new JSONObject().put("userId", r.s("userId")).put("content", r.s("content"))
                    .put("path", r.s("path")).put("date", ParkServer.now()));
            return new JSONObject().put("status", true);
        });
        s.route("handy/plate/uploadFbPhoto", s.upload(null));
    }

    /** One default address per user. */
    static JSONObject saveAddress(ParkServer s, ParkServer.Req r, JSONObject a) throws Exception {
        a.put("userId", r.s("userId")).put("name", r.s("name")).put("tel", r.s("tel")).put("address", r.s("address"))
                .put("def", r.s("def").equals("1") ? "1" : "0");
        if (a.getString("def").equals("1"))
            for (JSONObject o : s.where("addresses", "userId", r.s("userId"))) if (o != a) o.put("def", "0");
        return new JSONObject().put("status", true);
    }

    static JSONObject keepForm(ParkServer s, ParkServer.Req r) throws Exception {
        if (s.user(r.p("userId")) == null || r.s("name").isEmpty()) return new JSONObject().put("status", false);
        JSONObject f = new JSONObject();
        for (String k : new String[]{"userId", "typeId", "path", "path_thu", "name", "email", "tel", "address", "extra"})
            f.put(k, r.s(k));
        s.insert("forms", f.put("date", ParkServer.now()));
        return new JSONObject().put("status", true);
    }

    /** part: typeId, then userId and community when given. */
    static String formPage(ParkServer s, String[] part) {
        JSONObject type = s.byId("applyTypes", part[0]);
        String userId = part.length > 1 ? part[1] : "";
        StringBuilder b = new StringBuilder();
        if (type != null) b.append("<p>").append(ParkServer.esc(type.optString("desc"))).append("</p><p>")
                .append(ParkServer.esc(type.optString("step"))).append("</p>");
        b.append("<h2>已提交</h2><ul>");
        for (JSONObject f : ParkServer.sortById(s.where("forms", "userId", userId), true)) {
            if (!f.optString("typeId").equals(part[0])) continue;
            b.append("<li>").append(ParkServer.esc(f.optString("name"))).append(" ").append(ParkServer.esc(f.optString("tel")))
                    .append(" ").append(ParkServer.esc(f.optString("address"))).append(" ").append(f.optString("date"));
            for (String p : f.optString("path_thu").split(","))
                if (!p.isEmpty()) b.append("<img src=\"").append(s.base).append("handy/").append(ParkServer.esc(p)).append("\">");
            b.append("</li>");
        }
        return ParkServer.html(type == null ? "表单" : type.optString("name"), b.append("</ul>").toString());
    }
}
