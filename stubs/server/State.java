// Stands in for the app's backend, which can't be had: the in-memory data of the local
// replacement server, loaded fresh for each Backend from stubs/server/seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All data of one backend instance. Times are epoch ms; "day" offsets in the seed count from the
 * server's start day, "saleStart"/"saleEnd" are minutes after the server's start. Handlers run
 * one at a time (Backend locks around them), so nothing here is synchronized.
 */
public class State {
    public static final String IMG = "http://img.venues.example/img/";
    public static final long MINUTE = 60000L, HOUR = 3600000L, DAY = 86400000L;

    public final long startTime = System.currentTimeMillis();
    /** Local midnight of the start day. */
    public final long today;
    public final JSONObject seed;

    public final int openHour, closeHour, filterDays;
    public final double newUserAccount;
    public final List<Area> areas = new ArrayList<Area>();
    public final List<String> serviceDescs = new ArrayList<String>();
    public final Map<Integer, Stadium> stadiums = new LinkedHashMap<Integer, Stadium>();
    /** Booking (6/7), auction (0) and flash-sale (1) products by productId. */
    public final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
    /** Bookable court hours by productId. */
    public final Map<Integer, Slot> slots = new LinkedHashMap<Integer, Slot>();
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    /** Comments by stadiumId, newest last. */
    public final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();
    /** Last verification code sent to each phone. */
    public final Map<String, String> codes = new HashMap<String, String>();
    /** Push settings reported without a login, by XG token. */
    public final Map<String, Integer> anonymousPush = new HashMap<String, Integer>();
    /** WeChat prepay records of top-ups by prepayid. */
    public final Map<String, Prepay> prepays = new LinkedHashMap<String, Prepay>();

    public final JSONArray couponSeed, messageSeed, banners, news;
    public final JSONObject coach, version;
    public String auctionImage;

    private int nextId = 100000;

    public static class Area {
        public String id, name;
        public int status = 1;
    }

    public static class Stadium {
        public int id, sport, trafficType, hasBookings, bookDays;
        public String name, areaId, address, phone, desc, traffic;
        public double lng, lat, rating;
        public List<Integer> services = new ArrayList<Integer>();
        public List<Court> courts = new ArrayList<Court>();
        /** Phone-booking prices [{typeName, times, daily, weekend}]. */
        public JSONArray phonePrices = new JSONArray();
        public int bookingProductId;

        public String image() {
            return IMG + "stadium_" + id + ".png";
        }

        public String image(int n) {
            return IMG + "stadium_" + id + "_" + n + ".png";
        }
    }

    public static class Court {
        /** Unique over all stadiums: stadiumId * 10 + index (1-based). */
        public int id, stadiumId, count;
        public String name;
        public double price, weekendPrice;
    }

    /** One hour of one court (courtNo 1..count of its court type). status 0 free, 2 booked. */
    public static class Slot {
        public int productId, stadiumId, courtId, courtNo, status, userId, orderId;
        public long startTime, endTime;
        public double price, originalPrice;
    }

    public static class Product {
        public int productId, productType, stadiumId, courtId, persons, productStatus, ownerId;
        public String courtName = "", ad = "";
        public double originalPrice, startPrice, currentPrice, endPrice, addPrice;
        /** Court time sold by the product. */
        public long startTime, endTime;
        public long saleStartTime, saleEndTime, dealTime;
        public List<Bid> bids = new ArrayList<Bid>();
    }

    public static class Bid {
        public int userId, bidType, autoBid;
        public double price;
        public long time;
    }

    public static class User {
        public int id, gender, playmate, deviceType;
        public String phone, nick = "", headImgUrl = "", sign = "", birthDay = "", pushToken = "", xingeToken = "";
        public double account;
        public long created, lastLogin;
        public Integer enablePush;
        public final Set<String> tokens = new LinkedHashSet<String>();
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        public final List<Message> messages = new ArrayList<Message>();
        public final Set<Integer> focus = new LinkedHashSet<Integer>();
        public final List<Record> records = new ArrayList<Record>();
        /** Avatar {key, url} handed out by users/header, not yet uploaded. */
        public String[] pendingAvatar;
    }

