// Stands in for the app's backend, which can't be had: the venue page, auction, flash-sale,
// comment, follow and court-booking endpoints of the local replacement server.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the venue, auction, flash-sale and booking screens.
 * <p>
 * Orders made here go to {@link State#orders}: {@code price} is the amount before the coupon,
 * {@code couponId} the coupon taken off it (0 none), {@code needToPay} what is still due (0 once
 * paid), {@code account} the buyer's balance after the order, {@code orderStatus} 0 awaiting
 * payment or 1 paid, {@code productType} 0 auction, 1 flash sale, 6 court booking, and
 * {@code productIds} the auction or flash-sale product ({@link State#products}) or the booked
 * court hours ({@link State#slots}, which then carry the order's id and status 2). A paid order
 * adds an account record (recordType 0 auction, 1 flash sale, 2 booking) and marks its coupon
 * used (status 3); an unpaid one keeps its coupon in use (status 0). A coupon chosen for an auction
 * or flash sale (products/{id}/coupon) is in use (status 0) with that {@code productId} and comes
 * off the price of the order the product ends in.
 * <p>
 * Auctions: productStatus 0 not started, 1 running, 2 sold ({@code ownerId} the buyer), 5 ended
 * unsold; while running {@code ownerId} is the leading bidder. A bid raises the price by the
 * step; auto-bidders with a budget answer at once; a bid or buy-it-now needs the balance to cover
 * the price; the leader at the end gets an order, paid from the balance when it covers it.
 */
public class VenueApi {
    static final int BOOKING = 6;
    static final String[] RECORD_NAMES = {"竞拍成交", "秒杀成交", "场地预订"};

    /** One user's auto-bid setting: bidType 0 bids up to the budget, 1 buys at the one price. */
    static class Auto {
        int bidType;
        double budget;
    }

    private final Backend b;
    private final State s;
    /** Enabled auto-bid settings by productId, then userId, in the order they were made. */
    private final Map<Integer, Map<Integer, Auto>> autos = new HashMap<Integer, Map<Integer, Auto>>();

    private VenueApi(Backend b) {
        this.b = b;
        this.s = b.state;
    }

    static void register(Backend b) {
        VenueApi v = new VenueApi(b);
        b.get("stadium/{stadiumId}/images", v::images);
        b.get("stadiums/{stadiumId}", v::stadium);
        b.get("stadiums/{stadiumId}/comment", v::comments);
        b.post("stadiums/{stadiumId}/comment", v::comment);
        b.post("stadiums/{stadiumId}/focus", v::focus);
        b.get("products/auction", v::stadiumAuction);
        b.get("products/{productId}", v::product);
        b.get("products/{productId}/auction", v::auction);
        b.get("products/{productId}/auction/record", v::records);
        b.get("products/{productId}/auction/auto", v::getAuto);
        b.post("products/{productId}/auction/auto", v::setAuto);
        b.post("products/{productId}/auction/bid", v::bid);
        b.post("products/{productId}/auction/buyitnow", v::buyItNow);
        b.post("products/{productId}/coupon", v::coupon);
        b.get("stadium/{stadiumId}/otherbookingtimes", v::otherTimes);
        b.get("stadium/{stadiumId}/{date}/v2/bookingtimes", v::bookingTimes);
        b.post("orders", v::spike);
        b.post("orders/booking", v::booking);
    }

    // ---- venue ----

    private State.Stadium stadiumOf(Backend.Request r) {
        State.Stadium st = s.stadiums.get(r.varInt("stadiumId"));
        if (st == null) {
            throw new Backend.HttpError(404, "{}");
        }
        return st;
    }

    private Object images(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        JSONArray out = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            out.put(Backend.obj("bigImage", st.image(i) + "?w=640&h=400", "smallImage", st.image(i) + "?w=160&h=100"));
        }
        return out;
    }

    private Object stadium(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        State.User u = b.user(r);
        JSONArray services = new JSONArray();
        for (int type : st.services) {
            services.put(Backend.obj("id", st.id * 10 + type, "serviceType", type, "stadiumId", st.id,
                    "serviceDesc", type < s.serviceDescs.size() ? s.serviceDescs.get(type) : ""));
        }
        if (!st.traffic.isEmpty()) {
            services.put(Backend.obj("id", st.id * 10 + 5, "serviceType", 5, "stadiumId", st.id, "serviceDesc", st.traffic));
        }
        return Backend.obj("stadiumName", st.name, "smallImage", st.image(), "locationImage", st.image(0),
                "businessStartTime", hour(s.openHour), "businessEndTime", hour(s.closeHour),
                "focus", u != null && u.focus.contains(st.id) ? 1 : 0, "discount", "",
                "hasBookings", st.hasBookings, "positionDesc", st.address,
                "position", Backend.obj("lat", String.valueOf(st.lat), "lng", String.valueOf(st.lng)),
                "phoneNumber", st.phone, "services", services);
    }

    /** Newest first, 10 a page; averageRate is the mean of the ratings, else the venue's own. */
    private Object comments(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        State.User u = b.user(r);
        List<State.Comment> all = new ArrayList<State.Comment>(s.comments(st.id));
        Collections.reverse(all);
        double sum = 0;
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (State.Comment c : all) {
            sum += c.rate;
            rows.add(Backend.obj("userId", c.userId, "commentDate", c.date, "headImageUrl", c.headImageUrl,
                    "userName", c.userName, "rate", c.rate, "price", (int) c.price, "content", c.content,
                    "productType", c.productType));
        }
        double average = all.isEmpty() ? st.rating : sum / all.size();
        return Backend.obj("commentCount", all.size(), "averageRate", Math.round(average * 10) / 10.0,
                "focus", u != null && u.focus.contains(st.id) ? 1 : 0,
                "commentItems", Backend.page(rows, r.intParam("pageNo", 1), 10));
    }

    /** Stores a comment; price and kind come from the writer's last paid order at the venue. */
    private Object comment(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        State.User u = b.requireUser(r);
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            return Backend.obj("statusCode", 0, "description", "评论内容不能为空");
        }
        State.Comment c = new State.Comment();
        c.stadiumId = st.id;
        c.userId = u.id;
        c.userName = name(u);
        c.headImageUrl = u.headImgUrl;
        c.content = content;
        c.rate = Math.max(0, Math.min(5, r.jsonObject().optDouble("rate", 0)));
        c.date = System.currentTimeMillis();
        c.productType = -1;
        for (State.Order o : s.orders.values()) {
            if (o.userId == u.id && o.stadiumId == st.id && o.orderStatus == 1) {
                c.productType = o.productType == BOOKING ? 2 : o.productType;
                c.price = o.price;
            }
        }
        s.comments(st.id).add(c);
        return Backend.obj("statusCode", 1, "description", "评论成功", "account", u.account, "needToPay", 0);
    }

    /** Follows the venue, or unfollows it when followed already. */
    private Object focus(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        State.User u = b.requireUser(r);
        boolean followed = !u.focus.remove(st.id);
        if (followed) {
            u.focus.add(st.id);
        }
        return Backend.obj("statusCode", 1, "description", followed ? "关注成功" : "已取消关注");
    }

    /** The venue's auction that is running or about to, for its banner; productId 0 when none. */
    private Object stadiumAuction(Backend.Request r) {
        int stadiumId = Backend.toInt(r.param("stadiumId"), 0);
        for (State.Product p : s.products.values()) {
            settle(p);
            if (p.productType == 0 && p.stadiumId == stadiumId && p.productStatus <= 1) {
                return Backend.obj("productId", p.productId, "ad", p.ad);
            }
        }
        return Backend.obj("productId", 0, "ad", "");
    }

    // ---- products and auctions ----

    private State.Product productOf(Backend.Request r) {
        State.Product p = s.products.get(r.varInt("productId"));
        if (p == null) {
            throw new Backend.HttpError(404, "{}");
        }
        settle(p);
        return p;
    }

    private Object product(Backend.Request r) {
        State.Product p = productOf(r);
        State.Stadium st = s.stadiums.get(p.stadiumId);
        State.User u = b.user(r);
        State.User owner = s.users.get(p.ownerId);
        State.Coupon coupon = u == null ? null : chosenCoupon(u, p);
        return Backend.obj("productId", p.productId, "productType", p.productType,
                "originalPrice", p.originalPrice, "currentPrice", p.currentPrice, "startPrice", p.startPrice,
                "endPrice", p.endPrice, "addPrice", p.addPrice, "startTime", p.startTime, "endTime", p.endTime,
                "courtId", p.courtId, "courtName", p.courtName, "stadiumId", String.valueOf(p.stadiumId),
                "stadiumName", st == null ? "" : st.name, "saleStartTime", p.saleStartTime,
                "saleEndTime", p.saleEndTime, "persons", p.productType == 0 ? bidders(p) : p.persons,
                "currentTime", System.currentTimeMillis(), "productStatus", p.productStatus,
                "dealTime", p.dealTime, "focus", u != null && u.focus.contains(p.stadiumId) ? 1 : 0,
                "currentOwnerNick", owner == null ? "" : name(owner),
                "coupon", coupon == null ? null : OrderApi.couponJson(coupon));
    }

    /** The live state of an auction; the winner also gets the order it ended with. */
    private Object auction(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.user(r);
        State.User leader = s.users.get(p.ownerId);
        JSONObject out = Backend.obj("currentEndTime", p.saleEndTime, "currentPrice", p.currentPrice,
                "status", p.productStatus, "currentWinnerId", p.ownerId, "currentTime", System.currentTimeMillis(),
                "currentOwnerNick", leader == null ? "" : name(leader), "persons", bidders(p),
                "records", bidPage(p.bids, 1, 10));
        State.Order o = u != null && u.id == p.ownerId && p.productStatus == 2 ? orderOf(u, p.productId) : null;
        if (o != null) {
            JSONObject order = orderJson(o);
            put(order, "tradeResultCode", o.orderStatus == 1 ? 9 : 13);
            put(order, "account", u.account);
            put(out, "order", order);
        }
        return out;
    }

    /** Bids newest first; all=0 keeps the caller's own. */
    private Object records(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.user(r);
        List<State.Bid> bids = new ArrayList<State.Bid>();
        for (State.Bid bid : p.bids) {
            if (r.intParam("all", 1) != 0 || (u != null && bid.userId == u.id)) {
                bids.add(bid);
            }
        }
        return bidPage(bids, r.intParam("pageNo", 1), 10);
    }

    private Object getAuto(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.user(r);
        Auto a = u == null ? null : autos(p).get(u.id);
        return Backend.obj("enabled", a == null ? 0 : 1, "budget", a == null ? 0 : a.budget,
                "bidType", a == null ? 0 : a.bidType);
    }

    /**
     * statusCode 0 sold, 1 balance below the budget, 2 price already at the budget, 3 done (a
     * one-price setting on a running auction buys at once: tradeResult), 5 balance below the one
     * price, 6 not an auction.
     */
    private Object setAuto(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.requireUser(r);
        JSONObject body = r.jsonObject();
        if (p.productType != 0) {
            return status(6, "商品已下架", u);
        }
        if (p.productStatus >= 2) {
            return status(0, "商品已出售", u);
        }
        if (body.optInt("enabled", 1) == 0) {
            autos(p).remove(u.id);
            return status(3, "已停止自动竞拍", u);
        }
        Auto a = new Auto();
        a.bidType = Backend.toInt(body.optString("bidType"), 0);
        if (a.bidType == 1) {
            double price = net(u, p, p.endPrice);
            if (u.account < price) {
                JSONObject out = status(5, "余额不足", u);
                put(out, "needToPay", price);
                return out;
            }
            if (p.productStatus == 1) {
                autos(p).remove(u.id);
                State.Order o = sell(p, u, p.endPrice, 1);
                JSONObject out = status(3, "一口价成交", u);
                put(out, "tradeResult", result(9, u, o, o.price - couponPrice(o)));
                return out;
            }
        } else {
            try {
                a.budget = Double.parseDouble(body.optString("budget").trim());
            } catch (NumberFormatException e) {
                return status(4, "请输入上限金额", u);
            }
            if (a.budget < p.currentPrice + p.addPrice) {
                return status(2, "当前价格已超过设置的上限", u);
            }
            if (u.account < a.budget) {
                JSONObject out = status(1, "保证金不足", u);
                put(out, "needToPay", a.budget);
                return out;
            }
        }
        autos(p).remove(u.id);
        autos(p).put(u.id, a);
        runAuto(p);
        return status(3, "设置成功", u);
    }

    /** A bid at the price the bidder saw plus the step; 6 when someone bid since. */
    private Object bid(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.requireUser(r);
        Integer refused = refusal(p, u);
        if (refused != null) {
            return result(refused, u, null, p.currentPrice);
        }
        double seen = parse(r.param("price"), -1);
        if (seen < p.currentPrice) {
            return result(6, u, null, p.currentPrice);
        }
        double price = p.currentPrice + p.addPrice;
        if (price >= p.endPrice && p.endPrice > 0) {
            return buy(p, u, 0);
        }
        if (u.account < net(u, p, price)) {
            JSONObject out = result(7, u, null, p.currentPrice);
            put(out, "needToPay", net(u, p, price));
            return out;
        }
        addBid(p, u, price, 0, 0);
        runAuto(p);
        JSONObject out = result(8, u, null, p.currentPrice);
        put(out, "auctionStatus", Backend.obj("currentEndTime", p.saleEndTime, "currentPrice", p.currentPrice,
                "status", p.productStatus, "currentWinnerId", p.ownerId, "currentTime", System.currentTimeMillis(),
                "persons", bidders(p)));
        return out;
    }

    private Object buyItNow(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.requireUser(r);
        Integer refused = refusal(p, u);
        if (refused != null && refused != 5) {
            return result(refused, u, null, p.currentPrice);
        }
        return buy(p, u, 1);
    }

    /** Sells the auction at its one price when the balance covers it, else answers 7. */
    private JSONObject buy(State.Product p, State.User u, int bidType) {
        double price = net(u, p, p.endPrice);
        if (u.account < price) {
            JSONObject out = result(7, u, null, p.currentPrice);
            put(out, "needToPay", price);
            return out;
        }
        State.Order o = sell(p, u, p.endPrice, bidType);
        return result(9, u, o, o.price - couponPrice(o));
    }

    /** Why the user can't bid now: 0 not an auction, 3 not started, 4 over, 5 leading already. */
    private Integer refusal(State.Product p, State.User u) {
        if (p.productType != 0) {
            return 0;
        }
        if (p.productStatus == 0) {
            return 3;
        }
        if (p.productStatus != 1) {
            return 4;
        }
        return p.ownerId == u.id ? 5 : null;
    }

    /** Chooses a coupon of the user for the product; couponId 0 takes it off. */
    private Object coupon(Backend.Request r) {
        State.Product p = productOf(r);
        State.User u = b.requireUser(r);
        int couponId = r.intParam("couponId", 0);
        State.Coupon old = chosenCoupon(u, p);
        State.Coupon c = null;
        if (couponId != 0) {
            c = OrderApi.coupon(u, couponId);
            if (c == null) {
                return Backend.obj("resultCode", 23, "resultDescription", "不是自己的优惠券");
            }
            if (c.expireTime < System.currentTimeMillis() || c.status == 2) {
                return Backend.obj("resultCode", 21, "resultDescription", "优惠券已过期");
            }
            if (c.type != (p.productType == 0 ? 0 : 1) || (c.status != 1 && c != old)) {
                return Backend.obj("resultCode", 22, "resultDescription", "该优惠券不能用于此商品");
            }
        }
        if (old != null) {
            old.status = 1;
            old.productId = 0;
        }
        if (c == null) {
            return Backend.obj("resultCode", 0, "resultDescription", "已取消使用优惠券");
        }
        c.status = 0;
        c.productId = p.productId;
        return Backend.obj("resultCode", 0, "resultDescription", "已选择优惠券，成交时立减" + c.price + "元");
    }

    /** Opens, and when its time is up closes, an auction or flash sale on the server's clock. */
    private void settle(State.Product p) {
        long now = System.currentTimeMillis();
        if (p.productType != 0 && p.productType != 1) {
            return;
        }
        if (p.productStatus == 0 && now >= p.saleStartTime) {
            p.productStatus = 1;
            runAuto(p);
        }
        if (p.productStatus == 1 && now >= p.saleEndTime) {
            State.User leader = s.users.get(p.ownerId);
            if (p.productType == 0 && leader != null) {
                autos(p).clear();
                State.Order o = newOrder(leader, 0, p.stadiumId, p.currentPrice, chosenCoupon(leader, p),
                        Collections.singletonList(p.productId));
                pay(leader, o);
                p.productStatus = 2;
                p.dealTime = p.saleEndTime;
            } else {
                p.productStatus = 5;
            }
        }
    }

    /**
     * Lets the auto-bidders answer: the first one not leading whose budget and balance cover the
     * next price bids; one-price settings buy as soon as the auction runs.
     */
    private void runAuto(State.Product p) {
        if (p.productType != 0 || p.productStatus != 1) {
            return;
        }
        for (int round = 0; round < 1000; round++) {
            State.User bidder = null;
            for (Map.Entry<Integer, Auto> e : autos(p).entrySet()) {
                State.User u = s.users.get(e.getKey());
                Auto a = e.getValue();
                double price = a.bidType == 1 ? p.endPrice : p.currentPrice + p.addPrice;
                if (u != null && u.id != p.ownerId && u.account >= net(u, p, price)
                        && (a.bidType == 1 || (price <= a.budget && price < p.endPrice))) {
                    bidder = u;
                    break;
                }
            }
            if (bidder == null) {
                return;
            }
            if (autos(p).get(bidder.id).bidType == 1) {
                sell(p, bidder, p.endPrice, 1);
                return;
            }
            addBid(p, bidder, p.currentPrice + p.addPrice, 0, 1);
        }
    }

    private void addBid(State.Product p, State.User u, double price, int bidType, int auto) {
        State.Bid bid = new State.Bid();
        bid.userId = u.id;
        bid.price = price;
        bid.bidType = bidType;
        bid.autoBid = auto;
        bid.time = System.currentTimeMillis();
        p.bids.add(bid);
        p.currentPrice = price;
        p.ownerId = u.id;
    }

    /** Ends the auction or flash sale with the user as buyer; the order is paid when it can be. */
    private State.Order sell(State.Product p, State.User u, double price, int bidType) {
        if (p.productType == 0) {
            addBid(p, u, price, bidType, 0);
            autos(p).clear();
        }
        p.ownerId = u.id;
        p.productStatus = 2;
        p.dealTime = System.currentTimeMillis();
        State.Order o = newOrder(u, p.productType, p.stadiumId, price, chosenCoupon(u, p),
                Collections.singletonList(p.productId));
        pay(u, o);
        return o;
    }

    private Map<Integer, Auto> autos(State.Product p) {
        Map<Integer, Auto> m = autos.get(p.productId);
        if (m == null) {
            m = new LinkedHashMap<Integer, Auto>();
            autos.put(p.productId, m);
        }
        return m;
    }

    static int bidders(State.Product p) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (State.Bid bid : p.bids) {
            ids.add(bid.userId);
        }
        return ids.size();
    }

    private JSONObject bidPage(List<State.Bid> bids, int pageNo, int pageSize) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = bids.size() - 1; i >= 0; i--) {
            State.Bid bid = bids.get(i);
            State.User u = s.users.get(bid.userId);
            rows.add(Backend.obj("bidDate", bid.time, "headImgUrl", u == null ? "" : u.headImgUrl,
                    "price", bid.price, "bidType", bid.bidType, "userId", bid.userId,
                    "userName", u == null ? "" : name(u), "autoBid", bid.autoBid));
        }
        return Backend.page(rows, pageNo, pageSize);
    }

    // ---- flash sale ----

    /** Buys a flash sale: 9 paid, 13 held for the buyer awaiting payment (paid on a retry). */
    private Object spike(Backend.Request r) {
        State.User u = b.requireUser(r);
        JSONObject item = r.jsonArray().optJSONObject(0);
        State.Product p = item == null ? null : s.products.get(Backend.toInt(item.optString("productId"), 0));
        if (p == null) {
            return result(19, u, null, 0);
        }
        settle(p);
        if (p.productType != 1) {
            return result(1, u, null, p.currentPrice);
        }
        State.Order held = orderOf(u, p.productId);
        if (held != null && held.orderStatus == 0) {
            pay(u, held);
            return result(held.orderStatus == 1 ? 9 : 13, u, held, held.needToPay);
        }
        if (p.productStatus == 0) {
            return result(3, u, null, p.currentPrice);
        }
        if (p.productStatus == 2) {
            return result(4, u, null, p.currentPrice);
        }
        if (p.productStatus != 1) {
            return result(20, u, null, p.currentPrice);
        }
        State.Order o = sell(p, u, p.currentPrice, 0);
        return result(o.orderStatus == 1 ? 9 : 13, u, o, o.orderStatus == 1 ? o.price - couponPrice(o) : o.needToPay);
    }

    // ---- court booking ----

    /** The venue's price list: its phone-booking prices, else its courts' prices. */
    private Object otherTimes(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        int id = 0;
        for (int i = 0; i < st.phonePrices.length(); i++) {
            JSONObject o = st.phonePrices.optJSONObject(i);
            group(groups, o.optString("typeName")).put(Backend.obj("bookingType", 0, "id", ++id, "stadiumId", st.id,
                    "times", o.optString("times"), "dailyPrice", o.optString("daily"),
                    "weekendPrice", o.optString("weekend")));
        }
        if (groups.isEmpty()) {
            for (State.Court c : st.courts) {
                group(groups, c.name).put(Backend.obj("bookingType", 0, "id", ++id, "stadiumId", st.id,
                        "times", hour(s.openHour) + "-" + hour(s.closeHour), "dailyPrice", CoreApi.money(c.price),
                        "weekendPrice", CoreApi.money(c.weekendPrice)));
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            out.put(Backend.obj("typeName", e.getKey(), "bookingTimes", e.getValue()));
        }
        return out;
    }

    private static JSONArray group(Map<String, JSONArray> groups, String name) {
        if (!groups.containsKey(name)) {
            groups.put(name, new JSONArray());
        }
        return groups.get(name);
    }

    /**
     * The booking grid of a day: one row per court kind (count = its number of courts), one cell
     * per hour. A cell is free (0) while any court of the kind is free then, booked (2) when none
     * is; an auction or flash sale on the kind's first court shows as 3 running, 4 to come, or
     * taken. The cell's productId is the hour of the kind's first court.
     */
    private Object bookingTimes(Backend.Request r) {
        State.Stadium st = stadiumOf(r);
        long day = State.parseDay(r.var("date"));
        JSONArray out = new JSONArray();
        if (day < 0) {
            return out;
        }
        List<State.Slot> slots = s.slots(st.id, day);
        for (State.Court c : st.courts) {
            Map<Long, List<State.Slot>> hours = new LinkedHashMap<Long, List<State.Slot>>();
            for (State.Slot slot : slots) {
                if (slot.courtId == c.id) {
                    if (!hours.containsKey(slot.startTime)) {
                        hours.put(slot.startTime, new ArrayList<State.Slot>());
                    }
                    hours.get(slot.startTime).add(slot);
                }
            }
            if (hours.isEmpty()) {
                continue;
            }
            JSONArray items = new JSONArray();
            for (List<State.Slot> hour : hours.values()) {
                State.Slot first = hour.get(0);
                int status = 2;
                for (State.Slot slot : hour) {
                    if (free(slot)) {
                        status = 0;
                    }
                }
                int productId = first.productId;
                State.Product p = productOn(first);
                if (p != null && p.productType == 0 && p.productStatus <= 1) {
                    status = p.productStatus == 1 ? 3 : 4;
                    productId = p.productId;
                }
                items.put(Backend.obj("startTime", first.startTime, "endTime", first.endTime, "price", first.price,
                        "originalPrice", first.originalPrice, "status", status,
                        "statusDesc", status == 0 ? "可预订" : status == 2 ? "已预订" : status == 3 ? "竞拍中" : "待竞拍",
                        "productId", productId, "marked", 0));
            }
            out.put(Backend.obj("courtId", c.id, "courtName", c.name, "count", c.count, "bookingItems", items));
        }
        return out;
    }

    /**
     * Books court hours [{stadiumId, startTime, courtType, courtNo?}] (courtNo 1 when left out; when
     * that court is taken another free court of the kind at that hour is given): 9 paid, 13
     * awaiting payment (the hours are held; booking the same hours again pays), 4 with the taken
     * hours in shopCardItems when one can't be had.
     */
    private Object booking(Backend.Request r) {
        State.User u = b.requireUser(r);
        JSONArray items = r.jsonArray();
        List<State.Slot> wanted = new ArrayList<State.Slot>();
        JSONArray taken = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            State.Slot asked = item == null ? null : slot(Backend.toInt(item.optString("stadiumId"), 0),
                    item.optInt("courtType"), item.optInt("courtNo", 1), item.optLong("startTime"));
            if (asked == null) {
                continue;
            }
            State.Slot slot = asked;
            if (!heldFor(u, slot) && (!free(slot) || wanted.contains(slot))) {
                slot = null;
                for (State.Slot other : s.slots.values()) {
                    if (other.stadiumId == asked.stadiumId && other.courtId == asked.courtId
                            && other.startTime == asked.startTime && free(other) && !wanted.contains(other)) {
                        slot = other;
                        break;
                    }
                }
            }
            if (slot == null || slot.startTime < System.currentTimeMillis()) {
                taken.put(Backend.obj("productId", gridProductId(asked), "productType", BOOKING, "count", 1,
                        "tradeStatusCode", 4));
            } else {
                wanted.add(slot);
            }
        }
        if (wanted.isEmpty() && taken.length() == 0) {
            return result(19, u, null, 0);
        }
        State.Order held = wanted.isEmpty() ? null : s.orders.get(wanted.get(0).orderId);
        if (taken.length() == 0 && held != null && heldFor(u, wanted.get(0))
                && held.productIds.size() == wanted.size() && heldBy(held, wanted)) {
            pay(u, held);
            return result(held.orderStatus == 1 ? 9 : 13, u, held, held.needToPay);
        }
        for (State.Slot slot : wanted) {
            if (!free(slot)) {
                taken.put(Backend.obj("productId", gridProductId(slot), "productType", BOOKING, "count", 1,
                        "tradeStatusCode", 4));
            }
        }
        if (taken.length() > 0) {
            JSONObject out = result(4, u, null, 0);
            put(out, "shopCardItems", taken);
            return out;
        }
        State.Coupon coupon = null;
        if (!r.param("couponId").isEmpty()) {
            coupon = OrderApi.coupon(u, r.intParam("couponId", 0));
            if (coupon == null) {
                return result(23, u, null, 0);
            }
            if (coupon.expireTime < System.currentTimeMillis() || coupon.status != 1) {
                return result(21, u, null, 0);
            }
            if (coupon.type != 1) {
                return result(22, u, null, 0);
            }
        }
        double total = 0;
        List<Integer> ids = new ArrayList<Integer>();
        for (State.Slot slot : wanted) {
            total += slot.price;
            ids.add(slot.productId);
        }
        State.Order o = newOrder(u, BOOKING, wanted.get(0).stadiumId, total, coupon, ids);
        for (State.Slot slot : wanted) {
            slot.status = 2;
            slot.userId = u.id;
            slot.orderId = o.orderId;
        }
        pay(u, o);
        JSONObject out = result(o.orderStatus == 1 ? 9 : 13, u, o, o.orderStatus == 1 ? o.price - couponPrice(o) : o.needToPay);
        put(out, "resultDescription", o.orderStatus == 1 ? "预订成功，已从余额支付" + CoreApi.money(o.price - couponPrice(o)) + "元" : "");
        return out;
    }

    /** The hour is held for the user by an order awaiting payment. */
    private boolean heldFor(State.User u, State.Slot slot) {
        State.Order o = s.orders.get(slot.orderId);
        return slot.userId == u.id && o != null && o.orderStatus == 0;
    }

    private boolean heldBy(State.Order o, List<State.Slot> slots) {
        for (State.Slot slot : slots) {
            if (slot.orderId != o.orderId) {
                return false;
            }
        }
        return true;
    }

    private State.Slot slot(int stadiumId, int courtId, int courtNo, long startTime) {
        for (State.Slot slot : s.slots.values()) {
            if (slot.stadiumId == stadiumId && slot.courtId == courtId && slot.courtNo == courtNo
                    && slot.startTime == startTime) {
                return slot;
            }
        }
        return null;
    }

    /** The auction or flash sale that sells this hour: on the first court of the kind. */
    private State.Product productOn(State.Slot slot) {
        if (slot.courtNo != 1) {
            return null;
        }
        for (State.Product p : s.products.values()) {
            if ((p.productType == 0 || p.productType == 1) && p.courtId == slot.courtId
                    && slot.startTime >= p.startTime && slot.startTime < p.endTime) {
                settle(p);
                return p.productStatus == 5 ? null : p;
            }
        }
        return null;
    }

    private boolean free(State.Slot slot) {
        return slot.status == 0 && productOn(slot) == null;
    }

    private int gridProductId(State.Slot slot) {
        State.Slot first = slot(slot.stadiumId, slot.courtId, 1, slot.startTime);
        State.Product p = first == null ? null : productOn(first);
        if (p != null && p.productType == 0 && p.productStatus <= 1) {
            return p.productId;
        }
        return first == null ? slot.productId : first.productId;
    }

    // ---- orders, coupons, money ----

    private State.Order newOrder(State.User u, int productType, int stadiumId, double price, State.Coupon coupon,
                                 List<Integer> productIds) {
        State.Order o = new State.Order();
        o.orderId = s.nextId();
        o.userId = u.id;
        o.productType = productType;
        o.stadiumId = stadiumId;
        o.price = price;
        o.created = System.currentTimeMillis();
        if (coupon != null && price >= coupon.useMinPrice) {
            o.couponId = coupon.id;
            coupon.status = 0;
        } else if (coupon != null) {
            coupon.status = 1;
            coupon.productId = 0;
        }
        o.needToPay = Math.max(0, price - couponPrice(o));
        o.account = u.account;
        o.productIds.addAll(productIds);
        s.orders.put(o.orderId, o);
        return o;
    }

    /** Pays an unpaid order from the balance when it covers what is due. */
    private void pay(State.User u, State.Order o) {
        if (o.orderStatus != 0 || u.account < o.needToPay) {
            return;
        }
        u.account -= o.needToPay;
        o.account = u.account;
        o.orderStatus = 1;
        State.Coupon c = OrderApi.coupon(u, o.couponId);
        if (c != null) {
            c.status = 3;
        }
        State.Record rec = new State.Record();
        rec.id = s.nextId();
        rec.recordType = o.productType == BOOKING ? 2 : o.productType;
        rec.recordName = RECORD_NAMES[rec.recordType];
        rec.money = o.needToPay;
        rec.orderId = o.orderId;
        rec.orderStatus = 1;
        rec.productType = o.productType;
        rec.stadiumId = o.stadiumId;
        rec.created = System.currentTimeMillis();
        u.records.add(rec);
        o.needToPay = 0;
    }

    /** The user's latest order of a product. */
    private State.Order orderOf(State.User u, int productId) {
        State.Order found = null;
        for (State.Order o : s.orders.values()) {
            if (o.userId == u.id && o.productIds.contains(productId)) {
                found = o;
            }
        }
        return found;
    }

    private static State.Coupon chosenCoupon(State.User u, State.Product p) {
        for (State.Coupon c : u.coupons) {
            if (c.productId == p.productId && c.status == 0) {
                return c;
            }
        }
        return null;
    }

    private int couponPrice(State.Order o) {
        State.User u = s.users.get(o.userId);
        State.Coupon c = u == null ? null : OrderApi.coupon(u, o.couponId);
        return c == null ? 0 : c.price;
    }

    /** The price less the coupon the user chose for the product, when the price reaches its minimum. */
    private double net(State.User u, State.Product p, double price) {
        State.Coupon c = chosenCoupon(u, p);
        return c != null && price >= c.useMinPrice ? Math.max(0, price - c.price) : price;
    }

    private JSONObject orderJson(State.Order o) {
        State.User u = s.users.get(o.userId);
        State.Coupon c = u == null ? null : OrderApi.coupon(u, o.couponId);
        return Backend.obj("orderId", o.orderId, "orderStatus", o.orderStatus, "price", o.price,
                "userId", o.userId, "created", o.created, "needToPay", o.needToPay, "account", o.account,
                "productType", o.productType, "coupon", c == null ? null : OrderApi.couponJson(c));
    }

    /** The trade result (VenueOrderInfo) with the user's balance and the order, if any. */
    private JSONObject result(int code, State.User u, State.Order o, double price) {
        return Backend.obj("tradeResultCode", code, "price", price, "currentPrice", price,
                "needToPay", o == null ? 0 : o.needToPay, "account", u.account, "beat", 0,
                "resultDescription", "", "orderStatus", o == null ? 0 : o.orderStatus,
                "order", o == null ? null : orderJson(o));
    }

    private static JSONObject status(int code, String description, State.User u) {
        return Backend.obj("statusCode", code, "description", description, "account", u.account, "needToPay", 0);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static double parse(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String hour(int h) {
        return String.format(Locale.US, "%02d:00", h);
    }

    /** The nick, else the phone with its middle hidden. */
    static String name(State.User u) {
        if (!u.nick.isEmpty() || u.phone.length() < 11) {
            return u.nick.isEmpty() ? u.phone : u.nick;
        }
        return u.phone.substring(0, 3) + "****" + u.phone.substring(7);
    }
}
