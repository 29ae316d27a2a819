/*
 * Stand-in for the platform's service binding under Robolectric, this app's host here: Robolectric
 * does not start a bound service by itself, so this creates PlaybackService and hands its binder to
 * the MediaController's bindService call, as Android would.
 */
package de.talriren.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import de.talriren.app.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

object PlaybackHost {
    fun install(app: Application): ServiceController<PlaybackService> {
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClass(app, PlaybackService::class.java)
        val service = Robolectric.buildService(PlaybackService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, PlaybackService::class.java), service.get().onBind(intent))
        return service
    }
}
