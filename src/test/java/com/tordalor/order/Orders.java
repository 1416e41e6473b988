package com.tordalor.order;

import server.State;

/** Orders as the venue endpoints hold them. */
final class Orders {
    private Orders() {
    }

    /** An unpaid order of the user for product 2001 (auction, stadium 1) or booked court hours. */
    static State.Order order(State s, State.User u, int productType, double price, int... productIds) {
        State.Order o = new State.Order();
        o.orderId = s.nextId();
        o.userId = u.id;
        o.productType = productType;
        o.stadiumId = 1;
        o.price = o.needToPay = price;
        o.account = u.account;
        o.created = System.currentTimeMillis();
        for (int id : productIds) {
            o.productIds.add(id);
            State.Slot slot = s.slots.get(id);
            if (slot != null) {
                slot.status = 2;
                slot.userId = u.id;
                slot.orderId = o.orderId;
            }
        }
        s.orders.put(o.orderId, o);
        return o;
    }

    /** The first free court hour of stadium 1 tomorrow. */
    static State.Slot freeSlot(State s) {
        for (State.Slot slot : s.slots(1, s.dayStart(1))) {
            if (slot.status == 0) {
                return slot;
            }
        }
        throw new AssertionError("no free slot");
    }
}
