/*
 * Stand-in for UnionPay's UPPayAssistEx (com.unionpay), which no registry serves. Written from the
 * app's calls only. Billing is not rebuilt and there is no UnionPay plugin to install here, so the
 * install call does nothing and answers false.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
