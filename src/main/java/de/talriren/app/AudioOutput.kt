/*
 * Shows which Android audio output is selected and keeps that label current while the composable
 * is on screen. It watches for route changes in a DisposableEffect: on API 30 and up it uses
 * MediaRouter2 callbacks, and below that the legacy MediaRouter live-audio callback. Either path
 * writes the name into one shared state that the Text reads. The button tries to open the system
 * output switcher, and if that fails it shows a notice telling the user to switch the output
 * manually.
 */
package de.talriren.app

import android.content.Context
import android.media.MediaRoute2Info
import android.media.MediaRouter
import android.media.MediaRouter2
import android.media.RouteDiscoveryPreference
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun AudioOutput() {
    val context = LocalContext.current
    // Holds the "Systemausgabe" placeholder until the first route read replaces it.
    val route = remember { mutableStateOf("Systemausgabe") }
    val notice = remember { mutableStateOf<String?>(null) }
    // The effect is keyed on context, so a new context re-registers the callbacks; onDispose
    // unregisters them so they stop writing state once the composable leaves the screen.
    DisposableEffect(context) {
        if (Build.VERSION.SDK_INT >= 30) {
            val router = MediaRouter2.getInstance(context)
            val routeController = object : MediaRouter2.ControllerCallback() {
                override fun onControllerUpdated(controller: MediaRouter2.RoutingController) { updateRouteName(router, route) }
            }
            val discovery = object : MediaRouter2.RouteCallback() {
                override fun onRoutesUpdated(routes: MutableList<MediaRoute2Info>) { updateRouteName(router, route) }
            }
            router.registerControllerCallback(ContextCompat.getMainExecutor(context), routeController)
            // Registers the route callback with no preferred features and active scanning off, so
            // changes to the route list also refresh the label.
            router.registerRouteCallback(
                ContextCompat.getMainExecutor(context),
                discovery,
                RouteDiscoveryPreference.Builder(emptyList(), false).build(),
            )
            // Callbacks fire only on later changes, so the current route is read once here.
            updateRouteName(router, route)
            onDispose {
                router.unregisterControllerCallback(routeController)
                router.unregisterRouteCallback(discovery)
            }
        } else {
            @Suppress("DEPRECATION")
            val router = context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            val routeCallback = object : MediaRouter.SimpleCallback() {
                @Suppress("DEPRECATION")
                override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) { updateLegacyRouteName(router, route) }
                @Suppress("DEPRECATION")
                override fun onRouteChanged(router: MediaRouter, info: MediaRouter.RouteInfo) { updateLegacyRouteName(router, route) }
            }
            @Suppress("DEPRECATION")
            router.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, routeCallback)
            updateLegacyRouteName(router, route)
            onDispose { router.removeCallback(routeCallback) }
        }
    }
    Text("Audioausgabe (Android): ${route.value}")
    TextButton({
        var opened = false
        // showSystemOutputSwitcher is called only on API 34 and up; a RuntimeException is treated
        // as not opened, so the notice appears.
        if (Build.VERSION.SDK_INT >= 34) {
            opened = try {
                MediaRouter2.getInstance(context).showSystemOutputSwitcher()
            } catch (_: RuntimeException) { false }
        }
        notice.value = if (opened) null else "Bitte die Medienausgabe in Androids Medienbenachrichtigung/Schnelleinstellungen öffnen."
    }) { Text("Ausgabe ändern") }
    notice.value?.let { Text(it) }
}

@RequiresApi(30)
private fun updateRouteName(
    router: MediaRouter2,
    route: MutableState<String>,
) {
    // Joins the names of every selected system route, so two routes "A" and "B" show as "A + B";
    // an empty selection gives a blank string, which becomes "Systemausgabe".
    route.value = router.systemController.selectedRoutes.joinToString(" + ") { it.name.toString() }.ifBlank { "Systemausgabe" }
}

@Suppress("DEPRECATION")
private fun updateLegacyRouteName(
    router: MediaRouter,
    route: MutableState<String>,
) {
    // Unlike the API 30 path, this has no blank-name fallback.
    route.value = router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO).name.toString()
}
