/*
 * Stand-in for CameraX's ProcessCameraProvider, which no registry here serves; the camera is a
 * device. The system property camerax.stub.frame names the picture that stands in front of the
 * camera now: once bound, its luminance is fed a few times a second as frames to every bound
 * ImageAnalysis analyzer, on the analyzer's executor, until unbindAll or the lifecycle ends. Each
 * row is padded to a multiple of 64 bytes, as camera hardware commonly does. Without the property
 * there is no camera, and bindToLifecycle throws.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO

class ProcessCameraProvider private constructor() {
    private var feeder: ScheduledExecutorService? = null

    @Synchronized
    fun unbindAll() {
        feeder?.shutdownNow()
        feeder = null
    }

    @Synchronized
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) {
        capture()
        val analyses = useCases.filterIsInstance<ImageAnalysis>()
        val busy = analyses.associateWith { AtomicBoolean(false) }
        unbindAll()
        feeder = Executors.newSingleThreadScheduledExecutor().also { timer ->
            timer.scheduleAtFixedRate({
                // The picture is looked at again for every frame; one that can't be read gives none.
                val picture = runCatching { capture() }.getOrNull() ?: return@scheduleAtFixedRate
                for (analysis in analyses) {
                    val analyzer = analysis.analyzer ?: continue
                    val executor = analysis.executor ?: continue
                    // Keep only the latest: no new frame while the analyzer holds the last one.
                    if (!busy.getValue(analysis).compareAndSet(false, true)) continue
                    executor.execute { analyzer.analyze(Frame(picture, busy.getValue(analysis))) }
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
        }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) unbindAll()
        })
    }

    private class Picture(val luminance: ByteArray, val width: Int, val height: Int, val rowStride: Int)

    private fun capture(): Picture {
        val path = System.getProperty(FRAME_PROPERTY)
            ?: throw IllegalStateException("No camera on this device")
        val picture = ImageIO.read(File(path)) ?: throw IllegalStateException("Unreadable frame $path")
        val rowStride = (picture.width + ROW_ALIGNMENT - 1) / ROW_ALIGNMENT * ROW_ALIGNMENT
        val luminance = ByteArray(rowStride * picture.height)
        for (y in 0 until picture.height) for (x in 0 until picture.width) {
            val rgb = picture.getRGB(x, y)
            val lum = (299 * (rgb shr 16 and 0xFF) + 587 * (rgb shr 8 and 0xFF) + 114 * (rgb and 0xFF)) / 1000
            luminance[y * rowStride + x] = lum.toByte()
        }
        return Picture(luminance, picture.width, picture.height, rowStride)
    }

    private class Frame(private val picture: Picture, private val busy: AtomicBoolean) : ImageProxy {
        override val width get() = picture.width
        override val height get() = picture.height
        override val planes: Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override val buffer: ByteBuffer = ByteBuffer.wrap(picture.luminance).asReadOnlyBuffer()
            override val rowStride get() = picture.rowStride
        })

        override fun close() = busy.set(false)
    }

    companion object {
        const val FRAME_PROPERTY = "camerax.stub.frame"
        private const val FRAME_INTERVAL_MS = 200L
        private const val ROW_ALIGNMENT = 64
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instance)
    }
}
