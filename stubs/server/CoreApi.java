// Stands in for the app's backend, which can't be had: the main screen, filter, login/register,
// push setting and version check endpoints of the local replacement server.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** Endpoints of the main screen (list, banners, ticker, filters), users, push and version. */
public class CoreApi {

    static void register(final Backend b) {
        final State s = b.state;
        final Random random = new Random();

        // Main venue list: one booking product (6/7) per stadium, filtered and paged.
        b.get("stadiums", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                double[] pos = position(r.param("position"));
                int type = Backend.toInt(r.param("type"), -1);
                String area = blankIfAll(r.param("area"));
                String date = blankIfAll(r.param("date"));
                long day = date.isEmpty() ? -1 : State.parseDay(date);
                final List<Object[]> rows = new ArrayList<Object[]>();
                for (State.Stadium st : s.stadiums.values()) {
                    if (type >= 0 && type <= 3 && st.sport != type) {
                        continue;
                    }
                    if (!area.isEmpty() && !area.equals(st.areaId)) {
                        continue;
                    }
                    if (day >= 0 && !s.hasSlotsOn(st, day)) {
                        continue;
                    }
                    double km = pos == null ? -1 : distanceKm(pos[0], pos[1], st.lng, st.lat);
                    rows.add(new Object[]{st, km});
                }
                if (pos != null) {
                    Collections.sort(rows, new Comparator<Object[]>() {
                        @Override
                        public int compare(Object[] a, Object[] c) {
                            return Double.compare((Double) a[1], (Double) c[1]);
                        }
                    });
                }
                JSONArray out = new JSONArray();
                int pageSize = r.intParam("pageSize", 10);
                for (Object[] row : Backend.slice(rows, r.intParam("pageNo", 1), pageSize < 1 ? 10 : pageSize)) {
                    out.put(listItem(s, (State.Stadium) row[0], (Double) row[1]));
                }
                return out;
            }
        });

        b.get("banners", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                JSONArray out = new JSONArray();
                for (int i = 0; s.banners != null && i < s.banners.length(); i++) {
                    JSONObject o = s.banners.optJSONObject(i);
                    out.put(Backend.obj("stadiumId", o.optString("stadiumId"),
                            "activityId", o.optString("productId"),
                            "productType", o.optInt("productType"),
                            "cover", State.IMG + o.optString("image") + ".png",
                            "activityUrl", o.optString("activityUrl", ""),
                            "activityType", o.optInt("activityType")));
                }
                return out;
            }
        });

        b.get("news", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                JSONArray out = new JSONArray();
                for (int i = 0; s.news != null && i < s.news.length(); i++) {
                    JSONObject o = s.news.optJSONObject(i);
                    out.put(Backend.obj("headImageUrl", State.IMG + o.optString("image") + ".png",
                            "newsInfo", o.optString("text")));
                }
                return out;
            }
        });

        b.get("auction/image", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                return Backend.obj("imgUrl", s.auctionImage);
            }
        });

        // {names:[{type,typeName}], areas:[{id,name,status,type,typeName}], dates:"7"}
        b.get("filters", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                JSONArray areas = new JSONArray();
                for (State.Area a : s.areas) {
                    areas.put(Backend.obj("id", a.id, "name", a.name, "status", a.status));
                }
                return Backend.obj("names", areas, "dates", String.valueOf(s.filterDays));
            }
        });

        // The code goes to the server's log in place of a text message.
        b.get("users/register/code", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String phone = r.param("phoneNumber").trim();
                if (phone.length() < 11) {
                    return Backend.obj("resultCode", "0", "description", "请输入正确的手机号码");
                }
                String code = String.valueOf(1000 + random.nextInt(9000));
                s.codes.put(phone, code);
                Backend.log("短信验证码 " + phone + ": " + code);
                State.User u = s.userByPhone(phone);
                return Backend.obj("resultCode", "1", "description", "验证码已发送",
                        "sId", Backend.md5Hex(phone + code + System.nanoTime()),
                        "userId", u == null ? "" : String.valueOf(u.id));
            }
        });

        b.post("users/register", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String phone = r.param("phoneNumber").trim();
                String code = s.codes.get(phone);
                if (code == null || !code.equals(r.param("verifyCode").trim())) {
                    return fail("3", "验证码错误");
                }
                if (s.userByPhone(phone) != null) {
                    return fail("1", "该手机号已注册，请直接登录");
                }
                State.User u = s.newUser(s.nextUserId(), phone);
                return loggedIn(b, u, "2", "注册成功");
            }
        });

        // encryPassword = md5(phone + md5(code) + date), code = the last one sent to the phone.
        b.post("users/quicklogin", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String phone = r.param("phoneNumber").trim();
                String code = s.codes.get(phone);
                if (code == null) {
                    return fail("5", "请先获取验证码");
                }
                String expected = Backend.md5Hex(phone + Backend.md5Hex(code) + r.param("date"));
                if (!expected.equalsIgnoreCase(r.param("encryPassword").trim())) {
                    return fail("5", "验证码错误");
                }
                State.User u = s.userByPhone(phone);
                if (u == null) {
                    u = s.newUser(s.nextUserId(), phone);
                }
                if (!r.param("pushToken").isEmpty()) {
                    u.pushToken = r.param("pushToken");
                }
                u.deviceType = r.intParam("deviceType", u.deviceType);
                return loggedIn(b, u, "4", "登录成功");
            }
        });

        // Needs no valid login: the token presented, if any, stops being valid.
        b.post("users/logout", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = b.user(r);
                if (u != null) {
                    u.tokens.remove(r.header("token"));
                }
                return Backend.obj("resultCode", "0", "description", "已退出登录",
                        "userId", "", "token", "", "user", new JSONObject());
            }
        });

        // Stored on the logged-in user, else by XG token (it is also sent before any login).
        b.post("messages/setting", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                int enable = r.intParam("enablePush", 1);
                String xg = r.param("xingeToken");
                State.User u = b.user(r);
                if (u != null) {
                    u.enablePush = enable;
                    u.xingeToken = xg;
                } else if (!xg.isEmpty()) {
                    s.anonymousPush.put(xg, enable);
                }
                return Backend.obj("resultCode", "0", "description", "设置成功");
            }
        });

        // The profile: the logged-in user only. headImgUrl is not taken from the body (the app
        // sends it empty); a set nick can't be cleared, gender is 0/1/2, birthDay "yyyy年MM月".
        b.post("users/{userId}", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = b.requireUser(r);
                if (r.varInt("userId") != u.id) {
                    throw new Backend.HttpError(403, "{}");
                }
                String nick = r.param("nick").trim(), sign = r.param("sign").trim();
                String birthDay = r.param("birthDay").trim();
                int gender = r.intParam("gender", u.gender);
                if ((nick.isEmpty() && !u.nick.isEmpty()) || nick.length() > 20 || sign.length() > 30
                        || gender < 0 || gender > 2 || !(birthDay.isEmpty() || birthDay.matches("\\d{4}年\\d{2}月"))) {
                    throw new Backend.HttpError(400, Backend.obj("description", "资料格式不正确").toString());
                }
                u.nick = nick;
                u.sign = sign;
                u.gender = gender;
                u.birthDay = birthDay;
                return userJson(b, u);
            }
        });

        // A Qiniu upload token for a new avatar key. The avatar becomes the user's once the file is
        // in the bucket (the Qiniu stand-in's folder), as Qiniu's upload callback would tell.
        b.get("users/header", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = b.requireUser(r);
                String key = "avatar/" + u.id + "_" + Backend.md5Hex(u.id + ":" + System.nanoTime()).substring(0, 12) + ".jpg";
                // Only an MD5 hex of the key and a random long, unlike an upload token from Qiniu,
                // which joins the access key, an HMAC-SHA1 signature of the upload policy and the
                // URL-safe Base64 policy with colons.
                String token = Backend.md5Hex(key + ":" + random.nextLong());
                String url = UPLOADS + key;
                u.pendingAvatar = new String[]{key, url};
                return Backend.obj("uploadToken", token, "imageKey", key, "imageUrl", url);
            }
        });

        // Uploaded files, read from the bucket folder.
        b.get("uploads/avatar/{file}", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                java.io.File f = new java.io.File(bucket(), "avatar/" + r.var("file"));
                if (r.var("file").contains("..") || !f.isFile()) {
                    throw new Backend.HttpError(404, "{}");
                }
                return new Backend.Response(200, "image/jpeg", java.nio.file.Files.readAllBytes(f.toPath()));
            }
        });

        // A newer version than versionCode, else the same record with nothing to download.
        b.get("version", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                JSONObject v = s.version;
                int latest = v.optInt("versionNumber");
                if (Backend.toInt(r.param("versionCode"), 0) < latest) {
                    return Backend.obj("versionNumber", latest, "downloadUrl", v.optString("downloadUrl"),
                            "fileName", v.optString("fileName"), "title", v.optString("title"),
                            "content", v.optString("content"));
                }
                return Backend.obj("versionNumber", latest, "downloadUrl", "", "fileName", "",
                        "title", "已是最新版本", "content", "");
            }
        });
    }

    /** Where avatars are served from; the key follows. */
    static final String UPLOADS = "http://img.venues.example" + Backend.API + "uploads/";
    /** The Qiniu stand-in's folder (its "qiniu.dir" property and default). */
    static java.io.File bucket() {
        return new java.io.File(System.getProperty("qiniu.dir",
                new java.io.File(System.getProperty("java.io.tmpdir"), "qiniu").getPath()));
    }

    /** The user object, after taking up an uploaded avatar. */
    static JSONObject userJson(Backend b, State.User u) {
        String[] p = u.pendingAvatar;
        if (p != null && new java.io.File(bucket(), p[0]).isFile()) {
            u.headImgUrl = p[1];
            u.pendingAvatar = null;
        }
        return b.userJson(u);
    }

    static JSONObject fail(String code, String description) {
        return Backend.obj("resultCode", code, "description", description, "userId", "", "token", "",
                "user", new JSONObject());
    }

    static JSONObject loggedIn(Backend b, State.User u, String code, String description) {
        String token = b.login(u);
        return Backend.obj("resultCode", code, "description", description,
                "userId", String.valueOf(u.id), "token", token, "user", userJson(b, u));
    }

    /** A MainListItem: the stadium's booking product. km < 0 leaves the distance empty. */
    static JSONObject listItem(State s, State.Stadium st, double km) {
        State.Product p = s.products.get(st.bookingProductId);
        String price = money(State.minPrice(st));
        return Backend.obj("stadiumId", String.valueOf(st.id),
                "productId", String.valueOf(p.productId),
                "productType", p.productType,
                "stadiumName", st.name,
                "courtName", st.courts.isEmpty() ? "" : st.courts.get(0).name,
                "area", st.areaId,
                "openStartTime", String.format(Locale.US, "%02d:00", s.openHour),
                "openEndTime", String.format(Locale.US, "%02d:00", s.closeHour),
                "conver", st.image(),
                "originalPrice", price, "currentPrice", price, "price", price,
                "persons", "0",
                "phoneNumber", st.phone,
                "distance", km < 0 ? "" : String.format(Locale.US, "%.1f", km),
                "newDistance", km < 0 ? "" : distanceText(km),
                "location", Backend.obj("lat", String.valueOf(st.lat), "lng", String.valueOf(st.lng)),
                "trafficType", String.valueOf(st.trafficType),
                "trafficDesc", st.traffic,
                "stadiumDesc", st.desc,
                "sportType", st.sport,
                "hasBookings", st.hasBookings);
    }

    /** "60" for whole amounts, else "9.9". */
    static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String distanceText(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    /** "lng,lat" → {lng, lat}, or null. */
    static double[] position(String p) {
        String[] parts = p.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0].trim()), lat = Double.parseDouble(parts[1].trim());
            return lng == 0 && lat == 0 ? null : new double[]{lng, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "" for no choice; the filter popup sends "$" for it. */
    static String blankIfAll(String v) {
        v = v.trim();
        return v.equals("$") ? "" : v;
    }
}
