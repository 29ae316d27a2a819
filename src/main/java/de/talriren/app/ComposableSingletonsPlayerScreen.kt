/* ktlint-disable */
@file:Suppress(
    "CanBeVal",
    "MagicNumber",
    "MaxLineLength",
    "NnRedundantTypeDeclarations",
    "ParameterNaming",
    "PropertyNaming",
    "TrailingCommaOnCallSite",
    "TrailingCommaOnDeclarationSite",
)

package de.talriren.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds reusable Compose content lambdas for the player screen, each stored once in an internal
 * property so that callers pass the same instance on every recomposition instead of building a new
 * lambda. The lambdas with no receiver draw one Material icon, tinted with PlayerAcid except for
 * the close icon, and carry a German content description for accessibility. The RowScope lambdas
 * draw only a text label.
 */
object ComposableSingletonsPlayerScreenKt {
  internal val nextIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Filled.SkipNext, "Nächster Titel", tint = PlayerAcid)
  }

  internal val closePlayerIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Filled.ExpandMore, "Player schließen", tint = PlayerAcid)
  }

  internal val showQueueIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.AutoMirrored.Filled.QueueMusic, "Warteschlange anzeigen", tint = PlayerAcid)
  }

  /**
   * The RowScope receiver lets this lambda fill slots that lay their content out in a row, such as
   * a Material3 Button's content.
   */
  internal val clearQueueLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Warteschlange leeren und stoppen")
  }

  internal val removeTrackIcon: @Composable () -> Unit = @Composable {
    // No tint is passed here, so Material3 Icon falls back to the surrounding LocalContentColor
    // rather than PlayerAcid.
    Icon(Icons.Filled.Close, "Titel entfernen")
  }

  internal val moveUpLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Nach oben")
  }

  internal val moveDownLabel: @Composable RowScope.() -> Unit = @Composable {
    Text("Nach unten")
  }

  internal val previousIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Filled.SkipPrevious, "Vorheriger Titel", tint = PlayerAcid)
  }

  /**
   * Draws the same icon and description as nextIcon, but as a separate property it is a distinct
   * instance.
   */
  internal val secondNextIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Filled.SkipNext, "Nächster Titel", tint = PlayerAcid)
  }
}
