/*
 * Stand-in for Flutter's renderer, which is not rebuilt here: it holds only the static flag that
 * forces SurfaceTexture-backed surface producers.
 */
package io.flutter.embedding.engine.renderer

class FlutterRenderer {
    companion object {
        @JvmField var debugForceSurfaceProducerGlTextures: Boolean = false
    }
}
