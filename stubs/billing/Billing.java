/*
 * Stand-in for a payment channel (the first commit names none). It answers every payment as unpaid;
 * only a test's own call to setAnswerPaid(true) makes it pay. A paid answer is sent to the order's
 * notify_url, as a payment channel tells the backend, and the backend adds the gold.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Billing {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean answerPaid;

    /** For tests only: whether the next payments succeed. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Pays an order; the callback runs on the main thread. */
    public static void pay(final String orderId, final String rmb, final String notifyUrl, final Callback callback) {
        final boolean paid = answerPaid;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                boolean done = paid && notifyPaid(notifyUrl, orderId, rmb);
                final boolean result = done;
                main.post(new Runnable() {
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static boolean notifyPaid(String notifyUrl, String orderId, String rmb) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(("order_id=" + URLEncoder.encode(orderId, "UTF-8") + "&rmb=" + URLEncoder.encode(rmb, "UTF-8")).getBytes("UTF-8"));
            out.close();
            java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            String reply = in.hasNext() ? in.next() : "";
            in.close();
            c.disconnect();
            return new org.json.JSONObject(reply).getInt("ret") == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
