// Stand-in for the purchase (billing) service that answers whether the user has paid for VIP:
// it answers not paid; only a test's own call to setPaid changes that.
package com.valdera.billing;

public class VipPurchase {
    private static boolean paid;

    public static boolean isPaid() {
        return paid;
    }

    public static void setPaid(boolean paid) {
        VipPurchase.paid = paid;
    }
}
