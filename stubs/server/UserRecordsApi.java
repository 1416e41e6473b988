// Stands in for the app's backend, which can't be had: the user's records endpoints of the local
// replacement server (account records, followed venues, auction lists, messages).
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Account records, followed venues, the auction lists and the message centre. They read the
 * holders other endpoints fill: User.records (money moves), User.focus (the follow toggle),
 * Product.bids (bids) and User.messages.
 */
public class UserRecordsApi {
    static final int PAGE = 10;
    /** The auction tabs take a page with fewer than 20 rows as the last one. */
    static final int AUCTION_PAGE = 20;

    static void register(final Backend b) {
        final State s = b.state;

        // Newest first.
        b.get("users/{uid}/account", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = owner(b, r);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (int i = u.records.size() - 1; i >= 0; i--) {
                    State.Record rec = u.records.get(i);
                    rows.add(Backend.obj("id", rec.id, "recordType", rec.recordType,
                            "recordName", rec.recordName, "created", rec.created, "money", rec.money,
                            "orderId", rec.orderId, "orderStatus", rec.orderStatus,
                            "productType", rec.productType, "stadiumId", rec.stadiumId));
                }
                return Backend.page(rows, r.intParam("pageNo", 1), PAGE);
            }
        });

        // Latest follow first.
        b.get("users/{uid}/focus/stadium", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = owner(b, r);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Integer id : u.focus) {
                    State.Stadium st = s.stadiums.get(id);
                    if (st != null) {
                        rows.add(0, Backend.obj("stadiumId", st.id, "stadiumName", st.name,
                                "stadiumType", st.sport, "rate", st.rating));
                    }
                }
                return Backend.page(rows, r.intParam("pageNo", 1), PAGE);
            }
        });

        // type 0 all, 1 running, 2 not started, 3 finished, 4 those the user has bid on.
        b.get("auction/products", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                int type = r.intParam("type", 0);
                State.User u = type == 4 ? b.requireUser(r) : null;
                double[] pos = CoreApi.position(r.param("position"));
                long now = System.currentTimeMillis();
                final List<Object[]> rows = new ArrayList<Object[]>();
                for (State.Product p : s.products.values()) {
                    if (p.productType != 0) {
                        continue;
                    }
                    int status = auctionStatus(p, now);
                    boolean keep;
                    if (type == 1) {
                        keep = status == 1;
                    } else if (type == 2) {
                        keep = status == 0;
                    } else if (type == 3) {
                        keep = status >= 2;
                    } else if (type == 4) {
                        keep = hasBid(p, u.id);
                    } else {
                        keep = true;
                    }
                    if (!keep) {
                        continue;
                    }
                    State.Stadium st = s.stadiums.get(p.stadiumId);
                    double km = pos == null || st == null ? -1 : CoreApi.distanceKm(pos[0], pos[1], st.lng, st.lat);
                    rows.add(new Object[]{p, km, status});
                }
                if (pos != null) {
                    Collections.sort(rows, new Comparator<Object[]>() {
                        @Override
                        public int compare(Object[] x, Object[] y) {
                            return Double.compare((Double) x[1], (Double) y[1]);
                        }
                    });
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object[] row : rows) {
                    State.Product p = (State.Product) row[0];
                    State.Stadium st = s.stadiums.get(p.stadiumId);
                    double km = (Double) row[1];
                    list.add(Backend.obj("productId", p.productId, "stadiumId", p.stadiumId,
                            "pictureUrl", st == null ? "" : st.image(),
                            "startTime", p.startTime, "endTime", p.endTime,
                            "originalPrice", (int) p.originalPrice, "startPrice", (int) p.startPrice,
                            "currentPrice", (int) p.currentPrice, "bidCount", p.bids.size(),
                            "productStatus", row[2],
                            "stadiumName", st == null ? "" : st.name,
                            "address", st == null ? "" : st.address,
                            "newDistance", km < 0 ? "" : CoreApi.distanceText(km)));
                }
                return Backend.page(list, r.intParam("pageNo", 1), AUCTION_PAGE);
            }
        });

        // One row per message type: its newest message and how many of that type are unread.
        b.get("messages", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = b.requireUser(r);
                List<JSONObject> groups = new ArrayList<JSONObject>();
                List<Integer> types = new ArrayList<Integer>();
                int totalUnread = 0;
                for (State.Message m : newestFirst(u.messages)) {
                    if (m.readStatus != 1) {
                        totalUnread++;
                    }
                    if (types.contains(m.messageType)) {
                        continue;
                    }
                    types.add(m.messageType);
                    int unread = 0;
                    for (State.Message o : u.messages) {
                        if (o.messageType == m.messageType && o.readStatus != 1) {
                            unread++;
                        }
                    }
                    groups.add(Backend.obj("id", m.id, "created", m.created, "content", m.content,
                            "messageType", m.messageType, "readStatus", unread == 0 ? 1 : 0,
                            "unReadCount", unread, "userId", u.id));
                }
                return Backend.obj("totalUnReadCount", totalUnread,
                        "messages", Backend.page(groups, r.intParam("pageNo", 1), PAGE));
            }
        });

        // The messages of the group the given message belongs to (its type), newest first. They
        // are answered as they were and then count as read.
        b.get("messages/{messageId}", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) throws Exception {
                State.User u = b.requireUser(r);
                int id = r.varInt("messageId");
                State.Message group = null;
                for (State.Message m : u.messages) {
                    if (m.id == id) {
                        group = m;
                    }
                }
                if (group == null) {
                    throw new Backend.HttpError(404, "{}");
                }
                List<State.Message> members = new ArrayList<State.Message>();
                for (State.Message m : newestFirst(u.messages)) {
                    if (m.messageType == group.messageType) {
                        members.add(m);
                    }
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (State.Message m : members) {
                    rows.add(Backend.obj("id", m.id, "created", m.created, "content", m.content,
                            "messageId", id, "messageSubType", 0, "readStatus", m.readStatus,
                            "eventId", "", "jumpId", 0, "userId", u.id,
                            "messageItemDetail", new JSONObject(m.detail.toString())));
                }
                JSONObject page = Backend.page(rows, r.intParam("pageNo", 1), PAGE);
                for (State.Message m : members) {
                    m.readStatus = 1;
                }
                return page;
            }
        });

        // The unread badge: {value} (a number as text).
        b.get("messages/count", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                State.User u = b.requireUser(r);
                int unread = 0;
                for (State.Message m : u.messages) {
                    if (m.readStatus != 1) {
                        unread++;
                    }
                }
                return Backend.obj("value", String.valueOf(unread));
            }
        });
    }

    /** The logged-in user, who must be the {uid} of the path. */
    static State.User owner(Backend b, Backend.Request r) {
        State.User u = b.requireUser(r);
        if (r.varInt("uid") != u.id) {
            throw new Backend.HttpError(403, "{}");
        }
        return u;
    }

    /** 0 not started, 1 running, 2 ended; a sold product keeps its status (2, 4 or 5). */
    static int auctionStatus(State.Product p, long now) {
        if (p.productStatus == 2 || p.productStatus == 4 || p.productStatus == 5) {
            return p.productStatus;
        }
        if (p.dealTime > 0 || now >= p.saleEndTime) {
            return 2;
        }
        return now < p.saleStartTime ? 0 : 1;
    }

    static boolean hasBid(State.Product p, int userId) {
        for (State.Bid bid : p.bids) {
            if (bid.userId == userId) {
                return true;
            }
        }
        return false;
    }

    static List<State.Message> newestFirst(List<State.Message> messages) {
        List<State.Message> list = new ArrayList<State.Message>(messages);
        Collections.sort(list, new Comparator<State.Message>() {
            @Override
            public int compare(State.Message x, State.Message y) {
                return x.created != y.created ? Long.compare(y.created, x.created) : y.id - x.id;
            }
        });
        return list;
    }
}
