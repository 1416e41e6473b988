// Stands in for the app's backend, which can't be had: the coach (playmate) and sparring endpoints
// of the local replacement server.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The seed's coach (a user with playmate 1) works at one stadium. Each day of a window around the
 * start day has one item per opening hour; the coach arranges items in the work plan ("marked"),
 * clients book arranged free items as a sparring order, comment on it once it is over, and the
 * coach sees the orders in the account detail and in the coach messages.
 *
 * A sparring order lives in {@link State#orders}: productType {@link #SPARRING}, productIds = the
 * booked item ids, price = needToPay = the sum of their prices, orderStatus 0 unpaid (held for
 * {@link #HOLD_MINUTES}), 1 paid, 2 expired; account = the amount paid from the balance.
 */
public class YueApi {
    /** productType of a sparring order in State.orders. */
    public static final int SPARRING = 8;
    /** An unpaid sparring order keeps its items this long, then expires. */
    public static final int HOLD_MINUTES = 15;

    /** One hour of the coach's time; marked = arranged in the work plan, so clients can book it. */
    public static class Item {
        public int id, price;
        public long startTime, endTime;
        public boolean marked;
    }

    public static class Comment {
        public int userId, orderId, rate;
        public String nick, headImgUrl, content;
        public long date;
    }

    /** A coach message; jumpType 3 opens the order. */
    public static class Message {
        public int id, orderId, jumpType, readStatus;
        public String content;
        public long created;
    }

    public static class MessageGroup {
        public int id, messageType;
        public final List<Message> items = new ArrayList<Message>();
    }

    public static class Coach {
        public final JSONObject seed;
        public final int userId, invitationId, stadiumId, price;
        public final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
        /** Oldest first. */
        public final List<Comment> comments = new ArrayList<Comment>();
        public final MessageGroup system = new MessageGroup(), orderMessages = new MessageGroup();
        public final Set<Integer> commented = new LinkedHashSet<Integer>();

        Coach(State s) throws Exception {
            seed = s.coach;
            userId = seed.getInt("userId");
            invitationId = seed.optInt("invitationId", 1);
            stadiumId = seed.optInt("stadiumId");
            price = seed.optInt("price");
            for (int d = -7; d < seed.optInt("planDays", 14); d++) {
                for (int h = s.openHour; h < s.closeHour; h++) {
                    Item it = new Item();
                    it.id = s.nextId();
                    it.startTime = State.hourOf(s.dayStart(d), h);
                    it.endTime = State.hourOf(s.dayStart(d), h + 1);
                    it.price = price;
                    it.marked = h >= seed.optInt("startHour", s.openHour) && h < seed.optInt("endHour", s.closeHour);
                    items.put(it.id, it);
                }
            }
            system.id = s.nextId();
            orderMessages.id = s.nextId();
            orderMessages.messageType = 3;
            JSONArray a = seed.optJSONArray("comments");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                State.User by = s.users.get(o.getInt("userId"));
                comments.add(comment(by, 0, o.optInt("rate", 5), o.optString("content"),
                        s.startTime - o.optInt("daysAgo") * State.DAY));
            }
            a = seed.optJSONArray("messages");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                message(s, system, o.optString("content"), 0, 0, s.startTime - o.optInt("minutesAgo") * State.MINUTE);
            }
            // Past orders: paid, the money already settled.
            a = seed.optJSONArray("orders");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                List<Integer> ids = new ArrayList<Integer>();
                long start = State.hourOf(s.dayStart(o.getInt("day")), o.getInt("hour"));
                for (Item it : items.values()) {
                    if (it.startTime >= start && it.startTime < start + o.optInt("hours", 1) * State.HOUR) {
                        it.marked = true;
                        ids.add(it.id);
                    }
                }
                State.Order order = newOrder(s, s.users.get(o.getInt("userId")), ids, start - State.DAY);
                order.orderStatus = 1;
                order.account = order.needToPay;
                orderMessages.items.get(0).readStatus = 1;
            }
        }

        Comment comment(State.User by, int orderId, int rate, String content, long date) {
            Comment c = new Comment();
            c.userId = by.id;
            c.nick = by.nick;
            c.headImgUrl = by.headImgUrl;
            c.orderId = orderId;
            c.rate = rate;
            c.content = content;
            c.date = date;
            return c;
        }

        Message message(State s, MessageGroup g, String content, int jumpType, int orderId, long created) {
            Message m = new Message();
            m.id = s.nextId();
            m.content = content;
            m.jumpType = jumpType;
            m.orderId = orderId;
            m.created = created;
            g.items.add(0, m);
            return m;
        }

        State.Order newOrder(State s, State.User u, List<Integer> ids, long created) {
            State.Order o = new State.Order();
            o.orderId = s.nextId();
            o.userId = u.id;
            o.productType = SPARRING;
            o.stadiumId = stadiumId;
            o.created = created;
            o.productIds.addAll(ids);
            for (int id : ids) {
                o.price += items.get(id).price;
            }
            o.needToPay = o.price;
            s.orders.put(o.orderId, o);
            List<Item> its = itemsOf(o);
            message(s, orderMessages, u.nick + "预约了您" + Backend.date(its.get(0).startTime, "M月d日 HH:mm") + "-"
                    + Backend.date(its.get(its.size() - 1).endTime, "HH:mm") + "的陪练，共" + its.size() + "小时",
                    3, o.orderId, created);
            return o;
        }

        /** The sparring orders of this coach, newest first. */
        public List<State.Order> orders(State s) {
            List<State.Order> list = new ArrayList<State.Order>();
            for (State.Order o : s.orders.values()) {
                if (o.productType == SPARRING) {
                    expire(o);
                    list.add(0, o);
                }
            }
            return list;
        }

        /** The unpaid or paid order holding the item, or null when it is free. */
        public State.Order holder(State s, Item it) {
            for (State.Order o : orders(s)) {
                if (o.orderStatus <= 1 && o.productIds.contains(it.id)) {
                    return o;
                }
            }
            return null;
        }

        public List<Item> itemsOf(State.Order o) {
            List<Item> list = new ArrayList<Item>();
            for (int id : o.productIds) {
                list.add(items.get(id));
            }
            Collections.sort(list, new Comparator<Item>() {
                @Override
                public int compare(Item a, Item b) {
                    return Long.compare(a.startTime, b.startTime);
                }
            });
            return list;
        }

        /** Status as the sparring screens read it: 0 unpaid, 2 paid, 3 over, 4 expired. */
        public int status(State.Order o) {
            expire(o);
            if (o.orderStatus == 0) {
                return 0;
            }
            if (o.orderStatus != 1) {
                return 4;
            }
            List<Item> its = itemsOf(o);
            return its.get(its.size() - 1).endTime > System.currentTimeMillis() ? 2 : 3;
        }

        static void expire(State.Order o) {
            if (o.orderStatus == 0 && System.currentTimeMillis() - o.created > HOLD_MINUTES * State.MINUTE) {
                o.orderStatus = 2;
            }
        }

        /** Books free arranged future items for the user and pays from the balance when it suffices. */
        public JSONObject book(State s, State.User u, List<Integer> ids) {
            if (ids.isEmpty()) {
                return trade(s, null, 2, "请选择陪练时段");
            }
            for (int id : ids) {
                Item it = items.get(id);
                if (it == null || !it.marked || it.startTime <= System.currentTimeMillis() || holder(s, it) != null) {
                    return trade(s, null, 3, "所选时段已被预约或已过期，请重新选择");
                }
            }
            State.Order o = newOrder(s, u, new ArrayList<Integer>(new LinkedHashSet<Integer>(ids)), System.currentTimeMillis());
            if (u.account < o.needToPay) {
                return trade(s, o, 1, "余额不足，请充值后支付");
            }
            u.account -= o.needToPay;
            o.account = o.needToPay;
            o.orderStatus = 1;
            return trade(s, o, 0, "预约成功");
        }

        /** The answer SparringOrderInfo reads; "Order" left out when there is no order. */
        public JSONObject trade(State s, State.Order o, int code, String text) {
            JSONObject out = Backend.obj("tradeResultCode", code, "tradeResultStr", text);
            if (o != null) {
                put(out, "Order", orderJson(s, o));
            }
            return out;
        }

        /** The order as SparringOrderInfo.Order and InvitationOrderParseEntity read it. */
        public JSONObject orderJson(State s, State.Order o) {
            List<Item> its = itemsOf(o);
            State.Stadium st = s.stadiums.get(stadiumId);
            State.User u = s.users.get(userId);
            Comment mine = commentOf(o);
            JSONObject item = Backend.obj("userId", userId, "nick", u.nick, "headImgUrl", u.headImgUrl,
                    "teachYears", seed.optString("years").replaceAll("[^0-9]", ""), "price", price,
                    "hour", its.size(), "totalPrice", (int) o.price,
                    "rate", mine != null ? mine.rate : Math.round(averageRate()),
                    "startTime", its.get(0).startTime, "endTime", its.get(its.size() - 1).endTime,
                    "orderId", o.orderId, "content", mine != null ? mine.content : "");
            return Backend.obj("orderId", o.orderId, "orderStatus", status(o), "orderType", SPARRING,
                    "buyerUserId", o.userId, "totalPrice", (int) o.price, "needToPay", (int) o.needToPay,
                    "account", (int) s.users.get(o.userId).account, "created", o.created,
                    "startTime", its.get(0).startTime, "endTime", its.get(its.size() - 1).endTime,
                    "stadiumId", stadiumId, "stadiumName", st.name, "stadiumAddress", st.address,
                    "sportType", seed.optInt("type"), "orderItems", new JSONArray().put(item));
        }

        /** The client's comment on that order, or null (the coach's rating is then the default rate). */
        Comment commentOf(State.Order o) {
            for (Comment c : comments) {
                if (c.orderId == o.orderId) {
                    return c;
                }
            }
            return null;
        }

        public float averageRate() {
            if (comments.isEmpty()) {
                return seed.optInt("rate", 5);
            }
            float sum = 0;
            for (Comment c : comments) {
                sum += c.rate;
            }
            return Math.round(sum * 10 / comments.size()) / 10f;
        }

        /** The coach's share of the orders: pending while to come, income once over. */
        int[] money(State s) {
            int pending = seed.optInt("balance"), income = seed.optInt("income"), hours = 0;
            for (State.Order o : orders(s)) {
                int st = status(o);
                if (st == 2) {
                    pending += (int) o.price;
                } else if (st == 3) {
                    income += (int) o.price;
                    hours += o.productIds.size();
                }
            }
            return new int[]{pending, income, hours};
        }

        JSONObject profile(State s) {
            State.User u = s.users.get(userId);
            State.Stadium st = s.stadiums.get(stadiumId);
            JSONArray personal = new JSONArray(), honour = new JSONArray();
            for (int i = 1; i <= seed.optInt("personalImages"); i++) {
                personal.put(State.IMG + "coach_" + userId + "_photo_" + i + ".png");
            }
            for (int i = 1; i <= seed.optInt("honourImages"); i++) {
                honour.put(State.IMG + "coach_" + userId + "_honour_" + i + ".png");
            }
            return Backend.obj("userId", userId, "userid", userId, "nick", u.nick, "phone", u.phone,
                    "headImgUrl", u.headImgUrl, "gender", seed.optInt("gender", u.gender), "age", seed.optInt("age"),
                    "height", seed.optInt("height"), "birthday", seed.optString("birthday"),
                    "type", seed.optInt("type"), "level", seed.optString("level"), "years", seed.optString("years"),
                    "price", price, "popularity", seed.optInt("popularity"), "fans", seed.optInt("fans"),
                    "like", seed.optInt("like"), "honour", seed.optString("honour"), "introduce", seed.optString("introduce"),
                    "stadiumId", stadiumId, "stadiumName", st.name, "stadiumAddress", st.address,
                    "location", Backend.obj("lat", String.valueOf(st.lat), "lng", String.valueOf(st.lng)),
                    "personalImages", personal, "honourImages", honour);
        }

        List<Item> day(long dayStart) {
            List<Item> list = new ArrayList<Item>();
            for (Item it : items.values()) {
                if (it.startTime >= dayStart && it.startTime < State.hourOf(dayStart, 24)) {
                    list.add(it);
                }
            }
            return list;
        }
    }

    private static final Map<State, Coach> COACHES = Collections.synchronizedMap(new WeakHashMap<State, Coach>());

    /** The coach data of a backend's state. */
    public static Coach coach(State s) {
        return COACHES.get(s);
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void register(final Backend b) throws Exception {
        final State s = b.state;
        final Coach c = new Coach(s);
        COACHES.put(s, c);

        // Profile of the sparring screen and the coach's own profile (both key spellings).
        b.get("playmate/{id}", r -> {
            coachOr404(c, r.varInt("id"));
            return c.profile(s);
        });

        // The war card: the next day with arranged hours, and the totals of all arranged hours.
        b.get("invitation", r -> {
            coachOr404(c, r.intParam("uid", -1));
            long now = System.currentTimeMillis();
            List<Item> day = new ArrayList<Item>();
            int total = 0, deal = 0;
            for (Item it : c.items.values()) {
                if (!it.marked) {
                    continue;
                }
                boolean taken = c.holder(s, it) != null;
                total++;
                deal += taken ? 1 : 0;
                if (it.startTime > now && (day.isEmpty() || Backend.date(it.startTime, "yyyyMMdd")
                        .equals(Backend.date(day.get(0).startTime, "yyyyMMdd")))) {
                    day.add(it);
                }
            }
            int current = 0;
            for (Item it : day) {
                current += c.holder(s, it) != null ? 1 : 0;
            }
            State.User u = s.users.get(c.userId);
            return Backend.obj("id", c.invitationId, "invitationType", 0, "userId", c.userId, "nick", u.nick,
                    "headImgUrl", u.headImgUrl, "price", c.price, "stadiumId", c.stadiumId,
                    "stadiumName", s.stadiums.get(c.stadiumId).name, "created", s.startTime, "message", "",
                    "startTime", day.isEmpty() ? 0 : day.get(0).startTime,
                    "endTime", day.isEmpty() ? 0 : day.get(day.size() - 1).endTime,
                    "totalPerson", day.size(), "currentPerson", current,
                    "invitationStatus", day.isEmpty() ? 1 : current < day.size() ? 0 : 2,
                    "totalInvitation", total, "dealInvitation", deal, "smsNotify", 0);
        });

        // Comments on a coach, newest first.
        b.get("services/{uid}/comment", r -> {
            coachOr404(c, r.varInt("uid"));
            List<JSONObject> list = new ArrayList<JSONObject>();
            Set<Integer> persons = new LinkedHashSet<Integer>();
            for (Comment m : c.comments) {
                persons.add(m.userId);
                list.add(0, Backend.obj("userId", m.userId, "nick", m.nick, "headImageUrl", m.headImgUrl,
                        "rate", m.rate, "content", m.content, "commentDate", m.date));
            }
            return Backend.obj("commentCount", list.size(), "commentPersonCount", persons.size(),
                    "averageRate", c.averageRate(), "commentItems", Backend.page(list, r.intParam("pageNo", 1), 10));
        });

        // Bookable hours of an invitation on a day: arranged, free, to come.
        b.get("invitation/{id}/{date}", r -> {
            if (r.varInt("id") != c.invitationId) {
                throw new Backend.HttpError(404, "{}");
            }
            JSONArray out = new JSONArray();
            long day = State.parseDay(r.var("date"));
            for (Item it : day < 0 ? new ArrayList<Item>() : c.day(day)) {
                if (it.marked && it.startTime > System.currentTimeMillis() && c.holder(s, it) == null) {
                    out.put(Backend.obj("invitationItemId", it.id, "price", it.price,
                            "startTime", it.startTime, "endTime", it.endTime));
                }
            }
            return out;
        });

        b.post("services/orders", r -> {
            State.User u = b.requireUser(r);
            JSONArray a = r.jsonObject().optJSONArray("invitationItemIds");
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; a != null && i < a.length(); i++) {
                ids.add(a.optInt(i));
            }
            return c.book(s, u, ids);
        });

        b.get("services/orders/{orderId}", r -> c.orderJson(s, ownOrder(s, b.requireUser(r), r.varInt("orderId"))));

        // [{playmateUserId, orderId, rate, content}]: all or nothing.
        b.post("services/comment", r -> {
            State.User u = b.requireUser(r);
            JSONArray a = r.jsonArray();
            if (a.length() == 0) {
                return comment("0", "没有可评价的订单");
            }
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                State.Order order = s.orders.get(o.optInt("orderId"));
                if (order == null || order.productType != SPARRING || order.userId != u.id
                        || o.optInt("playmateUserId") != c.userId || c.status(order) != 3) {
                    return comment("0", "陪练结束后才能评价");
                }
                if (c.commented.contains(order.orderId)) {
                    return comment("0", "您已评价过该订单");
                }
                if (o.optInt("rate") < 1 || o.optInt("rate") > 5) {
                    return comment("0", "请选择评分");
                }
            }
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                c.commented.add(o.getInt("orderId"));
                c.comments.add(c.comment(u, o.getInt("orderId"), o.getInt("rate"), o.optString("content", ""),
                        System.currentTimeMillis()));
            }
            return comment("1", "评价成功");
        });

        // Coach home: a user who is not the coach gets certification 0.
        b.get("playmate/index", r -> {
            State.User u = b.requireUser(r);
            boolean coach = u.id == c.userId;
            int[] m = c.money(s);
            return Backend.obj("userId", u.id, "nick", u.nick, "headImgUrl", u.headImgUrl,
                    "certification", coach ? c.seed.optInt("certification", 1) : 0,
                    "balance", coach ? m[0] : 0, "income", coach ? m[1] : 0,
                    "rate", coach ? Math.round(c.averageRate()) : 0);
        });

        b.get("playmate/account/statistics", r -> {
            requireCoach(b, c, r);
            int[] m = c.money(s);
            return Backend.obj("serviceHours", m[2], "income", m[1], "pending", m[0]);
        });

        // Account records: one per order; recordType 0 paid, 1 unpaid, 2 over; subtype 1 booked by a client.
        b.get("playmate/account", r -> {
            requireCoach(b, c, r);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Order o : c.orders(s)) {
                int st = c.status(o);
                if (st == 4) {
                    continue;
                }
                list.add(Backend.obj("id", o.orderId, "recordName", "陪练订单-" + s.users.get(o.userId).nick,
                        "startDate", Backend.date(c.itemsOf(o).get(0).startTime, "yyyy-MM-dd HH:mm"),
                        "recordType", st == 0 ? 1 : st == 2 ? 0 : 2, "recordSubType", 1,
                        "money", (int) o.price, "orderId", o.orderId, "orderStatus", st));
            }
            return Backend.page(list, r.intParam("pageNo", 1), 10);
        });

        b.get("services/orders/playmate/{orderId}", r -> {
            requireCoach(b, c, r);
            State.Order o = s.orders.get(r.varInt("orderId"));
            if (o == null || o.productType != SPARRING) {
                throw new Backend.HttpError(404, "{}");
            }
            List<Item> its = c.itemsOf(o);
            State.User client = s.users.get(o.userId);
            State.Stadium st = s.stadiums.get(c.stadiumId);
            return Backend.obj("orderId", o.orderId, "orderStatus", c.status(o), "sportType", c.seed.optInt("type"),
                    "clientUserId", client.id, "clientNick", client.nick, "clientPhone", client.phone,
                    "startTime", its.get(0).startTime, "endTime", its.get(its.size() - 1).endTime,
                    "created", o.created, "stadiumId", st.id, "stadiumName", st.name, "stadiumAddress", st.address,
                    "totalPrice", (int) o.price, "ownPrice", (int) o.price);
        });

        // Work plan of a day: one row of the coach's stadium; booked hours have status 2.
        b.get("playmate/{id}/{date}/times", r -> {
            coachOr404(c, r.varInt("id"));
            long day = State.parseDay(r.var("date"));
            JSONArray slots = new JSONArray();
            for (Item it : day < 0 ? new ArrayList<Item>() : c.day(day)) {
                boolean free = c.holder(s, it) == null;
                slots.put(Backend.obj("productId", it.id, "startTime", it.startTime, "endTime", it.endTime,
                        "price", it.price, "originalPrice", it.price, "status", free ? 0 : 2,
                        "statusDesc", free ? "可安排" : "已预约", "marked", it.marked ? 1 : 0));
            }
            State.Stadium st = s.stadiums.get(c.stadiumId);
            return new JSONArray().put(Backend.obj("courtId", st.id, "courtName", st.name,
                    "count", slots.length(), "bookingItems", slots));
        });

        // Arranges and cancels hours of the work plan; nothing changes when one of them can't.
        b.post("invitation/item", r -> {
            requireCoach(b, c, r);
            JSONObject body = r.jsonObject();
            JSONArray arrange = body.optJSONArray("arrangeProductIds"), cancel = body.optJSONArray("cancelProductIds");
            JSONArray refused = new JSONArray();
            for (JSONArray a : new JSONArray[]{arrange, cancel}) {
                for (int i = 0; a != null && i < a.length(); i++) {
                    Item it = c.items.get(a.optInt(i));
                    if (it == null || it.startTime <= System.currentTimeMillis() || c.holder(s, it) != null) {
                        refused.put(Backend.obj("productId", a.optInt(i), "productStatus", 2));
                    }
                }
            }
            if (refused.length() > 0) {
                return Backend.obj("resultCode", 6, "resultStr", "部分时段已被预约或已过去，无法修改", "products", refused);
            }
            for (int i = 0; arrange != null && i < arrange.length(); i++) {
                c.items.get(arrange.optInt(i)).marked = true;
            }
            for (int i = 0; cancel != null && i < cancel.length(); i++) {
                c.items.get(cancel.optInt(i)).marked = false;
            }
            return Backend.obj("resultCode", 3, "resultStr", "工作计划已更新", "products", new JSONArray());
        });

        // Coach messages: all=1 every group, all=0 the groups with unread messages.
        b.get("playmate/messages", r -> {
            requireCoach(b, c, r);
            List<JSONObject> list = new ArrayList<JSONObject>();
            int unread = 0;
            for (MessageGroup g : new MessageGroup[]{c.orderMessages, c.system}) {
                int n = 0;
                for (Message m : g.items) {
                    n += m.readStatus == 1 ? 0 : 1;
                }
                unread += n;
                if (!g.items.isEmpty() && (r.intParam("all", 1) == 1 || n > 0)) {
                    Message last = g.items.get(0);
                    list.add(Backend.obj("id", g.id, "messageType", g.messageType, "content", last.content,
                            "created", last.created, "readStatus", n > 0 ? 0 : 1, "unReadCount", n, "userId", c.userId));
                }
            }
            return Backend.obj("totalUnReadCount", unread, "messages", Backend.page(list, r.intParam("pageNo", 1), 10));
        });

        // One group's messages, newest first; the page sent is read from then on.
        b.get("playmate/messages/{messageId}", r -> {
            requireCoach(b, c, r);
            int id = r.varInt("messageId");
            MessageGroup g = id == c.orderMessages.id ? c.orderMessages : id == c.system.id ? c.system : null;
            if (g == null) {
                throw new Backend.HttpError(404, "{}");
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Message m : g.items) {
                list.add(Backend.obj("id", m.id, "messageId", g.id, "created", m.created, "content", m.content,
                        "messageSubType", 0, "readStatus", m.readStatus, "eventId", "", "jumpId", m.orderId,
                        "userId", c.userId, "messageItemDetail", Backend.obj("messageJumpType", m.jumpType,
                                "orderId", m.orderId, "stadiumId", c.stadiumId, "productId", 0,
                                "productType", SPARRING, "orderNeedPay", 0, "account", 0, "needToPay", 0)));
            }
            int pageNo = r.intParam("pageNo", 1);
            JSONObject out = Backend.page(list, pageNo, 10);
            for (Message m : Backend.slice(g.items, pageNo, 10)) {
                m.readStatus = 1;
            }
            return out;
        });
    }

    static JSONObject comment(String code, String description) {
        return Backend.obj("statusCode", code, "description", description);
    }

    static void coachOr404(Coach c, int id) {
        if (id != c.userId) {
            throw new Backend.HttpError(404, "{}");
        }
    }

    static State.User requireCoach(Backend b, Coach c, Backend.Request r) {
        State.User u = b.requireUser(r);
        if (u.id != c.userId) {
            throw new Backend.HttpError(403, "{}");
        }
        return u;
    }

    /** A sparring order of the user, else 404. */
    static State.Order ownOrder(State s, State.User u, int orderId) {
        State.Order o = s.orders.get(orderId);
        if (o == null || o.productType != SPARRING || o.userId != u.id) {
            throw new Backend.HttpError(404, "{}");
        }
        return o;
    }
}
