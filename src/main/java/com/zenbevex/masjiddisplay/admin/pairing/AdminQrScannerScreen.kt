/*
 * Lets an admin get a TV pairing code, either by scanning a QR code with the back camera or by
 * typing it in, and passes the resulting string to onCodeScanned. AdminQrScannerScreen first
 * settles camera permission into one of three states and asks the system only while the state is
 * CHECKING. It then shows either a manual-entry fallback or the camera viewfinder. The viewfinder
 * binds a CameraX preview and an image analyzer to the caller's lifecycle, sends each frame
 * through scanBarcode, and posts the first decoded text to the main thread. A shared codeScanned
 * flag stops the analyzer after that first code, and a failed camera setup switches the screen to
 * manual input.
 */
package com.zenbevex.masjiddisplay.admin.pairing

import android.Manifest
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

/**
 * Accent fill for the primary "Lanjutkan" buttons and stroke color of the scanner frame;
 * AdminOnAccent is the content color drawn on top of that fill.
 */
private val AdminAccent = Color(0xFF176B45)
private val AdminOnAccent = Color(0xFFFFFFFF)

@Composable
fun AdminQrScannerScreen(
    onCodeScanned: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Seeded from checkSelfPermission when first composed, so an already granted permission never
    // shows the request dialog; remember keeps the state across recompositions so the check is not
    // repeated.
    var permState by remember {
        mutableStateOf(
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) CameraPermState.GRANTED else CameraPermState.CHECKING
        )
    }

    // The result callback is the only place that moves the state out of CHECKING, to GRANTED or
    // DENIED.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        permState = if (granted) CameraPermState.GRANTED else CameraPermState.DENIED
    }

    // The effect reruns whenever permState changes but only acts while it is CHECKING, so once the
    // callback has set GRANTED or DENIED the permission dialog is not launched again.
    LaunchedEffect(permState) {
        if (permState == CameraPermState.CHECKING) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // Every branch receives the same modifier, so the caller's sizing applies to whichever screen
    // is showing.
    when (permState) {
        CameraPermState.CHECKING -> {
            Box(modifier.fillMaxSize().background(Color.Black), Alignment.Center) {
                Text("Meminta izin kamera...", color = Color.White, fontSize = 16.sp)
            }
        }
        // A refused permission leads to manual entry only; the typed code reaches the same
        // onCodeScanned callback that a scanned code would.
        CameraPermState.DENIED -> CameraPermissionDenied(onBack, {}, onCodeScanned, modifier)
        // The composition's lifecycle owner is passed down so the camera use cases are bound to
        // the host's lifecycle rather than to this composable.
        CameraPermState.GRANTED -> CameraViewfinderContent(lifecycleOwner, onCodeScanned, onBack, modifier)
    }
}

@Composable
private fun CameraPermissionDenied(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onCodeScanned: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held only by this screen and separate from the viewfinder's own manualCode.
    var manualCode by remember { mutableStateOf("") }

    Box(modifier.fillMaxSize().background(Color(0xFF111411)), Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Icon(Icons.Default.CameraAlt, null, Modifier.size(64.dp), tint = Color.White.copy(0.5f))
            Text(
                "Izin kamera tidak diberikan",
                color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                "Masukkan kode pairing yang tampil di layar TV secara manual.",
                color = Color.White.copy(0.7f), fontSize = 14.sp, textAlign = TextAlign.Center,
            )

            OutlinedTextField(
                value = manualCode,
                onValueChange = { manualCode = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Masukkan Kode Pairing") },
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
            )
            // Disabled while the text is blank, and onClick checks again before trimming, so input
            // like "  AB12 " is delivered as "AB12".
            Button(
                onClick = { if (manualCode.isNotBlank()) onCodeScanned(manualCode.trim()) },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = manualCode.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = AdminAccent, contentColor = AdminOnAccent),
            ) { Text("Lanjutkan") }
            OutlinedButton(onBack, Modifier.fillMaxWidth()) { Text("Kembali") }
        }
        // Back arrow overlaid top-left on the centered column; it calls the same onBack as the
        // "Kembali" button.
        IconButton(
            onClick = onBack,
            modifier = Modifier.align(Alignment.TopStart).padding(16.dp).size(44.dp)
                .background(Color.Black.copy(0.5f), CircleShape),
        ) { Icon(Icons.Default.ArrowBack, "Kembali", tint = Color.White, modifier = Modifier.size(20.dp)) }
    }
}

