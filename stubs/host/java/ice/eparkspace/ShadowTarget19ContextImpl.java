package ice.eparkspace;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Part of the host (the phone): a phone runs an app of target 19, as this one is, which starts a
 * service by an implicit intent (MainActivity's message service); Android refuses those only
 * from target 21, while Robolectric's ContextImpl refuses every one. Registered for all runs in
 * robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTarget19ContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(service);
	}
}
