// Stands in for the app's backend server: one table from each APIService path to the handler that answers it from the state.
package stubserver;

import com.google.gson.*;
import java.math.BigDecimal;
import java.util.*;
import java.util.stream.*;
import static java.util.stream.Collectors.toList;

class Api extends Model {
    private Map<String, Handler> t;
    private void on(String path, Handler h) { t.put(path, h); }

    // ---- accounts ----
    User byPhone(String phone, boolean create) {
        if (empty(phone)) throw new Err(600, "手机号错误");
        User u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
        if (u == null && create) {
            u = new User(); u.id = id(); u.phone = phone; u.active = now(); u.fresh = true; u.name = "智者" + u.id; u.avatar = defaultAvatar(u.id);
            users.put(u.id, u);
        }
        return u;
    }
    User byThird(int type, String uuid) { return users.values().stream().filter(u -> !empty(uuid) && uuid.equals(u.third.get(type))).findFirst().orElse(null); }
    JsonObject login(User u) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        tokens.put(tok, u.id);
        JsonObject j = o("accessToken", tok, "imUserDto", o("imUserName", "zz" + u.id, "password", "im" + u.id), "userDto", put(uv(u, u), "fistRegister", u.fresh));
        u.fresh = false;
        return j;
    }
    String newCode(String phone) { String c = String.format("%04d", new Random().nextInt(10_000)); sms.put(phone, c); return c; }
    void checkCode(String phone, String code) {
        if (empty(code) || !code.equals(sms.get(phone))) throw new Err(700, "验证码错误");
        sms.remove(phone);
    }
    void bindThird(User u, Req r) {
        int type = r.i("thirdPartyType"); User o = byThird(type, r.s("uuid"));
        if (o != null && o != u) throw new Err(600, "该账号已绑定其他用户");
        u.third.put(type, r.s("uuid", "")); u.thirdName.put(type, r.s("name", ""));
    }
    void sensitive(int code, String... texts) { sensitive(false, code, texts); }
    /** Refuses texts holding a sensitive word; only /circle/update's answer carries the words as its data. */
    void sensitive(boolean withWords, int code, String... texts) {
        List<String> hit = words.stream().filter(w -> Arrays.stream(texts).anyMatch(s -> s != null && s.contains(w))).collect(toList());
        if (hit.isEmpty()) return;
        Err e = new Err(code, "包含敏感词：" + String.join("、", hit));
        if (withWords) e.data = hit;
        throw e;
    }
    void checkTitle(String title, Circle self) {
        if (empty(title)) throw new Err(600, "请输入圈子名称");
        if (circles.values().stream().anyMatch(c -> c != self && c.title.equals(title))) throw new Err(self == null ? 600 : 710, "该圈子名称已存在");
        sensitive(self != null, self == null ? 600 : 710, title);
    }

    // ---- circles ----
    void join(Circle c, User me, Code k) {
        if (mem(c, me) != null) return;
        if (cs(c, 4) && !applied(c, me) && k == null) throw new Err(600, "私密圈子需申请加入");
        c.members.add(new Member(me.id, 0));
        if (k != null) {
            k.used++;
            Invite i = new Invite(); i.id = id(); i.t = now(); i.codeId = k.id; i.circleId = c.id; i.inviterId = k.inviterId; i.inviteeId = me.id;
            if (c.awType == 1 && !k.owner) i.reward = num(c.inviterRewards);
            invites.add(i);
        }
        notify(c.ownerId, 4, c.id, 9, c.id, me, "加入了圈子", c.title);
    }
    Code myCode(Circle c, User me) {
        return codes.stream().filter(k -> k.circleId == c.id && k.inviterId == me.id && !k.owner).findFirst().orElseGet(() -> newKey(c, me, false));
    }
    Code newKey(Circle c, User me, boolean owner) {
        Code k = new Code(); k.id = id(); k.circleId = c.id; k.inviterId = me.id; k.owner = owner; k.price = c.price;
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"; Random rnd = new Random();
        do { StringBuilder b = new StringBuilder(); for (int i = 0; i < 6; i++) b.append(abc.charAt(rnd.nextInt(abc.length()))); k.key = b.toString(); }
        while (codes.stream().anyMatch(x -> x.key.equals(k.key)));
        codes.add(k);
        return k;
    }
    JsonObject order(User me, String kind, BigDecimal amount, long circleId) {
        JsonObject o = o("id", id(), "userId", me.id, "kind", kind, "amount", amount, "circleId", circleId, "status", "unpaid", "createTime", fmt(now()));
        orders.add(o);
        return o;
    }
    Object wx(JsonObject o) {
        // appid and partnerid are the fixed text stub, prepayid is wx followed by the order id,
        // and sign is the fixed text unsigned. In WeChat Pay, by contrast, prepayid is issued by
        // its unified-order API and sign is a signature computed over the other fields.
        return o("orderId", L(o, "id"), "appid", "stub", "partnerid", "stub", "prepayid", "wx" + L(o, "id"), "packageValue", "Sign=WXPay",
                "noncestr", Long.toHexString(new Random().nextLong()), "timestamp", String.valueOf(now() / 1000), "sign", "unsigned");
    }
    /**
     * orderString is a plain query made of the order id, amount and status, with no app id, method
     * or sign. An Alipay app-payment order string, by contrast, is a signed set of request
     * parameters.
     */
    Object zfb(JsonObject o) { return o("orderId", L(o, "id"), "orderString", "out_trade_no=" + L(o, "id") + "&total_amount=" + S(o, "amount") + "&status=unpaid"); }
    /** The payment service's notice that an order was paid: a recharge credits its 智者币; a circle order joins its payer and adds to the circle's income. */
    void paid(long orderId) {
        JsonObject o = orders.stream().filter(x -> L(x, "id") == orderId).findFirst().orElseThrow(() -> new Err(600, "订单不存在"));
        if (S(o, "status").equals("paid")) return;
        put(o, "status", "paid", "paidT", now());
        if (S(o, "kind").equals("recharge")) { User u = U(L(o, "userId")); u.zzcAndroid = u.zzcAndroid.add(num(S(o, "amount"))); }
        if (!S(o, "kind").equals("joinCircle")) return;
        Circle c = C(L(o, "circleId"));
        join(c, U(L(o, "userId")), code(c, S(o, "tag")));
        c.income = c.income.add(num(S(o, "amount")));
    }
    BigDecimal joinPrice(Req r) {
        Circle c = circle(r.l("circleId")); Code k = code(c, r.s("discountedTag"));
        return k != null ? price(c, k) : c.price;
    }

    // ---- posts ----
    void edit(Post p, Req r) {
        p.type = r.i("type"); p.title = r.s("title", ""); p.description = r.s("description", ""); p.content = r.s("content", "");
        p.imageList = r.strs("imageList"); p.atUserIdList = r.strs("atUserIdList"); p.videoId = r.s("videoId", "");
        p.referenceURL = r.s("referenceURL", ""); p.referenceURLImg = r.s("referenceURLImg", ""); p.referenceURLTitle = r.s("referenceURLTitle", "");
        p.anonymous = r.b("postAnonymously"); p.visibleInCircle = r.b("visibleInCircle");
        p.mediaType = !p.videoId.isEmpty() ? 2 : p.imageList.isEmpty() ? 0 : 1;
        p.coverImg = !p.imageList.isEmpty() ? p.imageList.get(0) : p.referenceURLImg;
    }
    void at(List<String> ids, User me, int action, long postId, String text) {
        for (String s : ids) { try { notify(Long.parseLong(s), 6, 0, action, postId, me, "@了你", text); } catch (NumberFormatException ignored) { } }
    }
    Post own(Req r, String key) {
        Post p = post(r.l(key)); User me = r.me();
        if (p.authorId != me.id && role(C(p.circleId), me) < 1) throw new Err(600, "没有权限");
        return p;
    }
    Object toggle(Req r, Map<Long, Long> set, int footType, String what) {
        Post p = post(r.l("id")); User me = r.me();
        if (r.i("type") == 1) {
            if (set.putIfAbsent(me.id, now()) == null) { if (!p.anonymous) foot(me, footType, p.id, 0); notify(p.authorId, 6, 0, 3, p.id, me, what, sum(p)); }
        } else { set.remove(me.id); feet.removeIf(f -> f.uid == me.id && f.type == footType && f.postId == p.id); }
        return OK;
    }
    Stream<Post> square(User me) {
        return posts.values().stream().filter(p -> visible(p, me) && !p.visibleInCircle && (!cs(C(p.circleId), 4) || mem(C(p.circleId), me) != null)
                && (me == null || p.tags.stream().noneMatch(me.disliked::contains))).sorted(NEW);
    }
    Stream<Post> found(String k, long circleId, User me) {
        return posts.values().stream().filter(p -> visible(p, me) && (circleId == 0 ? !cs(C(p.circleId), 4) || mem(C(p.circleId), me) != null : p.circleId == circleId)
                && (has(p.title, k) || has(p.description, k) || has(p.content, k))).sorted(NEW);
    }
    Stream<Reply> foundReplies(String k, long circleId) {
        return rev(replies.values()).filter(x -> P(x.postId).circleId == circleId && P(x.postId).statusType == 1 && has(x.content, k));
    }
    Stream<Circle> foundCircles(String k) { return circles.values().stream().filter(c -> has(c.title, k) || has(c.introduction, k)).sorted(Comparator.comparingInt(c -> -c.members.size())); }
    Stream<User> foundUsers(String k, User me) { return users.values().stream().filter(u -> has(u.name, k) && (me == null || !me.blocks.contains(u.id))); }
    Stream<Circle> recCircles(User me) { return rank(2).filter(c -> mem(c, me) == null); }
    /** A square-feed page with one recommended-user row (a user the viewer doesn't follow) after its third post. */
    List<Object> withRecUser(List<Object> rows, Req r) {
        User u = users.values().stream().filter(x -> x != r.me && (r.me == null || !r.me.follows.contains(x.id) && !r.me.noRec.contains(x.id) && !r.me.blocks.contains(x.id)))
                .skip(Math.max(0, r.l("pageIndex"))).findFirst().orElse(null);
        if (u != null && !rows.isEmpty()) rows.add(Math.min(3, rows.size()), o("type", 2, "postItem", pv(NOPOST, r.me), "userItem", uv(u, r.me)));
        return rows;
    }
    /** A moderator's decision on every open complaint: the reporter and the reported user are told. */
    int dealComplaints(String result) {
        List<JsonObject> open = complaints.stream().filter(c -> S(c, "dealResult").isEmpty()).collect(toList());
        for (JsonObject c : open) {
            put(c, "dealResult", result, "dealTime", fmt(now()));
            int type = (int) L(c, "type"); long id = L(c, "targetId");
            long to = type == 0 ? id : type == 1 ? C(id).ownerId : type == 2 ? P(id).authorId : replies.getOrDefault(id, NOREPLY).authorId;
            notify(L(c, "userId"), 2, 0, 5, L(c, "id"), null, "你的举报已处理：" + result, S(c, "target"));
            notify(to, 2, 0, 5, L(c, "id"), null, "你被举报的内容已核实", S(c, "target"));
        }
        return open.size();
    }

    void table(Map<String, Handler> table) {
        t = table;
        // ---- login and account security ----
        on("/auth/smsCodeLoginAndRegistered", r -> { checkCode(r.s("phoneNumber"), r.s("smsCode")); return login(byPhone(r.s("phoneNumber"), true)); });
        on("/auth/passwordLogin", r -> {
            User u = byPhone(r.s("phoneNumber"), false);
            if (u == null) throw new Err(600, "该帐号不存在");
            if (u.password.isEmpty()) throw new Err(710, "该帐号未设置密码");
            if (!u.password.equalsIgnoreCase(r.s("password", ""))) throw new Err(600, "密码错误");
            return login(u);
        });
        on("/auth/mobSecverifyLoginAndRegistered", r -> {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("1\\d{10}").matcher(r.s("token", "") + " " + r.s("opToken", ""));
            if (!m.find()) throw new Err(700, "一键登录失败，请使用验证码登录");
            return login(byPhone(m.group(), true));
        });
        on("/auth/refreshToken", r -> login(r.me()));
        on("/auth/thirdPartyLogin", r -> {
            User u = byThird(r.i("thirdPartyType"), r.s("uuid"));
            if (u == null) throw new Err(406, "请先绑定手机号");
            return login(u);
        });
        on("/auth/thirdPartyRegistered", r -> {
            checkCode(r.s("phone"), r.s("smsCode"));
            User u = byPhone(r.s("phone"), true);
            bindThird(u, r);
            if (u.fresh) {
                String n = r.s("name", "");
                if (!n.isEmpty() && users.values().stream().noneMatch(x -> n.equals(x.name))) u.name = n;
                u.avatar = pick(r.s("avatar"), u.avatar); u.sign = r.s("sign", ""); u.gender = r.i("gender");
            }
            return login(u);
        });
        on("/user/updatePassword", r -> {
            String phone = smsKeys.remove(r.s("smsKey", ""));
            if (phone == null) throw new Err(700, "验证码已失效，请重新验证");
            User u = byPhone(phone, false);
            if (u == null) throw new Err(600, "该帐号不存在");
            u.password = r.s("password", "");
            return login(u);
        });
        on("/sms/sendSMSCode", r -> { String ph = r.s("phoneNumber"); newCode(empty(ph) ? r.me().phone : ph); return "验证码已发送"; });
        on("/sms/verifySMSCode", r -> {
            String phone = pick(r.s("phoneNumber"), r.me == null ? null : r.me.phone);
            if (empty(phone)) throw new Err(401, "请先登录");
            checkCode(phone, r.s("smsCode"));
            String key = UUID.randomUUID().toString();
            smsKeys.put(key, phone);
            return key;
        });
        on("/user/checkPhoneNumInUse", r -> byPhone(r.s("phoneNum"), false) != null);
        on("/user/checkPhoneNumBindThirdParty", r -> { User u = byPhone(r.s("phoneNum"), false); return u != null && u.third.containsKey(r.i("thirdPartyType")); });
        on("/user/thirdPartyBinding", r -> { bindThird(r.me(), r); return OK; });
        on("/user/thirdPartyUnbinding", r -> { r.me().third.remove(r.i("type")); return OK; });
        on("/user/bindPhoneNum", r -> {
            User me = r.me(), o = byPhone(r.s("phoneNumber"), false);
            if (o != null && o != me) throw new Err(600, "该手机号已被绑定");
            checkCode(r.s("phoneNumber"), r.s("smsCode"));
            me.phone = r.s("phoneNumber");
            return OK;
        });
        on("/user/getUserSecurityInfo", r -> {
            User u = r.me();
            return o("bandingPhoneNum", u.phone, "bandingQQ", u.third.containsKey(1), "bandingQQName", u.thirdName.getOrDefault(1, ""),
                    "bandingWeixin", u.third.containsKey(2), "bandingWeixinName", u.thirdName.getOrDefault(2, ""),
                    "bandingWeibo", u.third.containsKey(3), "bandingWeiboName", u.thirdName.getOrDefault(3, ""));
        });

        // ---- profile, social graph, settings ----
        on("/user/update", r -> {
            User me = r.me(); String n = r.s("name");
            if (!empty(n) && !n.equals(me.name)) {
                if (users.values().stream().anyMatch(x -> x != me && n.equals(x.name))) throw new Err(710, "该昵称已被使用");
                sensitive(710, n);
                me.name = n;
            }
            sensitive(600, r.s("sign"));
            me.avatar = pick(r.s("avatar"), me.avatar); me.cover = pick(r.s("cover"), me.cover); me.sign = pick(r.s("sign"), me.sign);
            me.birth = pick(r.s("birth"), me.birth); if (r.i("gender") != 0) me.gender = r.i("gender");
            return uv(me, me);
        });
        on("/user/get", r -> uv(r.l("userId") == 0 ? r.me() : user(r.l("userId")), r.me));
        on("/user/getByName", r -> {
            String n = r.s("userName", "").replaceFirst("^@", "").trim();
            return uv(users.values().stream().filter(u -> u.name.equals(n)).findFirst().orElseThrow(() -> new Err(600, "用户不存在")), r.me);
        });
        on("/user/getUserByImName", r -> uv(user(num(r.s("imName", "").replace("zz", "")).longValue()), r.me));
        on("/user/getUserByImNameList", r -> r.all("imNameList").stream().map(s -> users.containsKey(num(s.replace("zz", "")).longValue())
                ? uv(users.get(num(s.replace("zz", "")).longValue()), r.me) : o("imUserName", s, "name", s)).collect(toList()));
        on("/user/getUserPrivacySetting", r -> switches(r.me().privacy, 10, null));
        on("/user/setUserPrivacySetting", r -> { r.me().privacy.put(r.i("settingType"), r.b("settingSwitch")); return switches(r.me.privacy, 10, null); });
        on("/notice/getPushSetting", r -> switches(r.me().push, 9, null));
        on("/notice/setPushSetting", r -> { r.me().push.put(r.i("settingType"), r.b("settingSwitch")); return switches(r.me.push, 9, null); });
        on("/user/getFans", r -> page(rev(users.values()).filter(u -> u.follows.contains(r.me().id)).map(u -> uv(u, r.me)), r));
        on("/user/getFollows", r -> page(rev(r.me().follows).map(id -> uv(U(id), r.me)), r));
        on("/user/getBlacklist", r -> page(rev(r.me().blocks).map(id -> uv(U(id), r.me)), r));
        on("/user/follow", r -> {
            User me = r.me(), u = user(r.l("targetUserId"));
            if (u == me) throw new Err(600, "不能关注自己");
            if (r.i("followType") == 1) { if (me.follows.add(u.id)) notify(u.id, 6, 0, 1, me.id, me, "关注了你", ""); }
            else me.follows.remove(u.id);
            return OK;
        });
        on("/user/block", r -> {
            User me = r.me(), u = user(r.l("targetUserId"));
            if (r.i("type") == 1) { me.blocks.add(u.id); me.follows.remove(u.id); u.follows.remove(me.id); } else me.blocks.remove(u.id);
            return OK;
        });
        on("/user/shield", r -> { User u = user(r.l("userId")); r.me().shield.put(u.id, now() + 7 * DAY); return uv(u, r.me); });
        on("/rec/setNoRecUser", r -> { r.me().noRec.add(r.l("id")); return OK; });
        on("/user/getFootprint", r -> {
            User u = r.l("userId") == 0 ? r.me() : user(r.l("userId"));
            if (u != r.me && !u.privacy.getOrDefault(1, true)) return List.of();
            return page(feetOf(u).map(f -> fv(f, r.me)), r);
        });
        on("/user/deleteFootprint", r -> { User me = r.me(); feet.removeIf(f -> f.id == r.l("footprintId") && f.uid == me.id); return OK; });
        on("/user/uploadCertification", r -> {
            User me = r.me();
            JsonObject c = me.certList.stream().filter(x -> L(x, "id") == r.l("id") && r.l("id") != 0).findFirst().orElse(null);
            if (c == null) { c = o("id", id()); me.certList.add(c); }
            put(c, "title", r.s("title", ""), "content", r.s("content", ""), "imageList", r.strs("imageList"), "statusType", 0, "limitEndTime", "", "updateTime", fmt(now()));
            notify(me.id, 2, 0, 11, L(c, "id"), null, "你的认证申请已提交，等待审核", S(c, "title"));
            return OK;
        });
        on("/user/getCertificationList", r -> page(rev(r.me().certList), r));
        on("/user/deleteCertification", r -> { r.me().certList.removeIf(c -> L(c, "id") == r.l("certificationId")); return OK; });
        on("/user/abandonCertification", r -> {
            r.me().certList.stream().filter(c -> L(c, "id") == r.l("certificationId")).forEach(c -> put(c, "statusType", 3, "updateTime", fmt(now())));
            return OK;
        });
        on("/user/uploadUserPhoneContact", r -> {
            User me = r.me();
            if (r.body != null && r.body.isJsonArray()) r.body.getAsJsonArray().forEach(e -> {
                String phone = S(e.getAsJsonObject(), "phoneNumber").replaceAll("[^0-9]", "").replaceFirst("^86(1\\d{10})$", "$1");
                if (me.contacts.add(phone)) me.contactList.add(o("id", id(), "name", S(e.getAsJsonObject(), "name"), "phone", phone, "invited", false));
            });
            return OK;
        });
        on("/user/getPhoneContact", r -> {
            User me = r.me();
            return page(me.contactList.stream().filter(c -> !S(c, "phone").equals(me.phone)).map(c -> {
                User u = byPhone(S(c, "phone"), false);
                return u != null ? uv(u, me) : o("id", L(c, "id"), "name", S(c, "name"), "avatar", "", "sign", "", "followType", c.get("invited").getAsBoolean() ? 4 : 3);
            }), r);
        });
        on("/user/sendInvitationSMS", r -> {
            JsonObject c = r.me().contactList.stream().filter(x -> L(x, "id") == r.l("id")).findFirst().orElse(null);
            String to = c != null ? S(c, "phone") : user(r.l("id")).phone;
            if (c != null) c.addProperty("invited", true);
            smsLog.add(o("from", r.me.id, "to", to, "text", "邀请你加入智者")); return OK;
        });
        on("/user/complaint", r -> {
            User me = r.me(); int type = r.i("type"); long id = r.l("id");
            String target = type == 0 ? U(id).name : type == 1 ? C(id).title : type == 2 ? sum(P(id)) : replies.getOrDefault(id, NOREPLY).content;
            JsonObject c = o("id", id(), "userId", me.id, "type", type, "targetId", id, "target", target, "reason", r.s("reason", ""),
                    "content", r.s("content", ""), "imageList", r.strs("imageList"), "createTime", fmt(now()));
            complaints.add(c);
            notify(me.id, 2, 0, 5, L(c, "id"), null, "你的举报已提交，我们会尽快处理", target);
            return OK;
        });
        on("/user/getComplaintFeedback", r -> {
            JsonObject c = complaints.stream().filter(x -> L(x, "id") == r.l("complaintId")).findFirst().orElseThrow(() -> new Err(600, "举报不存在"));
            return o("id", L(c, "id"), "createTime", S(c, "createTime"), "reason", S(c, "reason"), "target", S(c, "target"),
                    "userType", r.me().id == L(c, "userId") ? 1 : 2, "dealResult", S(c, "dealResult").isEmpty() ? "处理中" : S(c, "dealResult"), "dealTime", S(c, "dealTime"));
        });

        // ---- recommendations and feeds ----
        on("/rec/getRecUser", r -> page(rev(users.values()).filter(u -> u != r.me && (r.me == null || !r.me.follows.contains(u.id) && !r.me.noRec.contains(u.id) && !r.me.blocks.contains(u.id)))
                .sorted(Comparator.comparingLong(u -> -fans(u).count())).map(u -> uv(u, r.me)), r));
        on("/rec/getSquareFeed", r -> withRecUser(page(square(r.me).map(p -> o("type", 1, "postItem", pv(p, r.me))), r), r));
        on("/rec/getFollowFeed", r -> {
            User me = r.me();
            return page(posts.values().stream().filter(p -> visible(p, me) && p.authorId != me.id && (!p.anonymous && me.follows.contains(p.authorId) || C(p.circleId).special.contains(me.id)))
                    .sorted(NEW).map(p -> o("type", 1, "postItem", pv(p, me))), r);
        });
        on("/rec/getSpecialFollowCircleBanner", r -> circles.values().stream().filter(c -> c.special.contains(r.me().id))
                .map(c -> o("circleId", c.id, "title", c.title, "coverImg", c.coverImg, "postTinnyDtoList", inCircle(c).limit(3).map(p -> pv(p, r.me)).collect(toList()))).collect(toList()));
        on("/rec/getRankList", r -> page(rank(r.i("type")).map(c -> cv(c, r.me, null)), r));
        on("/rec/getRankDashboard", r -> o("blackHorseList", rank(1).limit(3).map(c -> cv(c, r.me, null)).collect(toList()),
                "popularList", rank(2).limit(3).map(c -> cv(c, r.me, null)).collect(toList()), "incomeList", rank(3).limit(3).map(c -> cv(c, r.me, null)).collect(toList())));
        on("/rec/getRankRecCircle", r -> page(recCircles(r.me).map(c -> cv(c, r.me, null)), r));
        on("/rec/getSearchRacCircle", r -> recCircles(r.me).limit(5).map(c -> cv(c, r.me, null)).collect(toList()));
        on("/rec/getPostRelatedPost", r -> {
            Post p = post(r.l("postId"));
            return inCircle(C(p.circleId)).filter(x -> x != p && visible(x, r.me)).sorted(Comparator.comparingInt(x -> -x.likes.size())).limit(5).map(x -> pv(x, r.me)).collect(toList());
        });
        on("/rec/getRecTag", r -> page(tags.stream(), r));
        on("/tag/getTabByPostId", r -> P(r.l("postId")).tags.stream().map(this::tag).collect(toList()));
        on("/tag/dislike", r -> { JsonObject g = tag(r.l("tagId")); r.me().disliked.add(L(g, "id")); return g; });

        // ---- search ----
        on("/search/getSearchAssociateCircle", r -> foundCircles(r.s("keyword")).limit(10).map(c -> cv(c, r.me, null)).collect(toList()));
        on("/search/getSearchCircle", r -> page(foundCircles(r.s("keyword")).map(c -> cv(c, r.me, null)), r));
        on("/search/getSearchUser", r -> page(foundUsers(r.s("keyword"), r.me).map(u -> uv(u, r.me)), r));
        on("/search/getSearchPost", r -> page(found(r.s("keyword"), 0, r.me).map(p -> pv(p, r.me)), r));
        on("/search/getSearchAll", r -> {
            String k = r.s("keyword"); List<Object> none = List.of(); JsonObject blank = pv(NOPOST, r.me);
            List<JsonObject> us = foundUsers(k, r.me).limit(10).map(u -> uv(u, r.me)).collect(toList()), cs = foundCircles(k).limit(10).map(c -> cv(c, r.me, null)).collect(toList());
            Stream<JsonObject> head = Stream.of(us.isEmpty() ? null : o("type", 1, "userItemList", us, "circleItemList", none, "postItem", blank),
                    cs.isEmpty() ? null : o("type", 2, "userItemList", none, "circleItemList", cs, "postItem", blank)).filter(Objects::nonNull);
            return page(Stream.concat(head, found(k, 0, r.me).map(p -> o("type", 3, "userItemList", none, "circleItemList", none, "postItem", pv(p, r.me)))), r);
        });
        on("/search/getCircleSearchPost", r -> page(found(r.s("keyword"), r.l("circleId"), r.me).map(p -> pv(p, r.me)), r));
        on("/search/getCircleSearchReply", r -> page(foundReplies(r.s("keyword"), r.l("circleId")).map(x -> rv(x, r.me)), r));
        on("/search/getCircleSearchAll", r -> {
            String k = r.s("keyword"); long cid = r.l("circleId"); JsonObject blank = rv(NOREPLY, r.me);
            return page(Stream.concat(found(k, cid, r.me).map(p -> o("type", 1, "postItem", pv(p, r.me), "replyItem", blank)),
                    foundReplies(k, cid).map(x -> o("type", 2, "postItem", pv(P(x.postId), r.me), "replyItem", rv(x, r.me)))), r);
        });

        // ---- circles ----
        on("/circle/get", r -> cv(circle(r.l("circleId")), r.me, r.s("discountTag")));
        on("/circle/getCircleByTitle", r -> cv(circles.values().stream().filter(c -> c.title.equals(r.s("title"))).findFirst().orElseThrow(() -> new Err(600, "圈子不存在")), r.me, null));
        on("/circle/getCircleByInviteKey", r -> {
            Code k = codes.stream().filter(x -> x.key.equalsIgnoreCase(r.s("inviteKey", "")) && (!x.owner || x.used < x.limitCount)).findFirst().orElseThrow(() -> new Err(700, "口令无效"));
            Circle c = C(k.circleId);
            return o("id", c.id, "title", c.title, "avatar", c.avatar, "circleRoleType", role(c, r.me));
        });
        on("/circle/visitCircle", r -> { User me = r.me(); me.browsed.put(circle(r.l("id")).id, now()); return OK; });
        on("/circle/getBrowsedCircle", r -> r.me().browsed.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).limit(20)
                .map(e -> cv(C(e.getKey()), r.me, null)).collect(toList()));
        on("/circle/getCircleListByUserId", r -> {
            User u = r.l("userId") == 0 ? r.me() : user(r.l("userId"));
            if (u != r.me && !u.privacy.getOrDefault(1, true)) return List.of();
            return page(circlesOf(u, r.i("orderType")).map(c -> cv(c, r.me, null)), r);
        });
        on("/circle/getAllCircleListByUserId", r -> circlesOf(r.l("userId") == 0 ? r.me() : user(r.l("userId")), 0).map(c -> cv(c, r.me, null)).collect(toList()));
        on("/circle/getUserCircleCount", r -> (int) circles.values().stream().filter(c -> c.ownerId == r.me().id).count());
        on("/circle/getAdmin", r -> {
            Circle c = circle(r.l("circleId"));
            return c.members.stream().filter(m -> m.role > 0).sorted(Comparator.comparingInt(m -> -m.role)).map(m -> mv(c, m, r.me)).collect(toList());
        });
        on("/circle/getCircleMember", r -> {
            Circle c = circle(r.l("circleId"));
            return page(c.members.stream().filter(m -> has(U(m.uid).name, r.s("keyword"))).sorted(Comparator.comparingInt((Member m) -> -m.role).thenComparingLong(m -> m.t))
                    .map(m -> mv(c, m, r.me)), r);
        });
        on("/circle/checkoutCircleTitle", r -> { checkTitle(r.s("title"), null); return OK; });
        on("/circle/create", r -> {
            User me = r.me();
            checkTitle(r.s("title"), null);
            if (circles.values().stream().filter(c -> c.ownerId == me.id).count() >= 5) throw new Err(600, "最多只能创建5个圈子");
            Circle c = new Circle();
            c.id = id(); c.t = now(); c.ownerId = me.id; c.title = r.s("title"); c.avatar = r.s("avatar", ""); c.price = r.d("price"); c.priceType = r.i("priceType") == 2 ? 2 : 1;
            c.members.add(new Member(me.id, 2));
            circles.put(c.id, c);
            return cv(c, me, null);
        });
        on("/circle/update", r -> {
            Circle c = circle(r.l("id")); admin(c, r.me());
            String title = r.s("title");
            if (title != null && !title.equals(c.title)) checkTitle(title, c);
            sensitive(true, 700, r.s("introduction"), r.s("recIntroduction"));
            if (r.s("price") != null && c.price.compareTo(r.d("price")) != 0 && c.awType == 1) throw new Err(600, "需关闭有奖邀请才能修改价格");
            c.title = pick(title, c.title); c.avatar = pick(r.s("avatar"), c.avatar); c.coverImg = pick(r.s("cover"), c.coverImg);
            c.introduction = r.s("introduction", c.introduction); c.recIntroduction = r.s("recIntroduction", c.recIntroduction);
            if (r.s("price") != null) c.price = r.d("price");
            if (r.s("priceType") != null) c.priceType = r.i("priceType");
            return OK;
        });
        on("/circle/getCircleSetting", r -> switches(circle(r.l("circleId")).set, 7, CIRCLE_SET));
        on("/circle/setCircleSetting", r -> { Circle c = circle(r.l("circleId")); admin(c, r.me()); c.set.put(r.i("settingType"), r.b("settingSwitch")); return switches(c.set, 7, CIRCLE_SET); });
        on("/circle/joinCircleByFree", r -> {
            Circle c = circle(r.l("id")); Code k = code(c, r.s("discountedTag"));
            if (price(c, k).signum() > 0) throw new Err(600, "该圈子需付费加入");
            join(c, r.me(), k);
            return OK;
        });
        on("/circle/joinCircleByLimitFree", r -> {
            Circle c = circle(r.l("id"));
            if (!lf(c)) throw new Err(600, "限免已结束");
            if (mem(c, r.me()) == null) { join(c, r.me, null); c.lfUsed++; }
            return OK;
        });
        on("/circle/applyJoinCircle", r -> {
            Circle c = circle(r.l("circleId")); User me = r.me();
            if (c.applies.stream().filter(a -> L(a, "userId") == me.id).count() >= 3) throw new Err(600, "每个圈子只能申请3次");
            c.applies.add(o("id", id(), "userId", me.id, "message", r.s("message", ""), "statusType", 0, "createTime", fmt(now())));
            c.members.stream().filter(m -> m.role > 0).forEach(m -> notify(m.uid, 4, c.id, 7, c.id, me, "申请加入圈子：" + r.s("message", ""), c.title));
            return OK;
        });
        on("/circle/getJoinCircleApproval", r -> {
            Circle c = circle(r.l("circleId")); admin(c, r.me());
            return page(rev(c.applies).map(a -> o("id", L(a, "id"), "avatar", U(L(a, "userId")).avatar, "name", U(L(a, "userId")).name, "message", S(a, "message"), "statusType", L(a, "statusType"))), r);
        });
        on("/circle/approvalJoinCircle", r -> {
            for (Circle c : circles.values()) for (JsonObject a : c.applies) if (L(a, "id") == r.l("id")) {
                admin(c, r.me());
                boolean yes = r.i("type") == 1;
                a.addProperty("statusType", yes ? 2 : 3);
                notify(L(a, "userId"), 2, 0, 2, c.id, r.me, yes ? "通过了你的入圈申请" : "拒绝了你的入圈申请", c.title);
                return OK;
            }
            throw new Err(600, "申请不存在");
        });
        on("/circle/exitCircle", r -> {
            Circle c = circle(r.l("id")); Member m = mem(c, r.me());
            if (m == null) throw new Err(600, "你不在该圈子中");
            if (m.role == 2) throw new Err(600, "圈主不能退出圈子");
            c.members.remove(m); c.drops.add(now()); c.special.remove(m.uid);
            invites.stream().filter(i -> i.circleId == c.id && i.inviteeId == m.uid).forEach(i -> i.left = true);
            return OK;
        });
        on("/circle/inviteAdmin", r -> {
            Circle c = circle(r.l("circleId")); User me = r.me(), u = user(r.l("userId"));
            if (c.ownerId != me.id) throw new Err(600, "只有圈主可以设置管理员");
            if (role(c, u) != 0) throw new Err(600, "只能邀请圈子成员");
            JsonObject a = o("id", id(), "circleId", c.id, "userId", u.id, "state", 0);
            adminInvites.add(a);
            notify(u.id, 4, c.id, 8, L(a, "id"), me, "邀请你成为圈子管理员", c.title);
            return OK;
        });
        on("/circle/dealInviteAdmin", r -> {
            User me = r.me();
            JsonObject a = adminInvites.stream().filter(x -> L(x, "id") == r.l("id") && L(x, "userId") == me.id).findFirst().orElseThrow(() -> new Err(600, "邀请不存在"));
            if (L(a, "state") != 0) throw new Err(600, "邀请已处理");
            int type = r.i("type") == 1 ? 1 : 2; Circle c = C(L(a, "circleId")); Member m = mem(c, me);
            a.addProperty("state", type);
            if (type == 1 && m != null) m.role = Math.max(m.role, 1);
            notices.stream().filter(n -> n.to == me.id && n.actionType == 8 && n.relatedId == L(a, "id")).forEach(n -> n.inviteAdminType = type);
            notify(c.ownerId, 4, c.id, 9, c.id, me, type == 1 ? "接受了管理员邀请" : "拒绝了管理员邀请", c.title);
            return OK;
        });
        on("/circle/releaseAdmin", r -> {
            Circle c = circle(r.l("circleId"));
            if (c.ownerId != r.me().id) throw new Err(600, "只有圈主可以解除管理员");
            Member m = mem(c, U(r.l("adminId")));
            if (m != null && m.role == 1) m.role = 0;
            return OK;
        });
        on("/circle/banToPost", r -> {
            Circle c = circle(r.l("circleId")); User me = r.me(); Member m = mem(c, U(r.l("targetUserId")));
            if (m == null) throw new Err(600, "该用户不在圈子中");
            if (role(c, me) < 1 || m.role >= role(c, me)) throw new Err(600, "没有权限");
            boolean ban = r.i("type") == 1;
            m.banUntil = ban ? now() + (role(c, me) == 2 ? 7 : 1) * DAY : 0;
            notify(m.uid, 4, c.id, 2, c.id, me, ban ? "你已被禁言" : "你已被解除禁言", c.title);
            return OK;
        });
        on("/circle/checkIsBanToPost", r -> banned(circle(r.l("circleId")), user(r.l("targetUserId"))));
        on("/circle/specialFollow", r -> { Circle c = circle(r.l("id")); if (r.i("type") == 1) c.special.add(r.me().id); else c.special.remove(r.me().id); return OK; });
        on("/circle/shieldCircleNewPost", r -> { Circle c = circle(r.l("circleId")); if (r.i("type") == 1) c.shieldNew.add(r.me().id); else c.shieldNew.remove(r.me().id); return OK; });
        on("/circle/getLimitFreeSetting", r -> { Circle c = circle(r.l("circleId")); return o("circleId", c.id, "limitCount", c.lfCount, "limitMonth", c.lfMonth, "type", c.lfType); });
        on("/circle/setCircleLimitFreeSetting", r -> {
            Circle c = circle(r.l("circleId")); admin(c, r.me());
            if (r.i("type") == 1) {
                if (c.awType == 1) throw new Err(711, "需关闭有奖邀请才能开启限免");
                if (c.price.signum() <= 0) throw new Err(600, "只有收费的圈子才能开启限免");
                c.lfCount = r.i("limitCount"); c.lfMonth = r.i("limitMonth"); c.lfStart = now(); c.lfUsed = 0;
            }
            c.lfType = r.i("type") == 1 ? 1 : 2;
            return OK;
        });
        on("/circle/checkOpenAwardInvitation", r -> circle(r.l("id")).awType == 1);
        on("/circle/getCircleAwardInvitationSetting", r -> {
            Circle c = circle(r.l("circleId"));
            return o("circleId", c.id, "inviteesRewards", c.inviteesRewards, "inviterRewards", c.inviterRewards, "type", c.awType);
        });
        on("/circle/setCircleAwardInvitation", r -> {
            Circle c = circle(r.l("circleId")); admin(c, r.me());
            if (r.i("type") == 1) {
                if (c.lfType == 1) throw new Err(600, "需关闭限免才能开启有奖邀请");
                if (c.price.signum() <= 0) throw new Err(600, "收费的圈子才能开启有奖邀请");
                c.inviteesRewards = r.s("inviteesRewards", ""); c.inviterRewards = r.s("inviterRewards", "");
            }
            c.awType = r.i("type") == 1 ? 1 : 2;
            return OK;
        });
        on("/circle/getCircleAwardInvitation", r -> kv(myCode(circle(r.l("circleId")), r.me()), r.me));
        on("/circle/getCircleAwardInvitationList", r -> {
            User me = r.me(); boolean joined = r.i("type") == 1;
            return page(circles.values().stream().filter(c -> c.awType == 1 && (mem(c, me) != null) == joined).map(c -> kv(myCode(c, me), me)), r);
        });
        on("/circle/setCircleOwnerInvitation", r -> {
            Circle c = circle(r.l("circleId")); User me = r.me();
            if (c.ownerId != me.id) throw new Err(600, "只有圈主可以创建邀请码");
            Code k = newKey(c, me, true);
            k.price = r.d("price"); k.limitCount = Math.max(1, r.i("limitCount")); k.priceType = k.price.signum() == 0 || r.i("priceType") != 2 ? 1 : 2;
            return kv(k, me);
        });
        on("/circle/getCircleOwnerInvitationRecordList", r -> page(rev(codes).filter(k -> k.owner && k.circleId == r.l("circleId") && k.inviterId == r.me().id).map(k -> kv(k, r.me)), r));
        on("/circle/getCircleAwardInvitationRecordList", r -> page(rev(invites).filter(i -> i.inviterId == r.me().id && (r.l("circleId") == 0 || i.circleId == r.l("circleId"))).map(i -> {
            User ee = U(i.inviteeId);
            return o("id", i.id, "circleId", i.circleId, "title", C(i.circleId).title, "inviteesId", ee.id, "inviteesName", ee.name, "inviteesAvatar", ee.avatar,
                    "inviterRewards", i.reward, "statusType", i.left ? -1 : 1, "statusTypeStr", i.left ? "已退出" : "已加入",
                    "type", codes.stream().anyMatch(k -> k.id == i.codeId && k.owner) ? 2 : 1,
                    "fundsTypeStr", i.reward.signum() == 0 ? "无奖励" : i.left ? "已失效" : now() - i.t >= 3 * DAY ? "已到账" : "待到账");
        }), r));
        on("/circle/getCircleInvitationRecordDashBoard", r -> {
            List<Invite> l = invites.stream().filter(i -> i.circleId == circle(r.l("circleId")).id).collect(toList());
            return o("inviteCount", l.size(), "joinCount", l.stream().filter(i -> !i.left).count(), "refundCount", l.stream().filter(i -> i.left).count(),
                    "inviteIncome", l.stream().filter(i -> !i.left).map(i -> i.reward).reduce(ZERO, BigDecimal::add));
        });
        on("/circle/getCircleInvitationRecordList", r -> {
            Circle c = circle(r.l("circleId"));
            Map<Long, List<Invite>> by = invites.stream().filter(i -> i.circleId == c.id).collect(Collectors.groupingBy(i -> i.inviterId, LinkedHashMap::new, toList()));
            return page(by.entrySet().stream().map(e -> {
                User u = U(e.getKey()); List<Invite> l = e.getValue();
                return o("id", u.id, "name", u.name, "avatar", u.avatar, "ownerAvatar", U(c.ownerId).avatar, "inviteesId", l.get(l.size() - 1).inviteeId,
                        "joinCount", l.stream().filter(i -> !i.left).count(), "refundCount", l.stream().filter(i -> i.left).count(),
                        "inviteIncome", l.stream().filter(i -> !i.left).map(i -> i.reward).reduce(ZERO, BigDecimal::add));
            }), r);
        });
        on("/circle/getCircleMemberData", r -> {
            Circle c = circle(r.l("circleId")); long d = today(), wk = now() - 7 * DAY;
            List<JsonObject> paid = orders.stream().filter(x -> S(x, "kind").equals("joinCircle") && L(x, "circleId") == c.id && S(x, "status").equals("paid")).collect(toList());
            return o("todayIncome", paid.stream().filter(x -> L(x, "paidT") >= d).map(x -> num(S(x, "amount"))).reduce(ZERO, BigDecimal::add).setScale(2).toPlainString(), "totalIncome", c.income.toPlainString(), "todayJoinToday", c.members.stream().filter(m -> m.t >= d && m.role < 2).count(),
                    "todayDrop", c.drops.stream().filter(x -> x >= d).count(), "totalMember", c.members.size(), "specialFollow", c.special.size(),
                    "newJoinWeek", c.members.stream().filter(m -> m.t >= wk && m.role < 2).count(), "totalPayCount", paid.size(),
                    "annualFeeMemberCount", c.priceType == 2 && c.price.signum() > 0 ? c.members.size() - 1 : 0);
        });
        on("/circle/getCirclePostData", r -> {
            List<Post> ps = inCircle(circle(r.l("circleId"))).collect(toList()); long d = today(); JsonObject j = new JsonObject();
            Map<String, java.util.function.Function<Post, Collection<Long>>> f = Map.of("Collect", p -> p.collects.values(), "Pick", p -> p.pick ? List.of(p.pickT) : List.of(),
                    "Post", p -> List.of(p.t), "PostLike", p -> p.likes.values(), "PostRead", p -> p.views, "Share", p -> p.shares,
                    "Reply", p -> repliesOf(p).map(x -> x.t).collect(toList()), "ReplyLike", p -> repliesOf(p).flatMap(x -> x.likes.values().stream()).collect(toList()));
            f.forEach((k, fn) -> {
                List<Long> all = ps.stream().flatMap(p -> fn.apply(p).stream()).collect(toList());
                put(j, "total" + k, all.size(), "today" + k, all.stream().filter(x -> x >= d).count());
            });
            return j;
        });
        on("/circle/joinCircleByAliPayGetOrder", r -> zfb(put(order(r.me(), "joinCircle", joinPrice(r), r.l("circleId")), "tag", r.s("discountedTag", ""))));
        on("/circle/joinCircleByWeChatGetOrder", r -> wx(put(order(r.me(), "joinCircle", joinPrice(r), r.l("circleId")), "tag", r.s("discountedTag", ""))));

        // ---- posts and replies ----
        on("/post/get", r -> pv(post(r.l("postId")), r.me));
        on("/post/getCirclePost", r -> {
            Circle c = circle(r.l("circleId")); int lt = r.i("listType");
            Stream<Post> s = inCircle(c).filter(p -> visible(p, r.me) && (lt == 1 ? p.pick : lt == 2 ? p.authorId == c.ownerId && !p.anonymous : lt == 3 ? p.stickTop : lt != 4 || p.type == 3));
            if (r.i("orderType") == 0) s = s.sorted(Comparator.comparingLong((Post p) -> -Math.max(p.t, repliesOf(p).mapToLong(x -> x.t).max().orElse(0))));
            return page(s.map(p -> pv(p, r.me)), r);
        });
        on("/post/create", r -> {
            User me = r.me(); Circle c = circle(r.l("circleId")); Member m = mem(c, me);
            if (m == null) throw new Err(600, "加入圈子后才能发布");
            if (banned(c, me)) throw new Err(600, "你已被禁言");
            if (r.i("type") == 3 && m.role == 2) throw new Err(600, "圈主暂时无法发起提问");
            Post p = new Post(); p.id = id(); p.t = now(); p.circleId = c.id; p.authorId = me.id;
            edit(p, r);
            if (p.videoId.isEmpty() && p.imageList.isEmpty() && empty(sum(p)) && p.referenceURL.isEmpty()) throw new Err(600, "内容不能为空");
            posts.put(p.id, p);
            if (!p.anonymous) foot(me, 1, p.id, 0);
            at(p.atUserIdList, me, 3, p.id, sum(p));
            if (p.type == 3) notify(c.ownerId, 7, 0, 3, p.id, p.anonymous ? null : me, "向你提问", sum(p));
            return OK;
        });
        on("/post/update", r -> { Post p = post(r.l("id")); if (p.authorId != r.me().id) throw new Err(600, "没有权限"); edit(p, r); return OK; });
        on("/post/delete", r -> { own(r, "postId").statusType = 4; return OK; });
        on("/post/viewPost", r -> {
            Post p = post(r.l("id"));
            p.views.add(now());
            if (r.me != null) r.me.viewed.put(p.id, now());
            return OK;
        });
        on("/post/unlockPost", r -> {
            Post p = post(r.l("id")); User me = r.me(); Circle c = C(p.circleId);
            if (role(c, me) < 0 && !p.unlocks.containsKey(me.id)) {
                if (left(c, me) <= 0) throw new Err(600, "查看次数已用完");
                p.unlocks.put(me.id, now());
            }
            return OK;
        });
        on("/post/likePost", r -> toggle(r, post(r.l("id")).likes, 2, "赞了你的动态"));
        on("/post/collectPost", r -> toggle(r, post(r.l("id")).collects, 4, "收藏了你的动态"));
        on("/post/pick", r -> {
            Post p = post(r.l("postId")); Circle c = C(p.circleId); admin(c, r.me());
            p.pick = r.i("type") == 1; p.pickT = now();
            if (p.pick) notify(p.authorId, 4, c.id, 3, p.id, r.me, "将你的动态设为精华", sum(p));
            return OK;
        });
        on("/post/stickTop", r -> {
            Post p = post(r.l("postId")); Circle c = C(p.circleId); admin(c, r.me());
            p.stickTop = r.i("type") == 1;
            if (p.stickTop) notify(p.authorId, 4, c.id, 3, p.id, r.me, "将你的动态置顶", sum(p));
            return OK;
        });
        on("/post/sharePost", r -> { Post p = post(r.l("id")); p.shares.add(now()); if (r.me != null && !p.anonymous) foot(r.me, 3, p.id, 0); return OK; });
        on("/post/getMinePost", r -> page(postsBy(r.me()).map(p -> pv(p, r.me)), r));
        on("/post/getCollectPost", r -> page(posts.values().stream().filter(p -> p.statusType == 1 && p.collects.containsKey(r.me().id))
                .sorted(Comparator.comparingLong(p -> -p.collects.get(r.me.id))).map(p -> pv(p, r.me)), r));
        on("/post/getViewPost", r -> page(r.me().viewed.entrySet().stream().filter(e -> P(e.getKey()).statusType == 1)
                .sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).map(e -> pv(P(e.getKey()), r.me)), r));
        on("/post/deleteViewPost", r -> { r.me().viewed.remove(r.l("postId")); return OK; });
        on("/post/reply", r -> {
            User me = r.me(); Post p = post(r.l("postId")); Circle c = C(p.circleId);
            if (banned(c, me)) throw new Err(600, "你已被禁言");
            Reply to = r.l("replyId") == 0 ? null : replies.get(r.l("replyId"));
            if (r.l("replyId") != 0 && to == null) throw new Err(600, "该回复已被删除");
            Reply x = new Reply(); x.id = id(); x.t = now(); x.postId = p.id; x.authorId = me.id; x.content = r.s("content", "");
            x.imageList = r.strs("imageList"); x.atUserIdList = r.strs("atUserIdList"); x.anonymous = r.b("anonymous");
            if (!x.imageList.isEmpty() && !cs(c, 6)) throw new Err(600, "本圈子不允许带图回复");
            if (to != null) { x.parentId = to.parentId == 0 ? to.id : to.parentId; x.includedUserId = r.l("includedUserId") != 0 ? r.l("includedUserId") : to.authorId; }
            replies.put(x.id, x);
            if (!x.anonymous) foot(me, to == null ? 5 : 6, p.id, x.id);
            User from = x.anonymous ? null : me;
            if (to == null) notify(p.authorId, 7, 0, 4, p.id, from, x.content, sum(p));
            else notify(x.includedUserId, 7, 0, 4, p.id, from, x.content, to.content);
            at(x.atUserIdList, me, 4, p.id, x.content);
            return OK;
        });
        on("/post/getReplyList", r -> {
            Post p = post(r.l("postId")); long cid = r.l("commentId");
            Stream<Reply> s = repliesOf(p).filter(x -> x.parentId == cid);
            s = cid != 0 ? s.sorted(Comparator.comparingLong(x -> x.t)) : s.sorted(Comparator.comparing((Reply x) -> !x.stickTop).thenComparingLong(x -> -x.t));
            return page(s.map(x -> rv(x, r.me)), r);
        });
        on("/post/deleteReply", r -> {
            Reply x = replies.get(r.l("replyId")); User me = r.me();
            if (x == null) throw new Err(600, "该回复已被删除");
            Post p = P(x.postId);
            if (x.authorId != me.id && p.authorId != me.id && role(C(p.circleId), me) < 1) throw new Err(600, "没有权限");
            replies.values().removeIf(y -> y == x || y.parentId == x.id);
            return OK;
        });
        on("/post/likeReply", r -> {
            Reply x = replies.get(r.l("id")); User me = r.me();
            if (x == null) throw new Err(600, "该回复已被删除");
            if (r.i("type") == 1) {
                if (x.likes.putIfAbsent(me.id, now()) == null) { foot(me, 7, x.postId, x.id); notify(x.authorId, 6, 0, 4, x.postId, me, "赞了你的回复", x.content); }
            } else { x.likes.remove(me.id); feet.removeIf(f -> f.uid == me.id && f.type == 7 && f.replyId == x.id); }
            return OK;
        });
        on("/post/stickTopReply", r -> {
            Post p = own(r, "postId"); Reply x = replies.get(r.l("replyId"));
            if (x == null || x.postId != p.id) throw new Err(600, "该回复已被删除");
            x.stickTop = r.i("type") == 1;
            return OK;
        });
        on("/post/getAtUserList", r -> page(rev(r.me().follows).map(this::U).filter(u -> has(u.name, r.s("keyword")))
                .map(u -> put(uv(u, r.me), "circleRoleType", role(C(r.l("circleId")), u))), r));
        on("/post/getAtAdminList", r -> {
            Circle c = circle(r.l("circleId"));
            return page(c.members.stream().filter(m -> m.role > 0 && m.uid != r.me().id && has(U(m.uid).name, r.s("keyword")))
                    .sorted(Comparator.comparingInt(m -> -m.role)).map(m -> mv(c, m, r.me)), r);
        });
        on("/post/getUrlTitleAndImg", r -> {
            String u = r.s("url", "");
            try { java.net.URI x = java.net.URI.create(u); return o("title", pick(x.getHost(), u) + pick(x.getPath(), ""), "img", ""); }
            catch (IllegalArgumentException e) { throw new Err(600, "请输入有效链接"); }
        });

        // ---- uploads: the endpoints point back at this server, which keeps the bytes that are PUT there ----
        on("/oss/ossAuth", r -> o("accessKeyId", "stub", "accessKeySecret", "stub", "securityToken", "stub-" + r.s("uuid", ""),
                "expiration", fmt(now() + H), "endpoint", r.base, "bucketName", "app-images"));
        on("/oss/auditImgUrl", r -> OK);
        on("/vod/getVODUploadCredentials", r -> {
            String v = "v" + id();
            videos.put(v, r.s("filename", ""));
            return o("videoId", v, "uploadAddress", r.base + "/vod/" + v, "uploadAuth", "stub-" + v, "requestId", v);
        });
        on("/vod/getPlayAddressByVideoId", r -> {
            String v = r.s("videoId", ""), url = r.base + "/vod/" + v;
            if (!videos.containsKey(v)) throw new Err(600, "视频不存在");
            JsonObject play = o("definition", "SD", "playURL", url, "format", "mp4");
            // Apart from definition, playURL and format, every play-info field is an empty string
            // or 0, and duration is 0. The video service's play info instead reports the stream's
            // actual bitrate, size, dimensions and length.
            for (String k : "bitrate creationTime duration fps jobId modificationTime narrowBandType preprocessStatus specification status streamType".split(" ")) play.addProperty(k, "");
            for (String k : "encrypt height size width complexity encryptType plaintext rand watermarkId".split(" ")) play.addProperty(k, 0);
            return o("videoBase", o("videoId", v, "title", videos.getOrDefault(v, ""), "coverURL", "", "durations", "0", "duration", "0"), "playInfoList", List.of(play));
        });

        // ---- message board and notices ----
        on("/message/getMessageBoardFullIndex", r -> {
            User me = r.me();
            Stream<JsonObject> s = Stream.concat(circles.values().stream().filter(c -> mem(c, me) != null).map(c -> board(me, 1, c.id)), IntStream.of(2, 3, 5, 6, 7).mapToObj(k -> board(me, k, 0)));
            return s.sorted(Comparator.comparing((JsonObject j) -> -j.get("isStickTop").getAsInt()).thenComparing(j -> j.get("updateTime").getAsString(), Comparator.reverseOrder())).collect(toList());
        });
        on("/message/getMessageBoardIncremental", r -> board(r.me(), r.i("msgType"), r.l("relatedId")));
        on("/message/setReadMessage", r -> { r.me().marks.put("read:" + r.i("msgType") + ":" + r.l("relatedId"), now()); return OK; });
        on("/message/stickTopMessage", r -> { r.me().flags.put("top:" + r.i("msgType") + ":" + r.l("relatedId"), r.i("type") == 1 ? 1 : 0); return OK; });
        on("/message/setMessageDisturb", r -> { r.me().flags.put("mute:" + r.i("msgType") + ":" + r.l("relatedId"), r.i("type") == 1 ? 1 : 0); return OK; });
        on("/message/cleanMessage", r -> {
            String k = r.i("msgType") + ":" + r.l("relatedId");
            r.me().marks.put("clean:" + k, now()); r.me.marks.put("read:" + k, now());
            if (r.i("msgType") == 1) r.me.marks.put("clean:4:" + r.l("relatedId"), now());
            return "清除成功";
        });
        int[] kinds = {2, 3, 5, 6, 7};
        String[] lists = {"/notice/getSystemNotice", "/notice/getAccountNotice", "/notice/getPushNotice", "/notice/getInteractionNotice", "/notice/getReplyNotice"};
        for (int i = 0; i < kinds.length; i++) {
            int k = kinds[i];
            on(lists[i], r -> page(notes(r.me(), k, 0, r.me.marks.getOrDefault("clean:" + k + ":0", 0L)).stream().map(this::nv), r));
        }
        on("/notice/getCircleHelperNotice", r -> page(notes(r.me(), 4, r.l("circleId"), Math.max(r.me.marks.getOrDefault("clean:4:" + r.l("circleId"), 0L),
                r.me.marks.getOrDefault("clean:1:" + r.l("circleId"), 0L))).stream().map(this::nv), r));
        on("/notice/stickTopImSession", r -> { r.me().flags.put("imtop:" + r.l("targetUserId"), r.i("type") == 1 ? 1 : 0); return OK; });
        on("/notice/setImSessionDisturb", r -> { r.me().flags.put("immute:" + r.l("targetUserId"), r.i("type") == 1 ? 1 : 0); return OK; });

        // ---- misc, activities, wallet ----
        on("/device/getNewVersion", r -> put(version.deepCopy(), "platformType", r.i("platformType")));
        on("/activity/get", r -> page(activities.stream().map(a -> act(a, r)), r));
        on("/activity/getDetail", r -> act(activities.stream().filter(a -> L(a, "id") == r.l("activityId")).findFirst().orElseThrow(() -> new Err(600, "活动不存在")), r));
        on("/activity/visitActivity", r -> {
            activities.stream().filter(a -> L(a, "id") == r.l("id")).forEach(a -> a.addProperty("visits", L(a, "visits") + 1));
            return OK;
        });
        on("/account/getAccountBoard", r -> {
            User u = r.me();
            return o("accountAmount", u.balance, "freezeAccountMoney", u.frozen, "amountZZCAndroid", u.zzcAndroid, "amountZZCIos", u.zzcIos, "accountId", u.id);
        });
        on("/account/rechargeZZCByWeChatGetOrder", r -> wx(order(r.me(), "recharge", r.d("amount"), 0)));
        on("/account/rechargeZZCByAliPayGetOrder", r -> zfb(order(r.me(), "recharge", r.d("amount"), 0)));
        on("/account/getBill", r -> {
            int type = r.i("type"), want = type == 3 ? 0 : type;
            return page(r.me().bills.stream().filter(b -> type == 0 || L(b, "type") == want).map(this::bill), r);
        });
        on("/account/getBillById", r -> bill(r.me().bills.stream().filter(b -> L(b, "id") == r.l("billId")).findFirst().orElseThrow(() -> new Err(600, "账单不存在"))));
        on("/account/getBankCardList", r -> rev(r.me().cards).collect(toList()));
        on("/account/bindBankCard", r -> {
            User me = r.me();
            if (r.s("cardNum", "").replaceAll("\\D", "").length() < 11) throw new Err(600, "请核对银行卡号");
            me.cards.add(put(r.body.getAsJsonObject().deepCopy(), "id", id(), "createTime", fmt(now())));
            notify(me.id, 3, 0, 0, 0, null, "银行卡绑定成功", r.s("bankName", ""));
            return OK;
        });
        on("/account/deleteBankCard", r -> { r.me().cards.removeIf(c -> L(c, "id") == r.l("cardId")); return OK; });
    }

    JsonObject act(JsonObject a, Req r) { String u = S(a, "url"); return put(a.deepCopy(), "url", u.startsWith("/") ? r.base + u : u); }
    JsonObject bill(JsonObject b) {
        JsonObject j = o("title", "", "description", "", "type", 0, "auditTime", "", "completionTime", "", "userAvatar", "", "userName", "", "remark", "", "withdrawToBank", "");
        b.entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        return put(j, "distanceTime", dist(L(b, "t")), "amount", S(b, "amount"));
    }
}
