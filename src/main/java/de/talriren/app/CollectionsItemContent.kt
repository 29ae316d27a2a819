/*
 * Draws one entry of a playlist's song list inside a lazy list. The item at the given index is
 * cast to PlaylistSongView and shown as a SavedSongRow with a play callback. Below it sit a row of
 * move up, move down and remove buttons, a replace button only when the song has no track, and a
 * divider. Each callback object is kept in the composer's remembered slots and rebuilt only when
 * the inputs it captures change. The replace action shares the replaceId and picker states with
 * the rest of the screen, and the whole body is skipped when scope and index are reported
 * unchanged.
 */
package de.talriren.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider_9IZ8Weo
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

/**
 * Holds everything one row needs: the lazy list's items, the playlist and its state for the edit
 * actions, the available tracks for playback, and the two shared states that the replace button
 * writes to.
 */
internal class CollectionsItemContent(
    private val items: List<Any?>,
    private val libraryReady: Boolean,
    private val playlist: PlaylistView,
    private val onPlay: (Int, PlaylistSongView) -> Unit,
    private val available: List<MusicTrack>,
    private val canRead: Boolean,
    private val state: CollectionsState,
    private val collectionsView: CollectionsView,
    private val replaceId: MutableState<Long?>,
    private val picker: MutableState<PlaylistSongView?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Each call emits a Column node holding the song row, a nested Row node of buttons, an
     * optional replace button and a divider, in that order, so the slot table lines up between
     * recompositions.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        // The two lowest bit groups describe the parameters: bits 0x6 for scope and 0x30 for
        // index; 0x4 or 0x20 mean changed, 0x2 or 0x10 mean unchanged.
        var dirty = changed
        // A zero group means the caller gave no information, so the composer is asked whether
        // scope differs from the value stored last time.
        if (changed and 0x6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        // Same rule for index: for example changed 0 with an index moving from 3 to 4 sets 0x20,
        // and an index still at 3 sets 0x10.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // The body runs unless the masked bits equal 0x92 with bit 0x1 clear; otherwise
        // skipToGroupEnd keeps the previously emitted nodes.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // The cast throws if the list holds anything other than PlaylistSongView at this
            // index.
            val item = items[index] as PlaylistSongView
            // This replace group is closed by the endReplaceGroup just before the trace ends,
            // wrapping the whole row.
            composer.startReplaceGroup(461489988)
            sourceInformation(composer, "CN(index,item)*120@8656L1814:CollectionsScreen.kt#k8x8t7")
            sourceInformationMarkerStart(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            val columnMod = Modifier
            val columnPolicy = columnMeasurePolicy(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                composer,
                0,
            )
            sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            // The key hash, locals and materialized modifier are read before the node starts,
            // because they describe the position in the composition where the node is placed.
            val columnKeyHash = currentCompositeKeyHashCode(composer, 0).hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = materializeModifier(composer, columnMod)
            val columnFactory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
            // Fails at once if the composer is not driving a UI node tree.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first insertion a new layout node is built, otherwise the node from the previous
            // composition is reused, and the following setters update it.
            if (composer.inserting) {
                composer.createNode(columnFactory)
            } else {
                composer.useNode()
            }
            // The node receives its measure policy, composition locals, key hash and modifier; the
            // modifier comes last.
            Updater.constructor_impl(composer)
            Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl(composer, columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, columnMaterialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
            ColumnScopeInstance
            sourceInformationMarkerStart(composer, -480999483, "C122@8764L224,125@9000L624,121@8689L936,132@9650L568,138@10429L19:CollectionsScreen.kt#k8x8t7")
            sourceInformationMarkerStart(composer, -1678083233, "CC(remember):CollectionsScreen.kt#9igjgp")
            // The index counts as changed when the caller flagged it, otherwise the composer is asked
            val playInvalid = composer.changedInstance(item) or composer.changedInstance(playlist) or
                (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index) || (dirty and 0x30) == 32) or
                composer.changed(onPlay) or composer.changedInstance(available)
            // On first composition rememberedValue returns Composer.Empty, so the action is always
            // built once, and later only when the item, playlist, index, onPlay or available
            // changes.
            var playAction = composer.rememberedValue()
            if (playInvalid || playAction === Composer.Empty) {
                playAction = PlaySongAction(item, playlist, index, onPlay, available)
                composer.updateRememberedValue(playAction)
            }
            // The same remembered instance is passed on every recomposition while its inputs stay
            // equal, so SavedSongRow does not see a new callback.
            val onPlayClick = playAction as () -> Unit
            sourceInformationMarkerEnd(composer)
            // The actions slot is a lambda remembered under a fixed key and built from state,
            // item, collectionsView and libraryReady.
            SavedSongRow(
                song = item.song,
                isCurrent = libraryReady,
                onPlay = onPlayClick,
                actions = rememberComposableLambda(1977566445, true, SongRowContent(state, item, collectionsView, libraryReady), composer, 54),
                composer,
                SavedSongView.stable or 0xc00,
            )
            // The button row is a second layout node nested inside the column, set up the same way
            // as the column above.
            sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val rowViewMod = Modifier
            val rowViewPolicy = rowMeasurePolicy(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                composer,
                0,
            )
            sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            val rowKeyHash = currentCompositeKeyHashCode(composer, 0).hashCode()
            val rowLocals = composer.currentCompositionLocalMap
            val rowMaterialized = materializeModifier(composer, rowViewMod)
            val rowFactory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            Updater.constructor_impl(composer)
            Updater.set_impl(composer, rowViewPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl(composer, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, rowMaterialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            RowScopeInstance
            sourceInformationMarkerStart(composer, 936849636, "C133@9705L90,133@9684L150,134@9884L90,134@9863L175,135@10088L81,135@10067L125:CollectionsScreen.kt#k8x8t7")
            sourceInformationMarkerStart(composer, -939610115, "CC(remember):CollectionsScreen.kt#9igjgp")
            // Worked index test: with dirty bits 0x20 the xor gives 0x10, not above 32, and the
            // second test sees 32, so the index counts as changed; with 0x10 the xor gives 32 and
            // the second test fails, so nothing is asked; a caller bit of 0x40 gives 0x70, which
            // asks the composer.
            val moveUpInvalid = composer.changed(state) or composer.changedInstance(playlist) or
                composer.changedInstance(item) or
                (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index) || (dirty and 0x30) == 32)
            var moveUpAction = composer.rememberedValue()
            if (moveUpInvalid || moveUpAction === Composer.Empty) {
                // Rebuilt whenever state, playlist, item or index changes, so a click uses the
                // row's current position.
                moveUpAction = MoveUpAction(state, playlist, item, index)
                composer.updateRememberedValue(moveUpAction)
            }
            val onMoveUp = moveUpAction as () -> Unit
            sourceInformationMarkerEnd(composer)
            TextButton(
                onClick = onMoveUp,
                modifier = null,
                enabled = index > 0,
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = `ComposableSingletons$CollectionsScreenKt`.lambda_1882886912,
                composer,
                805306368,
                506,
            )
            sourceInformationMarkerStart(composer, -939604387, "CC(remember):CollectionsScreen.kt#9igjgp")
            val moveDownInvalid = composer.changed(state) or composer.changedInstance(playlist) or
                composer.changedInstance(item) or
                (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index) || (dirty and 0x30) == 32)
            var moveDownAction = composer.rememberedValue()
            if (moveDownInvalid || moveDownAction === Composer.Empty) {
                // Captures the same inputs as move up, under its own remembered slot.
                moveDownAction = MoveDownAction(state, playlist, item, index)
                composer.updateRememberedValue(moveDownAction)
            }
            val onMoveDown = moveDownAction as () -> Unit
            sourceInformationMarkerEnd(composer)
            TextButton(
                onClick = onMoveDown,
                modifier = null,
                enabled = index < playlist.songs.lastIndex,
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = `ComposableSingletons$CollectionsScreenKt`.lambda_139135799,
                composer,
                805306368,
                506,
            )
            sourceInformationMarkerStart(composer, -939597868, "CC(remember):CollectionsScreen.kt#9igjgp")
            // Removal does not capture the index, so a changed position alone does not rebuild
            // this action.
            val removeInvalid = composer.changed(state) or composer.changedInstance(playlist) or
                composer.changedInstance(item)
            var removeAction = composer.rememberedValue()
            if (removeInvalid || removeAction === Composer.Empty) {
                removeAction = RemoveSongAction(state, playlist, item)
                composer.updateRememberedValue(removeAction)
            }
            val onRemove = removeAction as () -> Unit
            sourceInformationMarkerEnd(composer)
            // The default mask 510 includes enabled, so the button uses its default there
            TextButton(
                onClick = onRemove,
                modifier = null,
                enabled = false,
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = `ComposableSingletons$CollectionsScreenKt`.lambda_1260310216,
                composer,
                805306368,
                510,
            )
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // Closes the Row node opened by startReusableNode above, followed by the Row and
            // Layout marker ends.
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // The replace button is offered only for songs without a track; each branch opens its
            // own replace group, so the button's slots are not confused with an empty branch.
            if (item.song.track == null) {
                composer.startReplaceGroup(-1678035069)
                sourceInformation(composer, "137@10293L44,137@10272L132")
                sourceInformationMarkerStart(composer, -1678034485, "CC(remember):CollectionsScreen.kt#9igjgp")
                // Only a new item instance rebuilds the action; replaceId and picker are passed as
                // the same state holders each time.
                val replaceInvalid = composer.changedInstance(item)
                var replaceAction = composer.rememberedValue()
                if (replaceInvalid || replaceAction === Composer.Empty) {
                    // A click hands the item to the shared replaceId and picker states instead of
                    // changing the playlist here.
                    replaceAction = ReplaceSongAction(item, replaceId, picker)
                    composer.updateRememberedValue(replaceAction)
                }
                val onReplace = replaceAction as () -> Unit
                sourceInformationMarkerEnd(composer)
                TextButton(
                    onClick = onReplace,
                    modifier = null,
                    enabled = libraryReady && canRead,
                    shape = null,
                    colors = null,
                    elevation = null,
                    border = null,
                    contentPadding = null,
                    interactionSource = null,
                    content = `ComposableSingletons$CollectionsScreenKt`.lambda_566212873,
                    composer,
                    805306368,
                    506,
                )
            } else {
                // The else branch opens an empty group, so the endReplaceGroup below matches in
                // both paths.
                composer.startReplaceGroup(-479352733)
            }
            composer.endReplaceGroup()
            // The default mask 7 leaves modifier, thickness and color at their defaults.
            HorizontalDivider_9IZ8Weo(
                modifier = null,
                thickness = 0.0f,
                color = 0L,
                composer,
                0,
                7,
            )
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // Closes the outer Column node, followed by its marker ends.
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // Matches the startReplaceGroup opened right after the cast.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when both parameters are known unchanged, so the stored row is reused
            // without running the body.
            composer.skipToGroupEnd()
        }
    }
}
