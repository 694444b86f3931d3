// Stand-in for the UnionPay plugin's UPPayAssistEx: the payment plugin is never installed.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
