// Stand-in for the in-app billing inventory: the purchases owned and not yet consumed, by item.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<String> getAllOwnedSkus(String itemType) {
        // Ignores itemType; the real class filters by it.
        return new ArrayList<String>(mPurchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