    /** status 0 in use, 1 usable, 2 expired, 3 used; type 0 auction, 1 booking. */
    public static class Coupon {
        public int id, price, status, type;
        public String title, content;
        public long expireTime;
        public double useMinPrice;
        /** The product it was chosen for (products/{id}/coupon), 0 none. */
        public int productId;
    }

    /** messageType 0 product, 1 order, 2 account, 5 coupon; detail as sent in messageItemDetail. */
    public static class Message {
        public int id, messageType, readStatus;
        public String content;
        public long created;
        public JSONObject detail = new JSONObject();
    }

    public static class Comment {
        public int stadiumId, userId, productType;
        public String userName, headImageUrl, content;
        public double rate, price;
        public long date;
    }

    /** An account record (recordType 0-9 as the account screen colours them). */
    public static class Record {
        public int id, recordType, orderId, orderStatus, productType, stadiumId;
        public String recordName;
        public double money;
        public long created;
    }

    /** orderStatus 0 unpaid, 1 paid, 2 expired. */
    public static class Order {
        public int orderId, userId, productType, orderStatus, couponId, stadiumId;
        public double price, needToPay, account;
        public long created;
        public List<Integer> productIds = new ArrayList<Integer>();
    }

    /** A WeChat top-up handed to WeChat; only WeChat could report it paid. */
    public static class Prepay {
        public String prepayId;
        public int userId;
        public double amount;
        public long created;
    }

    public static State load() throws IOException, JSONException {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        return new State(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
    }

    public State(JSONObject seed) throws JSONException {
        this.seed = seed;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        openHour = seed.optInt("openHour", 8);
        closeHour = seed.optInt("closeHour", 22);
        filterDays = seed.optInt("filterDays", 7);
        newUserAccount = seed.optDouble("newUserAccount", 0);
        couponSeed = seed.optJSONArray("coupons");
        messageSeed = seed.optJSONArray("messages");
        banners = seed.optJSONArray("banners");
        news = seed.optJSONArray("news");
        coach = seed.optJSONObject("coach");
        version = seed.optJSONObject("version");
        auctionImage = IMG + seed.optString("auctionImage", "main_auction") + ".png";

        JSONArray a = seed.getJSONArray("areas");
        for (int i = 0; i < a.length(); i++) {
            Area area = new Area();
            area.id = a.getJSONObject(i).getString("id");
            area.name = a.getJSONObject(i).getString("name");
            area.status = a.getJSONObject(i).optInt("status", 1);
            areas.add(area);
        }
        JSONArray sv = seed.optJSONArray("services");
        for (int i = 0; sv != null && i < sv.length(); i++) {
            serviceDescs.add(sv.getString(i));
        }
        JSONArray s = seed.getJSONArray("stadiums");
        for (int i = 0; i < s.length(); i++) {
            loadStadium(s.getJSONObject(i));
        }
        JSONArray p = seed.getJSONArray("products");
        for (int i = 0; i < p.length(); i++) {
            loadProduct(p.getJSONObject(i));
        }
        // Booking products: 7 where the stadium also has an auction (gold badge), else 6.
        for (Stadium st : stadiums.values()) {
            Product b = new Product();
            b.productId = 1000 + st.id;
            b.productType = 6;
            for (Product x : products.values()) {
                if (x.productType == 0 && x.stadiumId == st.id) {
                    b.productType = 7;
                }
            }
            b.stadiumId = st.id;
            b.currentPrice = b.originalPrice = minPrice(st);
            b.productStatus = 1;
            b.saleStartTime = startTime;
            b.saleEndTime = today + st.bookDays * DAY;
            st.bookingProductId = b.productId;
            products.put(b.productId, b);
        }
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject o = u.getJSONObject(i);
            User user = newUser(o.getInt("id"), o.getString("phone"));
            user.nick = o.optString("nick", "");
            user.gender = o.optInt("gender", 2);
            user.birthDay = o.optString("birthDay", "");
            user.sign = o.optString("sign", "");
            user.account = o.optDouble("account", 0);
            user.playmate = o.optInt("playmate", 0);
        }
        JSONArray cm = seed.optJSONArray("comments");
        for (int i = 0; cm != null && i < cm.length(); i++) {
            JSONObject o = cm.getJSONObject(i);
            Comment comment = new Comment();
            comment.stadiumId = o.getInt("stadiumId");
            comment.userId = o.getInt("userId");
            User by = users.get(comment.userId);
            comment.userName = by != null ? by.nick : "";
            comment.headImageUrl = IMG + "user_" + comment.userId + ".png";
            comment.rate = o.optDouble("rate", 5);
            comment.content = o.optString("content", "");
            comment.price = o.optDouble("price", 0);
            comment.productType = o.optInt("productType", 2);
            comment.date = startTime - o.optInt("daysAgo", 0) * DAY;
            comments(comment.stadiumId).add(comment);
        }
    }

