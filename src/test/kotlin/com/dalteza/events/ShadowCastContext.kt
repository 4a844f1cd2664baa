// Stands in for the device's Google Play services under Robolectric: the cast framework's module
// comes with Play services on a device, so CastContext cannot start here. Registered for every run
// in robolectric.properties.
package com.dalteza.events

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CastContext::class)
class ShadowCastContext {
    companion object {
        /**
         * Every call gives null, so app code asking for the shared cast context always sees none
         * under Robolectric.
         */
        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext? = null
    }
}