@Composable
private fun CameraViewfinderContent(
    lifecycleOwner: LifecycleOwner,
    onCodeScanned: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These two flags pick the layout: the camera and overlay exist only while both are false, and
    // cameraFailed also hides the "Kembali ke Kamera" button in the manual card.
    var showManualInput by remember { mutableStateOf(false) }
    var manualCode by remember { mutableStateOf("") }
    // Set on the analysis thread when a frame decodes; every later frame is closed without
    // decoding, so the analyzer delivers at most one code.
    var codeScanned by remember { mutableStateOf(false) }
    var cameraFailed by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Box(modifier.fillMaxSize().background(Color.Black)) {

        // When this turns false the AndroidView and the dimming overlay leave composition, so
        // manual entry shows on the plain black box.
        if (!showManualInput && !cameraFailed) {
            // Analysis gets its own single thread, so frames are decoded one at a time and off the
            // UI thread.
            val executor = remember { Executors.newSingleThreadExecutor() }
            // Leaving the viewfinder (manual entry, a failed camera or leaving the screen) unbinds
            // the camera and ends the analysis thread, after any bind still queued on the main
            // thread; going back to the camera binds it again in a new factory run.
            DisposableEffect(executor) {
                onDispose {
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                    cameraProviderFuture.addListener({
                        runCatching { cameraProviderFuture.get().unbindAll() }
                        executor.shutdown()
                    }, ContextCompat.getMainExecutor(context))
                }
            }
            // factory runs when the view enters composition, creating the PreviewView and starting
            // the asynchronous CameraX setup.
            AndroidView(
                factory = { ctx ->
                    PreviewView(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // getInstance returns a future; the listener is given the main executor,
                        // so the provider is read and the use cases are bound on the main thread.
                        val cameraProviderFuture = ProcessCameraProvider.getInstance(ctx)
                        cameraProviderFuture.addListener({
                            try {
                                val provider = cameraProviderFuture.get()
                                // The preview renders into this PreviewView's surfaceProvider.
                                val previewUseCase = Preview.Builder().build().also {
                                    it.setSurfaceProvider(surfaceProvider)
                                }
                                // KEEP_ONLY_LATEST drops frames that arrive while a decode is
                                // still running, so slow decodes never build up a queue of stale
                                // frames.
                                val imageAnalysis = ImageAnalysis.Builder()
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .build()
                                // One reader is reused for every frame; scanBarcode resets it
                                // after each attempt.
                                val reader = MultiFormatReader()
                                // Each ImageProxy has to be closed before CameraX delivers the
                                // next frame; both paths below close it exactly once.
                                imageAnalysis.setAnalyzer(executor) { imageProxy ->
                                    if (!codeScanned) {
                                        val code = scanBarcode(imageProxy, reader)
                                        if (code != null) {
                                            codeScanned = true
                                            // Closed before posting, and the early return skips
                                            // the close at the bottom so the frame is not closed
                                            // twice.
                                            imageProxy.close()
                                            // Posted to the main executor so the caller's callback
                                            // runs on the main thread instead of the analysis
                                            // thread.
                                            ContextCompat.getMainExecutor(ctx).execute {
                                                onCodeScanned(code)
                                            }
                                            return@setAnalyzer
                                        }
                                    }
                                    imageProxy.close()
                                }
                                // Clears any use cases still bound on the process-wide provider,
                                // for example from an earlier factory run, before binding preview
                                // and analysis to the back camera.
                                provider.unbindAll()
                                provider.bindToLifecycle(
                                    lifecycleOwner,
                                    CameraSelector.DEFAULT_BACK_CAMERA,
                                    previewUseCase,
                                    imageAnalysis,
                                )
                            } catch (e: Exception) {
                                // Any failure to obtain the provider or bind the camera ends here;
                                // both flags are set on the main thread, which switches the screen
                                // to manual entry without the camera return button.
                                ContextCompat.getMainExecutor(ctx).execute {
                                    cameraFailed = true
                                    showManualInput = true
                                }
                            }
                        }, ContextCompat.getMainExecutor(ctx))
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )

            // Scanner overlay frame
            Canvas(Modifier.fillMaxSize()) {
                // The frame side is 65% of the width, capped at 360dp. At 1080px wide and density
                // 3, 65% is 702px and the cap is 1080px, so the side is 702 and cx = (1080 - 702)
                // / 2 = 189.
                val frameSize = (size.width * 0.65f).coerceAtMost(360.dp.toPx())
                val cx = (size.width - frameSize) / 2f
                // Dividing by 2.2 instead of 2 lifts the frame above center: with a height of 2340
                // and a side of 702, cy is 1638 / 2.2 ≈ 744.5 instead of 819.
                val cy = (size.height - frameSize) / 2.2f
                // The whole canvas is dimmed first; the Clear-blended rounded square drawn next
                // erases that dimming inside the frame so the preview shows through.
                drawRect(Color.Black.copy(0.55f), size = size)
                // Cutout the scan area
                drawRoundRect(
                    Color.Transparent,
                    topLeft = Offset(cx, cy),
                    size = Size(frameSize, frameSize),
                    cornerRadius = CornerRadius(20.dp.toPx()),
                    blendMode = BlendMode.Clear,
                )
                // Accent outline drawn over the cleared square with the same corner radius.
                drawRoundRect(
                    AdminAccent,
                    topLeft = Offset(cx, cy),
                    size = Size(frameSize, frameSize),
                    cornerRadius = CornerRadius(20.dp.toPx()),
                    style = Stroke(width = 3.dp.toPx()),
                )
            }
        }

        // Top bar
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 40.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The top-bar back button is shown in both camera and manual modes.
            IconButton(onBack, modifier = Modifier.size(44.dp)
                .background(Color.Black.copy(0.5f), CircleShape)) {
                Icon(Icons.Default.ArrowBack, null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            Spacer(Modifier.size(16.dp))
            // The title follows showManualInput.
            Text(
                if (showManualInput) "Masukkan Kode Pairing" else "Pindai QR Display TV",
                color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold,
            )
        }

        // Bottom
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // In camera mode the bottom area shows the prompt and a button that switches to manual
            // entry.
            if (!showManualInput) {
                Text(
                    if (cameraFailed) "Kamera tidak tersedia di perangkat ini. Gunakan kode manual."
                    else "Arahkan kamera ke QR Code yang tampil di layar TV",
                    color = Color.White.copy(0.9f), fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp))
                // Setting showManualInput removes the AndroidView from composition.
                Button(
                    onClick = { showManualInput = true },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White.copy(0.25f), contentColor = Color.White,
                    ),
                ) { Text("Atau masukkan kode pairing manual") }
            } else {
                Card(
                    Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1E2520)),
                ) {
                    Column(Modifier.padding(20.dp)) {
                        Text("Kode Pairing TV", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(
                            "Kode ini tampil di pojok layar TV saat QR ditampilkan.",
                            color = Color.White.copy(0.6f), fontSize = 13.sp,
                        )
                        Spacer(Modifier.height(12.dp))
                        OutlinedTextField(
                            value = manualCode, onValueChange = { manualCode = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("Masukkan Kode Pairing") },
                            singleLine = true, shape = RoundedCornerShape(8.dp),
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp), Alignment.Top) {
                            // Returning to the camera is offered only when camera setup has not
                            // failed; going back recomposes the AndroidView and reruns its
                            // factory.
                            if (!cameraFailed) {
                                OutlinedButton(
                                    onClick = { showManualInput = false }, modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(8.dp),
                                ) { Text("Kembali ke Kamera") }
                            }
                            // Same blank check and trim as the permission-denied screen.
                            Button(
                                onClick = { if (manualCode.isNotBlank()) onCodeScanned(manualCode.trim()) },
                                modifier = Modifier.weight(1f), enabled = manualCode.isNotBlank(),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = AdminAccent, contentColor = AdminOnAccent),
                            ) { Text("Lanjutkan") }
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Decodes one camera frame. It copies the frame's first plane into a byte array and wraps it as a
 * full-frame luminance source. It then binarizes the source with HybridBinarizer and runs the
 * shared reader over it. It returns the decoded text, or null when there is no plane or nothing
 * decodes.
 */
private fun scanBarcode(imageProxy: ImageProxy, reader: MultiFormatReader): String? {
    // Only the first plane is read, because the ZXing luminance source works on brightness bytes
    // alone.
    val plane = imageProxy.planes.firstOrNull() ?: return null
    val buffer = plane.buffer
    // The array is sized to the buffer's unread bytes, and get copies them while advancing the
    // buffer's position.
    val data = ByteArray(buffer.remaining())
    buffer.get(data)
    return try {
        // Rows lie rowStride bytes apart, which may be more than the width. The crop rectangle
        // covers the whole frame from (0,0) to width×height, and false means the image is not
        // mirrored horizontally.
        val source = PlanarYUVLuminanceSource(
            data, plane.rowStride, imageProxy.height,
            0, 0, imageProxy.width, imageProxy.height, false,
        )
        // decodeWithState keeps the reader's existing setup between frames. Any decode failure,
        // including finding no code, returns null, and reset in finally clears the reader state
        // before the next frame.
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (_: Exception) { null } finally { reader.reset() }
}
