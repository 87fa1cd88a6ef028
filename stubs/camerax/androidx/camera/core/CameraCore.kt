/*
 * Stand-in for CameraX's androidx.camera.core use cases, which no registry here serves: only the
 * members that AdminQrScannerScreen calls. ProcessCameraProvider (stubs/camerax) feeds the frames.
 */
package androidx.camera.core

import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** Something bound to the camera: a [Preview] or an [ImageAnalysis]. */
abstract class UseCase

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

/** The viewfinder use case; the stand-in camera draws nothing into it. */
class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

/** A camera frame: one plane of luminance bytes, width × height, row after row, rowStride apart. */
interface ImageProxy : AutoCloseable {
    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
    }

    val planes: Array<PlaneProxy>
    val width: Int
    val height: Int
    override fun close()
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    internal var analyzer: Analyzer? = null
    internal var executor: Executor? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    class Builder {
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        /** The only strategy: a frame is dropped while the analyzer still holds the last one. */
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
