// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, billing, not served here): there is
// no Alipay to pay with, so every payment ends unpaid (resultStatus 4000). Only a test's own call
// to answerNextPayForTest can make the next payment answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={4000};memo={Alipay is not available};result={}";

    private static final Object LOCK = new Object();
    private static String nextAnswer;

    /**
     * The activity is ignored here, unlike Alipay's PayTask, which opens its payment screen from
     * it.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() returns this result string once. */
    public static void answerNextPayForTest(String result) {
        synchronized (LOCK) {
            nextAnswer = result;
        }
    }

    /** Returns Alipay's result string, "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo, boolean showPayLoading) {
        synchronized (LOCK) {
            String answer = nextAnswer != null ? nextAnswer : UNPAID;
            nextAnswer = null;
            return answer;
        }
    }
}
