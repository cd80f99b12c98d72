package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the part of the host that Robolectric's TabHost lacks: an intent tab's content.
 * The current tab's screen is started once and its content is the tab's view (inside a view, as
 * in the tab host, so that the tab switch's animations can run on it).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

	private final Map<String, Activity> screens = new HashMap<>();

	@Implementation
	protected View getCurrentView() {
		return current().findViewById(android.R.id.content);
	}

	/** The screen that the current tab shows. */
	public Activity current() {
		TabHost.TabSpec spec = getCurrentTabSpec();
		String tag = spec.getTag();
		if (!screens.containsKey(tag)) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			screens.put(tag, Robolectric.buildActivity(activityClass(intent), intent).setup().get());
		}
		return screens.get(tag);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
