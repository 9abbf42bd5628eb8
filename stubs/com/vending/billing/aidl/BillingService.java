// Stand-in for the store's billing service binder: no store is installed here, so whatever
// binder the connection hands over, the service answers every product query as an unreachable
// store does (RESPONSE_CODE 3, billing unavailable) with no product details.
package com.vending.billing.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface BillingService {
	int BILLING_UNAVAILABLE = 3;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	abstract class BillingServiceStub implements BillingService {
		public static BillingService asInterface(IBinder binder) {
			return new BillingService() {
				public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
					Bundle answer = new Bundle();
					answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
					return answer;
				}
			};
		}
	}
}
