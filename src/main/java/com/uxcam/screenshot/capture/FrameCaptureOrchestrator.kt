/*
 * Captures one frame of an activity. It fills in missing target dimensions, picks a pipeline,
 * takes pooled resources and runs the primary capture under a timeout; on failure or timeout it
 * retries once with the legacy draw pipeline at capped dimensions. A successful frame then gets
 * Flutter occlusions and optional occlusion processing. The resources carried in the outcome are
 * released either fully or with the bitmap kept, and a kept bitmap is marked as pooled before the
 * frame is handed over with ownership transferred. The resource manager is the shared state:
 * originals are released only once a fallback has replaced them.
 */
package com.uxcam.screenshot.capture

import com.uxcam.screenshot.capture.di.FrameCaptureModule
import com.uxcam.screenshot.capture.pipelines.LegacyDrawCapturePipeline
import com.uxcam.screenshot.capture.pipelines.PixelCopyCapturePipeline
import com.uxcam.screenshot.di.ScreenshotModule
import com.uxcam.screenshot.occlusion.OcclusionDecisionRepository
import com.uxcam.screenshot.viewocclusion.SensitiveViewRegistry
import com.uxcam.screenshot.viewocclusion.SensitiveViewScanner
import com.uxcam.screenshot.viewocclusion.WebViewOcclusionScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class FrameCaptureOrchestrator(
    private val deviceCapabilities: FrameCaptureDeviceCapabilities,
    private val pipelineSelector: CapturePipelineSelector,
    private val resourceManager: ResourcePoolManager,
    private val telemetry: FrameCaptureTelemetry,
    private val config: OrchestratorConfig = OrchestratorConfig(),
    private val occlusionProcessor: OcclusionProcessor? = null,
    private val sensitiveViewScanner: SensitiveViewScanner? = null,
    private val sensitiveViewRegistry: SensitiveViewRegistry? = null,
    private val occlusionDecisionRepository: OcclusionDecisionRepository? = null,
    private val webViewOcclusionScanner: WebViewOcclusionScanner? = null,
) {
    companion object {
        private const val TAG = "FrameCaptureOrch"
    }

    /**
     * Holds the optional occlusion collaborators so a snapshot provider can be built for each
     * capture.
     */
    private val snapshotProviderFactory =
        SnapshotProviderFactory(
            occlusionProcessor,
            sensitiveViewScanner,
            sensitiveViewRegistry,
            occlusionDecisionRepository,
            webViewOcclusionScanner,
        )

    /**
     * The delegate is passed as a lambda, so ScreenshotModule is read only when the bridge invokes
     * it, not when the orchestrator is built.
     */
    private val flutterOcclusionBridge =
        FlutterOcclusionBridge({
            ScreenshotModule.instance.flutterDelegate
        })

    /**
     * Carries the resources and request that were actually used alongside the result, so
     * captureFrame releases the right set even after a fallback swapped them.
     */
    data class CaptureOutcome(
        val result: Result<CapturedFrame>,
        val resources: CaptureResources,
        val method: CaptureMethod,
        val request: FrameCaptureRequest,
    )

    /**
     * Returns the frame unchanged when the flag is off, when the bridge yields an empty list, or
     * when the bridge throws; otherwise it returns a copy holding the occlusions.
     */
    private suspend fun attachFlutterOcclusions(frame: CapturedFrame): CapturedFrame {
        if (!FrameCaptureFeatureFlags.isEnabled("flutter_delegate_occlusion")) {
            return frame
        }
        return try {
            val occlusions = flutterOcclusionBridge.requestOcclusionsIfAvailable(frame.bitmap, frame.timestamp)
            if (occlusions.isNotEmpty()) {
                frame.copy(occlusions = occlusions)
            } else {
                frame
            }
        } catch (_: Exception) {
            // Keep the frame without Flutter occlusions on failure.
            frame
        }
    }

    /**
     * Compares by identity, so the request is copied only when a different provider is given; a
     * null provider leaves the request as it is.
     */
    fun attachSnapshotProvider(
        request: FrameCaptureRequest,
        provider: OcclusionSnapshotProvider?,
    ): FrameCaptureRequest =
        if (provider != null && request.occlusionSnapshotProvider !== provider) {
            request.copy(occlusionSnapshotProvider = provider)
        } else {
            request
        }

    /**
     * A new provider is built on every call, and config.enableOcclusionProcessing is passed
     * through to the factory.
     */
    private fun buildSnapshotProvider(): OcclusionSnapshotProvider =
        snapshotProviderFactory.create(config.enableOcclusionProcessing)

    private fun createFallbackPipeline(): FrameCapturePipeline = LegacyDrawCapturePipeline(telemetry)

    /**
     * Any pipeline type other than pixel copy is reported as LEGACY_DRAW.
     */
    fun determineCaptureMethod(pipeline: FrameCapturePipeline): CaptureMethod =
        when (pipeline) {
            is PixelCopyCapturePipeline -> CaptureMethod.PIXEL_COPY
            is LegacyDrawCapturePipeline -> CaptureMethod.LEGACY_DRAW
            else -> CaptureMethod.LEGACY_DRAW
        }

    private fun enrichRequest(request: FrameCaptureRequest): FrameCaptureRequest {
        val req = request.requirements
        // The request is returned as is only when both dimensions are positive.
        if (req.width > 0 && req.height > 0) return request

        // Only the non-positive side is replaced, e.g. width 0 and height 1200 on a 1080x2400
        // display gives 1080x1200.
        val displayMetrics = request.activity.resources.displayMetrics
        val fallbackWidth = if (req.width > 0) req.width else displayMetrics.widthPixels
        val fallbackHeight = if (req.height > 0) req.height else displayMetrics.heightPixels

        return request.copy(
            requirements =
                req.copy(
                    width = fallbackWidth,
                    height = fallbackHeight,
                ),
        )
    }

    private suspend fun tryFallbackCapture(
        originalRequest: FrameCaptureRequest,
        originalResources: CaptureResources,
        originalError: Exception,
        originalPipeline: FrameCapturePipeline,
        snapshotProvider: OcclusionSnapshotProvider?,
    ): CaptureOutcome {
        // With fallback disabled, the original error and the untouched original resources go back,
        // so captureFrame releases those.
        if (!config.enableFallback) {
            return CaptureOutcome(
                Result.failure(originalError),
                originalResources,
                determineCaptureMethod(originalPipeline),
                originalRequest,
            )
        }

        // Marks a frame start again before the second attempt, as captureFrame does before the
        // primary one.
        if (FrameCaptureFeatureFlags.isEnabled("flutter_delegate_occlusion")) {
            flutterOcclusionBridge.markFrameStartIfNeeded()
        }

        // Each side is capped separately, e.g. a width of 1440 with a fallbackMaxWidth of 720
        // becomes 720, while a smaller side is kept.
        val fallbackRequest =
            originalRequest.copy(
                requirements =
                    originalRequest.requirements.copy(
                        width = minOf(originalRequest.requirements.width, config.fallbackMaxWidth),
                        height = minOf(originalRequest.requirements.height, config.fallbackMaxHeight),
                    ),
            )

        val fallbackResources =
            try {
                resourceManager.acquireResources(fallbackRequest.requirements)
            } catch (e: Exception) {
                // When fallback resources can't be had, the outcome keeps the original resources,
                // which are still held here, and wraps both errors.
                telemetry.recordCaptureFailure(CaptureMethod.LEGACY_DRAW, e, isFallback = true)
                return CaptureOutcome(
                    Result.failure(
                        CaptureFailedException(
                            "Failed to acquire fallback resources",
                            originalError,
                            e,
                        ),
                    ),
                    originalResources,
                    determineCaptureMethod(originalPipeline),
                    originalRequest,
                )
            }

        // The originals are released only after the fallback resources were acquired, so every
        // returned outcome names a set that is still held.
        resourceManager.releaseResources(originalResources)

        val fallbackPipelineForUse = createFallbackPipeline()
        telemetry.recordFallback(
            determineCaptureMethod(originalPipeline),
            CaptureMethod.LEGACY_DRAW,
            "Primary capture failed: ${originalError.message}",
        )

        val fallbackRequestWithProvider = attachSnapshotProvider(fallbackRequest, snapshotProvider)

        return try {
            // The timeout covers only the legacy pipeline call; its TimeoutCancellationException
            // lands in the generic catch below.
            withTimeout(config.fallbackTimeoutMs) {
                CaptureOutcome(
                    fallbackPipelineForUse.captureFrame(fallbackRequestWithProvider, fallbackResources),
                    fallbackResources,
                    CaptureMethod.LEGACY_DRAW,
                    fallbackRequestWithProvider,
                )
            }
        } catch (e: Exception) {
            telemetry.recordCaptureFailure(CaptureMethod.LEGACY_DRAW, e, isFallback = true)
            // The outcome names the fallback resources, so captureFrame releases them in its
            // failure branch.
            CaptureOutcome(
                Result.failure(
                    CaptureFailedException(
                        "Both primary and fallback capture failed",
                        originalError,
                        e,
                    ),
                ),
                fallbackResources,
                CaptureMethod.LEGACY_DRAW,
                fallbackRequestWithProvider,
            )
        }
    }

    suspend fun captureFrame(request: FrameCaptureRequest): Result<CapturedFrame> =
        withContext(Dispatchers.Default) {
            val captureTimer: CaptureTimer = telemetry.startCaptureTimer()

            if (FrameCaptureFeatureFlags.isEnabled("flutter_delegate_occlusion")) {
                flutterOcclusionBridge.markFrameStartIfNeeded()
            }

            try {
                val enrichedRequest = enrichRequest(request)
                val pipeline = pipelineSelector.selectOptimalPipeline(enrichedRequest)
                val resources = resourceManager.acquireResources(enrichedRequest.requirements)
                val snapshotProviderForRequest = buildSnapshotProvider()

                val captureResult =
                    try {
                        withTimeout(config.captureTimeoutMs) {
                            val effectiveRequest = attachSnapshotProvider(enrichedRequest, snapshotProviderForRequest)
                            val primaryResult = pipeline.captureFrame(effectiveRequest, resources)
                            // A failed Result is rethrown so it reaches the catches below and
                            // triggers the fallback; a Throwable that is not an Exception is
                            // wrapped.
                            primaryResult.exceptionOrNull()?.let { throw it as? Exception ?: Exception(it) }
                            CaptureOutcome(
                                primaryResult,
                                resources,
                                determineCaptureMethod(pipeline),
                                effectiveRequest,
                            )
                        }
                    } catch (e: TimeoutCancellationException) {
                        // The recorded error is a new timeout exception carrying the configured
                        // limit, while the raw cancellation is what the fallback receives as the
                        // original error.
                        telemetry.recordCaptureFailure(
                            determineCaptureMethod(pipeline),
                            CaptureTimeoutException("Capture timed out after ${config.captureTimeoutMs}ms"),
                            isFallback = false,
                        )
                        tryFallbackCapture(
                            enrichedRequest,
                            resources,
                            e,
                            pipeline,
                            snapshotProviderForRequest,
                        )
                    } catch (e: Exception) {
                        telemetry.recordCaptureFailure(determineCaptureMethod(pipeline), e, isFallback = false)
                        tryFallbackCapture(
                            enrichedRequest,
                            resources,
                            e,
                            pipeline,
                            snapshotProviderForRequest,
                        )
                    }

                val captureLatencyMs = captureTimer.stop()
                // Latency is tagged with the outcome's method, which is LEGACY_DRAW whenever the
                // fallback produced the outcome.
                telemetry.recordCaptureLatency(captureLatencyMs, captureResult.method)

                // Handle success or failure at the pipeline level
                val resultValue = captureResult.result
                if (resultValue.isSuccess) {
                    val baseFrame = attachFlutterOcclusions(resultValue.getOrThrow())

                    // Which release call is used depends on whether the returned frame still
                    // points at the pooled bitmap.
                    if (occlusionProcessor != null && config.enableOcclusionProcessing) {
                        try {
                            val modifiedFrame = occlusionProcessor.processOcclusions(baseFrame, captureResult.request)
                            // If occlusion processor modified the bitmap, release the pooled one
                            if (modifiedFrame.bitmap !== baseFrame.bitmap) {
                                // The processor produced a new bitmap, so the whole resource set,
                                // pooled bitmap included, goes back to the pool.
                                resourceManager.releaseResources(captureResult.resources)
                                Result.success(modifiedFrame.withOwnershipTransferred())
                            } else {
                                // Same bitmap, don't release it
                                resourceManager.releaseResourcesExceptBitmap(captureResult.resources)
                                FrameCaptureModule.instance.markBitmapAsPooled(modifiedFrame.bitmap)
                                Result.success(modifiedFrame.withOwnershipTransferred())
                            }
                        } catch (e: Exception) {
                            telemetry.recordCaptureFailure(captureResult.method, e, isFallback = false)
                            resourceManager.releaseResourcesExceptBitmap(captureResult.resources)
                            // Mark the kept bitmap as pooled before handing the frame over
                            FrameCaptureModule.instance.markBitmapAsPooled(baseFrame.bitmap)
                            Result.success(baseFrame.withOwnershipTransferred())
                        }
                    } else {
                        resourceManager.releaseResourcesExceptBitmap(captureResult.resources)
                        FrameCaptureModule.instance.markBitmapAsPooled(baseFrame.bitmap)
                        Result.success(baseFrame.withOwnershipTransferred())
                    }
                } else {
                    // A failure returns the whole set named by the outcome: the originals, or the
                    // fallback set once the fallback has run.
                    resourceManager.releaseResources(captureResult.resources)
                    Result.failure(resultValue.exceptionOrNull() ?: Exception("Unknown capture failure"))
                }
            } catch (e: Exception) {
                captureTimer.stop()
                telemetry.recordCaptureFailure(CaptureMethod.LEGACY_DRAW, e, isFallback = true)
                Result.failure(e)
            }
        }

    /**
     * This and the two methods below pass straight through to the capability assessor, the
     * pipeline selector and the resource manager.
     */
    fun getDeviceCapabilities(): CaptureCapabilityProfile = deviceCapabilities.assessCaptureCapabilities()

    fun getRecommendations(request: FrameCaptureRequest): PipelineRecommendations =
        pipelineSelector.getPipelineRecommendations(request)

    fun getResourcePoolStats(): PoolStats = resourceManager.getPoolStats()
}
