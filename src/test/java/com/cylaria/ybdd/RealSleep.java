package com.cylaria.ybdd;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device: the calling worker thread really sleeps and the clock is left to App.until.
 * (Robolectric's own sleep moves the main looper's clock instead, so the app's polling loops would jump it by
 * minutes and fire every timer at once.) Set for all tests in robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
