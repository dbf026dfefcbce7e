/*
 * Robolectric tests for the device-id trackers and their snapshot restore, the event and product
 * parameter builders, the three-state boolean codec, the logger's tag check and the +1 button
 * creator's fallback. FixedTracker feeds chosen readings to DeviceIdTracker, so the tests drive
 * its filtering and limits directly.
 */
package com.m2c.studio.game;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.plus.PlusOneDummyView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns whatever id the test set, so each recordIfChanged sees exactly that reading.
	 */
	static final class FixedTracker extends DeviceIdTracker {
		String id;

		FixedTracker() {
			super("fixed");
		}

		@Override
		public String fetchId() {
			return id;
		}
	}

	@Test
	public void androidIdProviderRecordsChangesAndRestoresItsOwnHistory() {
		AndroidIdProvider provider = new AndroidIdProvider(app);
		// The settings store lets the test change the android id between reads.
		Settings.Secure.putString(app.getContentResolver(), "android_id", "a1");
		assertTrue(provider.recordIfChanged());
		// Reading the same value again is not a change.
		assertFalse(provider.recordIfChanged());
		Settings.Secure.putString(app.getContentResolver(), "android_id", "b2");
		assertTrue(provider.recordIfChanged());
		assertEquals("b2", provider.getState().getValue());
		// The count is 2 after the readings a1 and b2, so the first accepted value counts too.
		assertEquals(2, provider.getState().getCount());
		HistoryEntry last = provider.getHistory().get(1);
		assertEquals("a1", last.oldValue);
		assertEquals("b2", last.newValue);

		HistoryEntry other = new HistoryEntry();
		other.setKey("other");
		Map<String, TrackerState> states = new HashMap<String, TrackerState>();
		states.put("android_id", provider.getState());
		AndroidIdProvider restored = new AndroidIdProvider(app);
		// The snapshot mixes in an entry under another key. The restored provider must keep only
		// its own entries, in order, and take the state object itself from the map.
		restored.restoreFrom(new TrackerSnapshot(states, Arrays.asList(provider.getHistory().get(0), other, last)));
		assertSame(provider.getState(), restored.getState());
		assertEquals(Arrays.asList(provider.getHistory().get(0), last), restored.getHistory());
		// A snapshot without the provider's key sets the state back to null.
		restored.restoreFrom(new TrackerSnapshot(new HashMap<String, TrackerState>(), Collections.<HistoryEntry>emptyList()));
		assertNull(restored.getState());
	}

	@Test
	public void trackerIgnoresEmptyReadingsKeepsTenChangesAndLimitsCount() {
		FixedTracker tracker = new FixedTracker();
		// null, empty, blank, "0" and "Unknown" all count as no reading and never create a state.
		for (String none : new String[] { null, "", "  ", "0", "Unknown" }) {
			tracker.id = none;
			assertFalse(tracker.recordIfChanged());
		}
		assertNull(tracker.getState());
		for (int i = 1; i <= 21; i++) {
			// The padding is trimmed, as the later checks on "id12" and "id21" show.
			tracker.id = " id" + i + " ";
			assertTrue(tracker.recordIfChanged());
			// Over 21 changes, isUnderLimit holds through the 20th and fails on the 21st.
			assertEquals(i <= 20, tracker.isUnderLimit());
		}
		assertEquals(10, tracker.getHistory().size());
		// Only the last ten changes remain, ids 12 to 21, so the oldest kept is id12.
		assertEquals("id12", tracker.getHistory().get(0).newValue);
		assertEquals("id21", tracker.getState().getValue());
		tracker.id = "0";
		// An empty reading after a real one keeps the old state.
		assertFalse(tracker.recordIfChanged());
		assertEquals("id21", tracker.getState().getValue());
	}

	@Test
	public void buildersKeepLatestValuePerShortKeyAndPrefixTheirMaps() {
		EventBuilder event = new EventBuilder().setName("Pen").setPrice(9.99).setQuantity(2).setCustomDimension(1, 5)
				.setCustomText(1, "blue").setName("Pencil");
		// Setting name twice keeps the latest value, and toString lists the short keys in sorted
		// order.
		assertEquals("{cd1=5, ct1=blue, nm=Pencil, pr=9.99, qt=2}", event.toString());
		// toMap prefixes every short key, so nm becomes pr1nm; five keys go in and five come out.
		assertEquals("Pencil", event.toMap("pr1").get("pr1nm"));
		assertEquals(5, event.toMap("pr1").size());
		ProductBuilder product = new ProductBuilder().setId("p1").setCreative("banner").setPosition("top");
		assertEquals("{cr=banner, id=p1, ps=top}", product.toString());
		assertEquals("banner", product.toMap("promo1").get("promo1cr"));
	}

	@Test
	public void booleanCodecRoundTripsThreeStates() {
		for (Boolean b : new Boolean[] { true, false, null }) {
			// true, false and null each survive the trip through a byte.
			assertEquals(b, BooleanCodec.toBoolean(BooleanCodec.toByte(b)));
		}
		assertEquals(-1, BooleanCodec.toByte(null));
		// A byte outside the three codes decodes to null instead of throwing.
		assertNull(BooleanCodec.toBoolean((byte) 2));
	}

	@Test
	public void loggerRefusesNullOrEmptyTag() {
		assertEquals("Lock", new Logger("Lock").tag);
		for (String tag : new String[] { null, "" }) {
			try {
				new Logger(tag);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void plusOneButtonComesFromServicesCreatorOrFallsBackToPlaceholder() {
		// With no Google Play services package installed, the creator returns the placeholder
		// view.
		assertTrue(PlusOneCreator.createPlusOneButton(app, 1, 0, "https://example.com", 0) instanceof PlusOneDummyView);
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// Once the services package is registered, the creator returns a real button labelled +1.
		shadowOf(app.getPackageManager()).installPackage(services);
		View button = PlusOneCreator.createPlusOneButton(app, 1, 0, "https://example.com", 0);
		assertFalse(button instanceof PlusOneDummyView);
		assertEquals("+1", ((Button) button).getText().toString());
		// A null URL gives the placeholder even with services installed.
		assertTrue(PlusOneCreator.createPlusOneButton(app, 1, 0, null, 0) instanceof PlusOneDummyView);
	}
}
