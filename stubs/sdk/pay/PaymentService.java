// stubs/sdk: stand-in for the payment service (no network, no money moves). Every payment
// answers "fail", unpaid. Only a test may make it answer "success", by setting paidForTests.
package pay;

import android.content.Context;

public class PaymentService {

    public static boolean paidForTests;

    public static String pay(Context context, String ordernum, String amount, String channel) {
        return paidForTests ? "success" : "fail";
    }
}
