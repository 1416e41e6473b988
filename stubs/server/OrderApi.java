// Stands in for the app's backend, which can't be had: the order, payment, WeChat prepay and
// coupon endpoints of the local replacement server.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders (State.orders, filled by the endpoints that create them), payment from the balance,
 * WeChat prepay records and the coupon lists. An unpaid order expires after the seed's
 * orderPayMinutes (default 15): its court hours are freed and its coupon is usable again.
 * Top-ups are paid to Alipay or WeChat, which would tell the real backend; nothing can tell this
 * one, so a prepay record stays unpaid and the balance here only moves when an order is paid.
 */
public class OrderApi {
    static final int PAGE = 10;
    /** Stands for the app's WeChat app id; the stand-in SDK only checks that it is set. */
    static final String WECHAT_APP_ID = "wx0tordalor0stand0in";
    static final String WECHAT_PARTNER_ID = "1900000109";

    static void register(final Backend b) {
        final State s = b.state;
        final String signKey = Backend.md5Hex("prepay:" + System.nanoTime() + ":" + Math.random());

        b.get("orders/{orderId}", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                State.Order o = own(s, u, r.varInt("orderId"));
                JSONObject out = orderJson(s, o);
                State.Stadium st = s.stadiums.get(o.stadiumId);
                out.put("averageRate", st == null ? 0 : st.rating);
                out.put("orderNumber", Long.parseLong(Backend.date(o.created, "yyyyMMdd") + o.orderId));
                out.put("note", "");
                out.put("account", u.account);
                return out;
            }
        });

        // Newest first.
        b.get("orders/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (State.Order o : s.orders.values()) {
                    if (o.userId != u.id) {
                        continue;
                    }
                    expireIfStale(s, o);
                    State.Stadium st = s.stadiums.get(o.stadiumId);
                    rows.add(0, Backend.obj("orderId", o.orderId, "stadiumName", st == null ? "" : st.name,
                            "stadiumType", st == null ? 0 : st.sport, "price", (int) Math.round(o.price),
                            "orderStatus", o.orderStatus, "stadiumId", o.stadiumId, "created", o.created));
                }
                return Backend.page(rows, r.intParam("pageNo", 1), PAGE);
            }
        });

        // Pays an order from the balance: tradeResultCode 9 paid, 18 too little balance,
        // 17 already paid, 16 not the user's order, 20 expired.
        b.post("orders/charge", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                State.Order o = s.orders.get(r.intParam("orderId", 0));
                if (o == null || o.userId != u.id) {
                    return Backend.obj("tradeResultCode", 16, "resultDescription", "不是订单所有者",
                            "account", u.account);
                }
                int code = pay(s, u, o);
                JSONObject out = Backend.obj("tradeResultCode", code, "resultDescription", DESCRIPTIONS[code],
                        "price", o.price, "needToPay", o.needToPay, "account", u.account,
                        "orderStatus", o.orderStatus, "order", orderJson(s, o));
                State.Coupon c = coupon(u, o.couponId);
                if (c != null) {
                    out.put("coupon", couponJson(c));
                }
                return out;
            }
        });

        // The same payment answered as the sparring screens read it: 0 paid, 1 too little balance,
        // 2 refused (tradeResultStr says why).
        b.get("services/orders/charge", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                State.Order o = s.orders.get(r.intParam("orderId", 0));
                if (o == null || o.userId != u.id) {
                    return Backend.obj("tradeResultCode", 2, "tradeResultStr", "不是订单所有者");
                }
                int code = pay(s, u, o);
                State.Stadium st = s.stadiums.get(o.stadiumId);
                long[] time = timeSpan(s, o);
                JSONObject order = Backend.obj("orderId", o.orderId, "needToPay", o.needToPay,
                        "account", u.account, "orderStatus", o.orderStatus, "created", o.created,
                        "stadiumId", o.stadiumId, "stadiumName", st == null ? "" : st.name,
                        "stadiumAddress", st == null ? "" : st.address, "sportType", st == null ? 0 : st.sport,
                        "startTime", time[0], "endTime", time[1], "totalPrice", (int) Math.round(o.price));
                return Backend.obj("tradeResultCode", code == 9 ? 0 : code == 18 ? 1 : 2,
                        "tradeResultStr", DESCRIPTIONS[code], "Order", order);
            }
        });

        // A WeChat prepay order for a top-up of amount yuan (more than 0).
        b.post("pay/wechat", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                double amount;
                try {
                    amount = Double.parseDouble(r.param("amount").trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (!(amount > 0)) {
                    throw new Backend.HttpError(400, "{}");
                }
                State.Prepay p = new State.Prepay();
                p.userId = u.id;
                p.amount = amount;
                p.created = System.currentTimeMillis();
                p.prepayId = "wx" + Backend.date(p.created, "yyyyMMddHHmmss") + s.nextId();
                s.prepays.put(p.prepayId, p);
                String nonce = Backend.md5Hex(p.prepayId + System.nanoTime()).substring(0, 16);
                String timestamp = String.valueOf(p.created / 1000);
                String sign = Backend.md5Hex("appid=" + WECHAT_APP_ID + "&noncestr=" + nonce
                        + "&package=Sign=WXPay&partnerid=" + WECHAT_PARTNER_ID + "&prepayid=" + p.prepayId
                        + "&timestamp=" + timestamp + "&key=" + signKey).toUpperCase(Locale.US);
                return Backend.obj("appid", WECHAT_APP_ID, "partnerid", WECHAT_PARTNER_ID,
                        "prepayid", p.prepayId, "ext", "Sign=WXPay", "noncestr", nonce,
                        "timestamp", timestamp, "sign", sign);
            }
        });

        // type 1 all the user's coupons (usable, in use, used, expired; pageNo), 2 usable auction
        // coupons, 3 usable booking coupons (pageNum).
        b.get("coupon/list", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                int type = r.intParam("type", 1);
                long now = System.currentTimeMillis();
                List<State.Coupon> list = new ArrayList<State.Coupon>();
                for (State.Coupon c : u.coupons) {
                    if (c.status == 1 && c.expireTime < now) {
                        c.status = 2;
                    }
                    if (type == 1 || c.status == 1 && c.type == (type == 2 ? 0 : 1)) {
                        list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<State.Coupon>() {
                    @Override
                    public int compare(State.Coupon x, State.Coupon y) {
                        int d = STATUS_ORDER.indexOf(x.status) - STATUS_ORDER.indexOf(y.status);
                        return d != 0 ? d : Long.compare(x.expireTime, y.expireTime);
                    }
                });
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (State.Coupon c : list) {
                    rows.add(couponJson(c));
                }
                int pageNo = r.intParam("pageNo", r.intParam("pageNum", 1));
                return Backend.page(rows, pageNo, PAGE);
            }
        });
    }

    /** Coupons listed usable first, then in use, used and expired. */
    static final List<Integer> STATUS_ORDER = java.util.Arrays.asList(1, 0, 3, 2);

    static final String[] DESCRIPTIONS = new String[21];

    static {
        DESCRIPTIONS[9] = "订单已付款";
        DESCRIPTIONS[16] = "不是订单所有者";
        DESCRIPTIONS[17] = "订单已支付，不能重复支付";
        DESCRIPTIONS[18] = "余额不足，请充值";
        DESCRIPTIONS[20] = "订单已过期";
    }

    /**
     * Pays the user's order from the balance: 9 paid (needToPay moved from the balance, the
     * coupon used, an account record written), 18 too little balance, 17 paid before, 20 expired.
     */
    static int pay(State s, State.User u, State.Order o) {
        expireIfStale(s, o);
        if (o.orderStatus == 2) {
            return 20;
        }
        if (o.orderStatus != 0) {
            return 17;
        }
        if (u.account < o.needToPay) {
            return 18;
        }
        u.account = Math.round((u.account - o.needToPay) * 100) / 100.0;
        o.orderStatus = 1;
        State.Coupon c = coupon(u, o.couponId);
        if (c != null) {
            c.status = 3;
        }
        State.Record rec = new State.Record();
        rec.id = s.nextId();
        rec.recordType = 6;
        rec.recordName = o.productType == 0 ? "场地竞拍" : o.productType == 1 ? "场地秒杀" : "场地预订";
        rec.money = o.needToPay;
        rec.orderId = o.orderId;
        rec.orderStatus = 1;
        rec.productType = o.productType;
        rec.stadiumId = o.stadiumId;
        rec.created = System.currentTimeMillis();
        u.records.add(rec);
        return 9;
    }

    /** An unpaid order past the payment window expires; its court hours and coupon are freed. */
    public static void expireIfStale(State s, State.Order o) {
        long window = s.seed.optInt("orderPayMinutes", 15) * State.MINUTE;
        if (o.orderStatus != 0 || System.currentTimeMillis() - o.created <= window) {
            return;
        }
        o.orderStatus = 2;
        for (State.Slot slot : s.slots.values()) {
            if (slot.orderId == o.orderId) {
                slot.status = 0;
                slot.userId = 0;
                slot.orderId = 0;
            }
        }
        State.User u = s.users.get(o.userId);
        State.Coupon c = u == null ? null : coupon(u, o.couponId);
        if (c != null && c.status == 0) {
            c.status = 1;
        }
    }

    /** The user's order, brought up to date; otherwise the request ends with 404. */
    static State.Order own(State s, State.User u, int orderId) {
        State.Order o = s.orders.get(orderId);
        if (o == null || o.userId != u.id) {
            throw new Backend.HttpError(404, "{}");
        }
        expireIfStale(s, o);
        return o;
    }

    static State.Coupon coupon(State.User u, int couponId) {
        for (State.Coupon c : u.coupons) {
            if (couponId != 0 && c.id == couponId) {
                return c;
            }
        }
        return null;
    }

    /** The coupon as DiscountCouponEntity reads it; content is the minimum order amount. */
    public static JSONObject couponJson(State.Coupon c) {
        return Backend.obj("id", c.id, "price", c.price, "title", c.title, "content", c.content,
                "status", c.status, "type", c.type, "expireTime", c.expireTime, "useMinPrice", c.useMinPrice);
    }

    /** The order as VenueOrderInfo's "order" and VenueOrderDetailsInfo read it. */
    public static JSONObject orderJson(State s, State.Order o) throws JSONException {
        JSONArray items = new JSONArray();
        for (int pid : o.productIds) {
            JSONObject item = item(s, pid);
            if (item != null) {
                item.put("orderId", o.orderId);
                items.put(item);
            }
        }
        JSONObject out = Backend.obj("orderId", o.orderId, "orderStatus", o.orderStatus, "price", o.price,
                "userId", o.userId, "created", o.created, "needToPay", o.needToPay, "account", o.account,
                "productType", o.productType, "orderItems", items);
        State.User u = s.users.get(o.userId);
        State.Coupon c = u == null ? null : coupon(u, o.couponId);
        if (c != null) {
            out.put("coupon", couponJson(c));
        }
        return out;
    }

    /** One order item: a booked court hour (a slot) or an auction / flash-sale product. */
    static JSONObject item(State s, int productId) throws JSONException {
        State.Slot slot = s.slots.get(productId);
        State.Product p = s.products.get(productId);
        if (slot == null && p == null) {
            return null;
        }
        int stadiumId = slot != null ? slot.stadiumId : p.stadiumId;
        int courtId = slot != null ? slot.courtId : p.courtId;
        State.Stadium st = s.stadiums.get(stadiumId);
        String courtName = slot != null ? courtName(st, courtId) : p.courtName;
        long start = slot != null ? slot.startTime : p.startTime;
        long end = slot != null ? slot.endTime : p.endTime;
        double price = slot != null ? slot.price : p.currentPrice;
        State.Product product = slot != null && st != null ? s.products.get(st.bookingProductId) : p;
        JSONObject detail = Backend.obj("productId", productId,
                "productType", product == null ? 6 : product.productType,
                "originalPrice", slot != null ? slot.originalPrice : p.originalPrice,
                "currentPrice", price, "startPrice", slot != null ? 0 : p.startPrice,
                "endPrice", slot != null ? 0 : p.endPrice, "startTime", start, "endTime", end,
                "courtId", courtId, "courtName", courtName, "stadiumId", String.valueOf(stadiumId),
                "stadiumName", st == null ? "" : st.name,
                "saleStartTime", product == null ? 0 : product.saleStartTime,
                "saleEndTime", product == null ? 0 : product.saleEndTime,
                "persons", slot != null ? 0 : p.productType == 0 ? VenueApi.bidders(p) : p.persons,
                "currentTime", System.currentTimeMillis(),
                "addPrice", slot != null ? 0 : p.addPrice, "averageRate", st == null ? 0 : st.rating);
        return Backend.obj("startTime", start, "endTime", end, "stadiumName", st == null ? "" : st.name,
                "stadiumId", stadiumId, "productId", productId, "courtId", courtId, "courtName", courtName,
                "price", price, "courtNo", slot != null ? slot.courtNo : 0, "productDetail", detail);
    }

    static String courtName(State.Stadium st, int courtId) {
        if (st != null) {
            for (State.Court c : st.courts) {
                if (c.id == courtId) {
                    return c.name;
                }
            }
        }
        return "";
    }

    /** First start and last end of the order's items (0, 0 when it has none). */
    static long[] timeSpan(State s, State.Order o) throws JSONException {
        long[] span = {0, 0};
        for (int pid : o.productIds) {
            JSONObject item = item(s, pid);
            if (item != null) {
                long a = item.optLong("startTime"), z = item.optLong("endTime");
                span[0] = span[0] == 0 ? a : Math.min(span[0], a);
                span[1] = Math.max(span[1], z);
            }
        }
        return span;
    }
}