    private void loadStadium(JSONObject o) throws JSONException {
        Stadium st = new Stadium();
        st.id = o.getInt("id");
        st.name = o.getString("name");
        st.areaId = o.getString("area");
        st.sport = o.getInt("sport");
        st.lng = o.getDouble("lng");
        st.lat = o.getDouble("lat");
        st.address = o.optString("address", "");
        st.phone = o.optString("phone", "");
        st.desc = o.optString("desc", "");
        st.traffic = o.optString("traffic", "");
        st.trafficType = o.optInt("trafficType", 1);
        st.rating = o.optDouble("rating", 4);
        st.hasBookings = o.optInt("hasBookings", 1);
        st.bookDays = st.hasBookings == 1 ? o.optInt("bookDays", filterDays) : 0;
        JSONArray sv = o.optJSONArray("services");
        for (int i = 0; sv != null && i < sv.length(); i++) {
            st.services.add(sv.getInt(i));
        }
        if (o.has("phonePrices")) {
            st.phonePrices = o.getJSONArray("phonePrices");
        }
        JSONArray courts = o.optJSONArray("courts");
        for (int i = 0; courts != null && i < courts.length(); i++) {
            JSONObject c = courts.getJSONObject(i);
            Court court = new Court();
            court.id = st.id * 10 + i + 1;
            court.stadiumId = st.id;
            court.name = c.getString("name");
            court.count = c.optInt("count", 1);
            court.price = c.getDouble("price");
            court.weekendPrice = c.optDouble("weekend", court.price);
            st.courts.add(court);
        }
        stadiums.put(st.id, st);
        // Hourly slots for each court number on each bookable day; a fixed pattern is booked.
        for (int d = 0; d < st.bookDays; d++) {
            long day = dayStart(d);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            int dow = c.get(Calendar.DAY_OF_WEEK);
            boolean weekend = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
            for (Court court : st.courts) {
                for (int no = 1; no <= court.count; no++) {
                    for (int h = openHour; h < closeHour; h++) {
                        Slot slot = new Slot();
                        slot.productId = nextId();
                        slot.stadiumId = st.id;
                        slot.courtId = court.id;
                        slot.courtNo = no;
                        slot.startTime = hourOf(day, h);
                        slot.endTime = hourOf(day, h + 1);
                        slot.price = slot.originalPrice = weekend ? court.weekendPrice : court.price;
                        slot.status = (st.id + d + no + h) % 7 == 0 ? 2 : 0;
                        slots.put(slot.productId, slot);
                    }
                }
            }
        }
    }

    private void loadProduct(JSONObject o) throws JSONException {
        Product p = new Product();
        p.productId = o.getInt("productId");
        p.productType = o.getInt("productType");
        p.stadiumId = o.getInt("stadiumId");
        Stadium st = stadiums.get(p.stadiumId);
        int courtIndex = o.optInt("court", 1);
        if (st != null && courtIndex >= 1 && courtIndex <= st.courts.size()) {
            p.courtId = st.courts.get(courtIndex - 1).id;
            p.courtName = st.courts.get(courtIndex - 1).name;
        }
        long day = dayStart(o.optInt("day", 1));
        p.startTime = hourOf(day, o.optInt("hour", 19));
        p.endTime = p.startTime + o.optInt("hours", 1) * HOUR;
        p.originalPrice = o.optDouble("originalPrice", 0);
        p.startPrice = o.optDouble("startPrice", 0);
        p.addPrice = o.optDouble("addPrice", 0);
        p.endPrice = o.optDouble("endPrice", 0);
        p.currentPrice = o.optDouble("currentPrice", p.startPrice);
        p.persons = o.optInt("persons", 0);
        p.saleStartTime = startTime + o.optInt("saleStart", 0) * MINUTE;
        p.saleEndTime = startTime + o.optInt("saleEnd", 60) * MINUTE;
        p.ad = o.optString("ad", "");
        p.productStatus = p.saleStartTime > startTime ? 0 : 1;
        products.put(p.productId, p);
    }

