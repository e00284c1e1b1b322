/* Stand-in for the billing SDK (see below). */
package cn.telvebex.gamebilling.api;

import android.app.Activity;

/**
 * Stand-in for the billing SDK's GameInterface, which can't be had here. It answers unpaid: no
 * billing point is activated and every billing ends in onBillingFail.
 */
public class GameInterface {

    public interface BillingCallback {
        void onUserOperCancel();

        void onBillingSuccess();

        void onBillingFail();
    }

    public static void initializeApp(Activity activity) {
    }

    public static boolean getActivateFlag(String billingIndex) {
        return false;
    }

    public static void doBilling(boolean useSms, boolean isRepeated, String billingIndex, BillingCallback callback) {
        callback.onBillingFail();
    }
}
