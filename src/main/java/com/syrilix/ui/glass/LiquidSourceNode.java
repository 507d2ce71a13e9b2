package com.syrilix.ui.glass;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.ui.Modifier$Node;
import androidx.compose.ui.graphics.layer.GraphicsLayer;
import androidx.compose.ui.node.DrawModifierNode;
import androidx.compose.ui.node.GlobalPositionAwareModifierNode;
import androidx.compose.ui.node.LayoutNodeDrawScope;
import androidx.compose.ui.node.NodeCoordinator;
import androidx.compose.ui.node.Snake;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DpKt;

import com.syrilix.ui.home.HomeScreenKt$$ExternalSyntheticLambda58;

import kotlin.ResultKt;

/** Records this subtree into the state's source layer after drawing it. It does not auto-invalidate,
 * so it redraws only when something invalidates it. */
public final class LiquidSourceNode extends Modifier$Node implements DrawModifierNode, GlobalPositionAwareModifierNode {
    public GlassState state;

    @Override
    public final boolean getShouldAutoInvalidate() {
        return false;
    }

    @Override
    public final void onAttach() {
        // A layer that is already set is reused and left unowned; only a layer created here is
        // marked for release.
        if ((GraphicsLayer) state.layer$delegate.getValue() == null) {
            GraphicsLayer layer = ((AndroidComposeView) Snake.requireOwner(this)).getGraphicsContext()
                    .createGraphicsLayer();
            state.layer$delegate.setValue(layer);
            state.ownsLayer = true;
        }
    }

    @Override
    public final void onDetach() {
        // Frees the layer this node created so it does not outlive the node.
        release(state);
    }

    @Override
    public final void onGloballyPositioned(NodeCoordinator coordinates) {
        // Coordinates are stored only while attached.
        if (coordinates.getTail().isAttached) {
            state.sourceCoords$delegate.setValue(coordinates);
        }
    }

    // A failure while recording into the layer is reported instead of being thrown out of the draw pass.
    @Override
    public final void draw(LayoutNodeDrawScope scope) {
        // Content is drawn first, so the subtree shows even with no layer or a failed recording.
        scope.drawContent();
        GraphicsLayer gl = (GraphicsLayer) state.layer$delegate.getValue();
        if (gl == null) {
            return;
        }
        try {
            Density density = Snake.requireLayoutNode(this).density;
            // Re-recorded on every draw at the canvas size.
            scope.record_JVtK1S4(DpKt.toIntSize_uvyYCjk(scope.canvasDrawScope.getSize_NH_jbRc()), gl,
                    new HomeScreenKt$$ExternalSyntheticLambda58(density, 5, scope));
        } catch (Throwable e) {
            GlassEngine.report(e);
        }
    }

    /** Frees the owned layer and clears the source coordinates. */
    public final void release(GlassState state) {
        // Cleared even when the layer is not owned.
        state.sourceCoords$delegate.setValue(null);
        if (state.ownsLayer) {
            ParcelableSnapshotMutableState layerState = state.layer$delegate;
            GraphicsLayer ly = (GraphicsLayer) layerState.getValue();
            if (ly != null) {
                try {
                    ((AndroidComposeView) Snake.requireOwner(this)).getGraphicsContext().releaseGraphicsLayer(ly);
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
            layerState.setValue(null);
            state.ownsLayer = false;
        }
    }
}