    /** A new user with the seed's coupons and messages; tokens are added at login. */
    public User newUser(int id, String phone) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.gender = 2;
        u.account = newUserAccount;
        u.created = System.currentTimeMillis();
        u.headImgUrl = IMG + "user_" + id + ".png";
        try {
            for (int i = 0; couponSeed != null && i < couponSeed.length(); i++) {
                JSONObject o = couponSeed.getJSONObject(i);
                Coupon c = new Coupon();
                c.id = nextId();
                c.price = o.getInt("price");
                c.title = o.optString("title", "");
                c.content = o.optString("content", "");
                c.type = o.optInt("type", 1);
                c.useMinPrice = o.optDouble("useMinPrice", 0);
                int days = o.optInt("expireDays", 30);
                c.expireTime = today + (days + 1) * DAY - 1;
                c.status = days < 0 ? 2 : 1;
                u.coupons.add(c);
            }
            for (int i = 0; messageSeed != null && i < messageSeed.length(); i++) {
                JSONObject o = messageSeed.getJSONObject(i);
                Message m = new Message();
                m.id = nextId();
                m.messageType = o.optInt("messageType", 0);
                m.content = o.optString("content", "");
                m.created = System.currentTimeMillis() - o.optInt("minutesAgo", 0) * MINUTE;
                m.detail.put("messageJumpType", m.messageType);
                m.detail.put("productId", o.optInt("productId", 0));
                m.detail.put("productType", o.optInt("productType", 0));
                m.detail.put("stadiumId", o.optInt("stadiumId", 0));
                m.detail.put("orderId", 0);
                m.detail.put("orderNeedPay", 0);
                u.messages.add(m);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        users.put(id, u);
        return u;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Next free id for users, orders, slots, coupons, messages, records, comments. */
    public int nextId() {
        return ++nextId;
    }

    public int nextUserId() {
        int id = 100;
        while (users.containsKey(id)) {
            id++;
        }
        return id;
    }

    public List<Comment> comments(int stadiumId) {
        List<Comment> list = comments.get(stadiumId);
        if (list == null) {
            list = new ArrayList<Comment>();
            comments.put(stadiumId, list);
        }
        return list;
    }

    /** Midnight of the start day plus n days (local time, DST-safe). */
    public long dayStart(int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        c.add(Calendar.DAY_OF_YEAR, n);
        return c.getTimeInMillis();
    }

    public static long hourOf(long dayStart, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    /** Local midnight of a yyyy-MM-dd date, or -1 when it doesn't parse. */
    public static long parseDay(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            return f.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Slots of a stadium whose start lies in [dayStart, dayStart + 1 day), in id order. */
    public List<Slot> slots(int stadiumId, long dayStart) {
        long end = hourOf(dayStart, 24);
        List<Slot> list = new ArrayList<Slot>();
        for (Slot s : slots.values()) {
            if (s.stadiumId == stadiumId && s.startTime >= dayStart && s.startTime < end) {
                list.add(s);
            }
        }
        return list;
    }

    public boolean hasSlotsOn(Stadium st, long dayStart) {
        return !slots(st.id, dayStart).isEmpty();
    }

    /** Lowest weekday court price, or the lowest phone-booking daily price. */
    public static double minPrice(Stadium st) {
        double min = 0;
        for (Court c : st.courts) {
            if (min == 0 || c.price < min) {
                min = c.price;
            }
        }
        for (int i = 0; i < st.phonePrices.length(); i++) {
            double p = st.phonePrices.optJSONObject(i).optDouble("daily", 0);
            if (p > 0 && (min == 0 || p < min)) {
                min = p;
            }
        }
        return min;
    }

    /** Sum of the user's usable coupons (shown as the coupon amount). */
    public static double couponAccount(User u) {
        double sum = 0;
        for (Coupon c : u.coupons) {
            if (c.status == 1 && c.expireTime >= System.currentTimeMillis()) {
                sum += c.price;
            }
        }
        return sum;
    }
}
