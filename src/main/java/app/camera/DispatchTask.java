/*
 * Bundles many small callbacks into one Runnable: the integer type picks a branch, and arg1 and
 * arg2 are cast to that branch's types. A caller must pair the type with matching arguments, or
 * the cast throws ClassCastException. Branches cover serial task chaining, GL surface setup,
 * capture bookkeeping, image-capture result delivery, surface termination checks and camera state
 * handling. Some branches hand work on by posting another DispatchTask: 19 posts 20, 21 or 22 to
 * the main thread, 21 posts 24 on the request's callback executor, and 24 posts 15 on the UI
 * thread.
 */
package app.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.util.Consumer;
import androidx.lifecycle.w0_2;

import com.example.moshiimage.TakePhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import app.async.ChainedRunnable;
import app.async.FutureChain;
import app.async.FutureUtils;
import app.async.IndexedFunction;
import app.async.ListFuture;
import app.async.TransformFuture;

import camera2.CameraControlImpl;
import camera2.CameraImpl;
import camera2.CameraInfoImpl;
import camera2.CaptureResultDispatcher;
import camera2.CaptureResultListener;
import camera2.ImageDeliveryTask;
import camera2.UpdateIdListener;
import camera2.UpdateTag;

import capture.CaptureTask;
import capture.CaptureTaskTracker;
import capture.ErrorDeliveryTask;
import capture.ImageProcessorNode;
import capture.PictureRequest;
import capture.ProcessingInput;
import capture.RequestCallbacks;

import core.CameraExecutors;
import core.CameraInfoProvider;
import core.CaptureException;
import core.CapturedImage;
import core.SurfaceOutputEvent;
import core.SurfaceProvider;
import core.SurfaceRequest;

import events.OutputEventHandler;

import futures.Completer;
import futures.CompleterFuture;
import futures.ResolvableFuture;

import impl.CameraHandle;
import impl.CameraState;
import impl.CameraStateEvent;
import impl.CaptureCallback;
import impl.CaptureResultInfo;
import impl.DeferrableSurface;
import impl.StateObserverWrapper;
import impl.UpdateObserver;
import impl.UseCaseAttachInfo;

import internal.CallbackHolder;
import internal.ControllerState;
import internal.IdleStateController;
import internal.PreviewSurfaceHolder;
import internal.StateTransform;

import logging.Logger;

import observers.LiveDataHolder;

import processing.GlRenderer;
import processing.ProcessorRequest;
import processing.ProcessorSurfaceOutput;
import processing.SurfaceProcessor;
import processing.SurfaceReleaseListener;

import results.CaptureOutcome;

import threads.HandlerExecutor;
import threads.Util;

/**
 * Runs one of several small tasks, chosen by {@code type}, on the two stored arguments.
 */
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object arg1;
    public final Object arg2;

    /**
     * Argument order is (arg1, type, arg2), with the type in the middle.
     */
    public DispatchTask(Object arg1, int type, Object arg2) { this.type = type; this.arg1=arg1; this.arg2=arg2;}
    @Override
    public final void run() {
        switch (type) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) arg1;
                Runnable next = (Runnable) arg2;
                try {
                    // The finally block calls scheduleNext even when the task throws, so one
                    // failing task does not stall the tasks queued behind it in the
                    // SerialExecutor.
                    next.run();
                } finally {
                    serialExecutor.scheduleNext();
                }
                break;
            case 1:
                SurfaceProcessor processor = (SurfaceProcessor) arg1;
                ProcessorSurfaceOutput processorOutput = (ProcessorSurfaceOutput) arg2;
                HandlerExecutor glExecutor = processor.glExecutor;
                OutputEventHandler eventHandler = new OutputEventHandler(processor, 1, processorOutput);
                boolean closeRequested;
                // The flag is read under the same lock that installs the executor and listener,
                // which keeps the three values consistent with each other.
                synchronized (processorOutput.lock) {
                    processorOutput.executor = glExecutor;
                    processorOutput.eventListener = eventHandler;
                    closeRequested = processorOutput.hasPendingCloseRequest;
                }
                if (closeRequested) {
                    // requestClose is called outside the lock, after the listener is installed.
                    processorOutput.requestClose();
                }

                Surface surface = processorOutput.surface;
                GlRenderer glRenderer = processor.renderer;
                glRenderer.checkInitialized(true);
                glRenderer.checkGlThread();
                HashMap outputSurfaceMap = glRenderer.outputSurfaceMap;
                // The placeholder is added only when the surface is absent, so an entry already in
                // the map is not overwritten.
                if (!outputSurfaceMap.containsKey(surface)) {
                    outputSurfaceMap.put(surface, GlRenderer.NO_OUTPUT_SURFACE);
                }
                processor.outputSurfaces.put(processorOutput, surface);
                break;
            case 2:
                SurfaceProcessor inputProcessor = (SurfaceProcessor) arg1;
                SurfaceRequest surfaceRequestInternal = (SurfaceRequest) arg2;
                // inputSurfaceCount grows by one for each request handled here.
                inputProcessor.inputSurfaceCount++;
                GlRenderer glRenderer2 = inputProcessor.renderer;
                glRenderer2.checkInitialized(true);
                glRenderer2.checkGlThread();
                int textureName = glRenderer2.textureId;
                // The SurfaceTexture wraps the renderer's texture id and takes the request's
                // resolution as its buffer size, for example 1920x1080 for a request of that Size.
                SurfaceTexture inputSurfaceTexture = new SurfaceTexture(textureName);
                final Size resolution = surfaceRequestInternal.resolution;
                inputSurfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                final Surface inputSurface = new Surface(inputSurfaceTexture);
                // The release listener is given this same texture and surface, and the callback is
                // tied to the processor's GL executor.
                surfaceRequestInternal.provideSurface(inputSurface, inputProcessor.glExecutor, new SurfaceReleaseListener(inputProcessor, inputSurfaceTexture, inputSurface));
                // New frames are reported to the processor on its GL handler's thread.
                inputSurfaceTexture.setOnFrameAvailableListener(inputProcessor, inputProcessor.glHandler);
                break;
            case 3:
                SurfaceProcessor requestProcessor = (SurfaceProcessor) arg1;
                ProcessorRequest processorRequest = (ProcessorRequest) arg2;
                // Only queues the request; nothing is processed here.
                requestProcessor.pendingRequests.add(processorRequest);
                break;
            case 4:
                ProcessorSurfaceOutput consumedOutput = (ProcessorSurfaceOutput) arg1;

                AtomicReference surfaceOutputConsumerReference = (AtomicReference) arg2;


                // The consumer is read from the AtomicReference when the task runs, not when it
                // was built, so a value set on the reference later is still seen.
                Consumer consumer = (Consumer) surfaceOutputConsumerReference.get();
                SurfaceOutputEvent surfaceOutput = new SurfaceOutputEvent(consumedOutput);
                consumer.accept(surfaceOutput);
                break;
            case 5:
                IndexedFunction previewFunction = (IndexedFunction) arg1;
                SurfaceRequest surfaceRequest = (SurfaceRequest) arg2;
                ((PreviewView) previewFunction.target).U.d(surfaceRequest);
                break;
            case 6:
                PreviewSurfaceHolder request = (PreviewSurfaceHolder) arg1;
                SurfaceRequest finishedRequest = (SurfaceRequest) arg2;
                // The request is cleared only if it is the same object that finished; a newer
                // request already stored is left alone.
                if (request.surfaceRequest != null && request.surfaceRequest == finishedRequest){
                    request.surfaceRequest = null;
                    request.pendingSurface = null;
                }

                if (request.notInUseListener!=null) {
                    // The listener is called at most once, because it is cleared right after.
                    request.notInUseListener.onSurfaceNotInUse();
                    request.notInUseListener = null;
                }
                break;
            case 7:
                CameraControlImpl cameraControl = (CameraControlImpl) arg1;
                CaptureCallback cameraCaptureCallback = (CaptureCallback) arg2;
                CallbackHolder callbackHolder = cameraControl.captureCallbacks;
                ((HashSet) callbackHolder.callbacks).remove(cameraCaptureCallback);
                ((ArrayMap) callbackHolder.executors).remove(cameraCaptureCallback);
                break;
            case 8:
                CameraControlImpl updateControl = (CameraControlImpl) arg1;
                Completer completer = (Completer) arg2;
                // Takes a fresh session update id and registers a listener for it, then forwards
                // the outcome of that listener's completer to the caller's completer.
                final long currUpdateId = updateControl.nextSessionUpdateId();

                Completer updIdCmplr = new Completer();
                updIdCmplr.cancellationFuture = new ResolvableFuture();
                CompleterFuture latch = new CompleterFuture(updIdCmplr);
                updIdCmplr.future = latch;
                updIdCmplr.tag = UpdateTag.class;
                try {
                    updateControl.addResultListener(new UpdateIdListener(currUpdateId, updIdCmplr));
                    updIdCmplr.tag = "waitForSessionUpdateId:"+currUpdateId;
                } catch (Exception ex) {
                    // If registering the listener throws, the latch fails with that exception, and
                    // the failure then reaches the caller's completer.
                    latch.setException(ex);
                }
                FutureUtils.propagateTo(true, latch, completer, CameraExecutors.directExecutor());
                break;
            case 9:
                // Delivers a completed or failed capture to the callback on whatever thread runs
                // this task.
                CaptureCallback completedCallback = (CaptureCallback) arg1;
                CaptureResultInfo req = (CaptureResultInfo) arg2;
                completedCallback.onCaptureCompleted(req);
                break;
            case 10:
                CaptureCallback failedCallback = (CaptureCallback) arg1;
                CaptureOutcome captureFailure = (CaptureOutcome) arg2;
                failedCallback.onCaptureFailed(captureFailure);
                break;
            case 11:
                CaptureResultDispatcher dispatcher = (CaptureResultDispatcher) arg1;
                TotalCaptureResult result = (TotalCaptureResult) arg2;
                Set<CaptureResultListener> doneListeners = new HashSet<>();
                // Listeners that return true are collected and removed after the loop, because
                // removing them during the HashSet iteration would throw
                // ConcurrentModificationException.
                for (CaptureResultListener listener : (HashSet<CaptureResultListener>) dispatcher.listeners) {
                    if (listener.onCaptureResult(result)) {
                        doneListeners.add(listener);
                    }
                }
                if (!doneListeners.isEmpty()) {
                    ((HashSet<CaptureResultListener>) dispatcher.listeners).removeAll(doneListeners);
                }
                break;
            case 12:
                CameraImpl repeatingCamera = (CameraImpl) arg1;
                Completer completer1 = (Completer) arg2;
                // Completes with false when no repeating use case is set; otherwise it completes
                // with whether that use case is still attached.
                if (repeatingCamera.repeatingUseCase == null) {
                    completer1.set(Boolean.FALSE);
                } else {
                   String repeatingUseCaseId = CameraImpl.getUseCaseId(repeatingCamera.repeatingUseCase);
                   completer1.set(repeatingCamera.attachState.isUseCaseAttached(repeatingUseCaseId));
                }
                break;
            case 13:
                Surface surface13 = (Surface) arg1;
                SurfaceTexture surfaceTexture = (SurfaceTexture) arg2;
                surface13.release();
                surfaceTexture.release();
                break;
            case 14:
                CameraImpl inactiveCamera = (CameraImpl) arg1;
                String useCaseId = (String) arg2;
                inactiveCamera.debugLog("Use case " + useCaseId + " INACTIVE", null);

                LinkedHashMap attachMap = (LinkedHashMap) inactiveCamera.attachState.attachInfoMap;
                // An entry is dropped only when it is neither active nor attached, so an attached
                // one stays with active set to false. An unknown id changes nothing in the map.
                if (attachMap.containsKey(useCaseId)) {
                    UseCaseAttachInfo attachInfo = (UseCaseAttachInfo) attachMap.get(useCaseId);
                    attachInfo.active = false;
                    if (!attachInfo.attached) {
                        attachMap.remove(useCaseId);
                    }
                }

                // The session config is rebuilt in every case, even when the id was not in the
                // map.
                inactiveCamera.updateSessionConfig();
                break;
            case 15:
                androidx.camera.lifecycle.e_2 savedCallback = (androidx.camera.lifecycle.e_2) arg1;
                Uri uri = (Uri) arg2;
                TakePhotoActivity photoActivity = (TakePhotoActivity) savedCallback.M;
                // The crop frame is shown again before the photo goes to the crop.
                photoActivity.cropOverlayView.setVisibility(View.VISIBLE);
                photoActivity.cropImage(uri);
                break;
            case 16:
                CameraInfoImpl cameraInfo = (CameraInfoImpl) arg1;
                ((UpdateObserver) arg2).onUpdate(cameraInfo);
                break;
            case 17:
                CameraInfoProvider infoProvider = (CameraInfoProvider) arg1;
                ((UpdateObserver) arg2).onUpdate(infoProvider);
                break;
            case 18:
                SurfaceProvider surfaceProvider = (SurfaceProvider) arg1;
                SurfaceRequest newRequest = (SurfaceRequest) arg2;
                surfaceProvider.onSurfaceRequested(newRequest);
                break;
            case 19:
                ImageProcessorNode nodeProcessor = (ImageProcessorNode) arg1;
                ProcessingInput in = (ProcessingInput) arg2;
                RequestCallbacks requestCallbacks = in.callbacks;

                try {
                    // A null outputOptions selects processInMemory and result branch 20; any other
                    // value selects processOnDisk and branch 21.
                    if (requestCallbacks.outputOptions == null) {
                        CapturedImage imageProxy = nodeProcessor.processInMemory(in);
                        CameraExecutors.mainThreadExecutor().execute(new DispatchTask(requestCallbacks, 20, imageProxy));
                    } else {
                        CaptureOutcome imageCaptureResult = nodeProcessor.processOnDisk(in);
                        CameraExecutors.mainThreadExecutor().execute(new DispatchTask(requestCallbacks, 21, imageCaptureResult));
                    }
                } catch (CaptureException error) {
                    CameraExecutors.mainThreadExecutor().execute(new DispatchTask(requestCallbacks, 22, error));
                } catch (OutOfMemoryError error) {
                    CaptureException imageCaptureError = new CaptureException("Processing failed due to low memory.", error);
                    CameraExecutors.mainThreadExecutor().execute(new DispatchTask(requestCallbacks, 22, imageCaptureError));
                } catch (RuntimeException error) {
                    CaptureException imageCaptureError = new CaptureException("Processing failed.", error);
                    CameraExecutors.mainThreadExecutor().execute(new DispatchTask(requestCallbacks, 22, imageCaptureError));
                }
                break;
            case 20:
                RequestCallbacks nodeCaptureCallback = (RequestCallbacks) arg1;
                CapturedImage imageProxy2 = (CapturedImage) arg2;
                CaptureTask captureNode = nodeCaptureCallback.captureTask;
                Util.checkMainThread();
                // An aborted task drops the result without notice. Otherwise the capture future
                // must already be done, so a final result is never delivered before the
                // image-captured step.
                if (!captureNode.aborted) {
                    Util.checkState("onImageCaptured() must be called before onFinalResult()", captureNode.captureFuture.delegate.isDone());
                    captureNode.markComplete();
                    PictureRequest imageCaptureNode = captureNode.request;
                    // Delivery runs on the request's own callback executor, not on the main
                    // thread.
                    imageCaptureNode.callbackExecutor.execute(new ImageDeliveryTask(imageCaptureNode, imageProxy2));
                }
                break;
            case 21:
                RequestCallbacks nodeCaptureCallback6 = (RequestCallbacks) arg1;
                CaptureOutcome imageCaptureResult5 = (CaptureOutcome) arg2;
                CaptureTask captureNode6 = nodeCaptureCallback6.captureTask;
                Util.checkMainThread();
                if (!captureNode6.aborted) {
                    Util.checkState("onImageCaptured() must be called before onFinalResult()", captureNode6.captureFuture.delegate.isDone());
                    captureNode6.markComplete();
                    PictureRequest imageCaptureNode8 = captureNode6.request;
                    // The outcome goes on through branch 24.
                    imageCaptureNode8.callbackExecutor.execute(new DispatchTask(imageCaptureNode8, 24, imageCaptureResult5));
                }
                break;
            case 22:
                RequestCallbacks nodeCaptureCallback7 = (RequestCallbacks) arg1;
                CaptureException imageCaptureError8 = (CaptureException) arg2;
                CaptureTask captureNode9 = nodeCaptureCallback7.captureTask;
                Util.checkMainThread();
                if (!captureNode9.aborted) {
                    Util.checkState("onImageCaptured() must be called before onFinalResult()", captureNode9.captureFuture.delegate.isDone());
                    captureNode9.markComplete();
                    Util.checkMainThread();
                    PictureRequest imageCaptureNode10 = captureNode9.request;
                    imageCaptureNode10.callbackExecutor.execute(new ErrorDeliveryTask(imageCaptureNode10, imageCaptureError8));
                    break;
                }
                break;
            case 23:
                CaptureTaskTracker tracker = (CaptureTaskTracker) arg1;
                CaptureTask finishedTask = (CaptureTask) arg2;
                tracker.activeTasks.remove(finishedTask);
                break;
            case 24:
                PictureRequest imageCaptureNode2 = (PictureRequest) arg1;
                CaptureOutcome imageCaptureResult2 = (CaptureOutcome) arg2;
                androidx.camera.lifecycle.e_2 photoCallback = imageCaptureNode2.callback;
                // Both the callback and the result must be non-null, or NullPointerException is
                // thrown before anything is posted.
                Objects.requireNonNull(photoCallback);
                Objects.requireNonNull(imageCaptureResult2);
                Activity activity = (TakePhotoActivity) photoCallback.M;
                Uri output = (Uri) photoCallback.L;
                // Posts branch 15 to the activity's UI thread with the output Uri read from the
                // callback.
                activity.runOnUiThread(new DispatchTask(photoCallback, 15, output));
                break;
            case 25:
                final DeferrableSurface deferrableSurface = (DeferrableSurface) arg1;
                String stackTraceStr = (String) arg2;
                try {
                    // Blocks the running thread until the surface's termination future completes.
                    // On normal completion the active count drops by one and both counts are
                    // logged.
                    deferrableSurface.terminationFuture.get();
                    deferrableSurface.logCounts(DeferrableSurface.activeCount.decrementAndGet(), DeferrableSurface.usedCount.get(), "Surface terminated");
                } catch (Exception e) {
                    Logger.log("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTraceStr);
                    synchronized (deferrableSurface.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount), e);
                    }
                }
                break;
            case 26:
                ListFuture surfaceListFuture = (ListFuture) arg1;
                Completer listCompleter = (Completer) arg2;
                // If the list future has not finished when this runs, the completer fails with a
                // TimeoutException and the list future is cancelled with interruption allowed. A
                // finished future is left as is.
                if (!surfaceListFuture.isDone()) {
                    listCompleter.setException(new TimeoutException("Cannot complete surfaceList within 5000"));
                    surfaceListFuture.cancel(true);
                }
                break;
            case 27:
                LiveDataHolder liveDataHolder = (LiveDataHolder) arg1;
                StateObserverWrapper observerWrapper = (StateObserverWrapper) arg2;
                ((androidx.lifecycle.b0_2) liveDataHolder.liveData).h(observerWrapper);
                break;
            case 28:
                StateObserverWrapper stateObserver = (StateObserverWrapper) arg1;
                CameraStateEvent stateEvent = (CameraStateEvent) arg2;
                // Events that reach an inactive observer are ignored.
                if (!stateObserver.active.get()) {
                    break;
                }
                CameraState cameraState = stateEvent.state;
                // Four closing or released states lead to the else branch, and three opening
                // states start the wait below; any other state does nothing.
                if (cameraState != CameraState.CLOSING &&
                        cameraState != CameraState.CLOSED &&
                        cameraState != CameraState.RELEASING &&
                        cameraState != CameraState.RELEASED) {
                    if ((cameraState == CameraState.OPENING ||
                            cameraState == CameraState.OPEN ||
                            cameraState == CameraState.PENDING_OPEN) &&
                            !stateObserver.idleController.running) {
                        IdleStateController idleController = stateObserver.idleController;

                        CameraHandle camera = (CameraHandle) idleController.camera;
                        ControllerState state = ControllerState.IDLE;
                        idleController.setState(state);

                        List<CallbackHolder> waitForResultTasks = new ArrayList<>();

                        Completer resultCompleter = new Completer();
                        resultCompleter.cancellationFuture = new ResolvableFuture();
                        CompleterFuture resultLatch = new CompleterFuture(resultCompleter);
                        resultCompleter.future = resultLatch;
                        resultCompleter.tag = UpdateTag.class;
                        try {
                            // The CallbackHolder is tied to the completer and registered as a
                            // session callback on the direct executor. It is also kept in the list
                            // handed to the cleanup task.
                            CallbackHolder c = new CallbackHolder(resultCompleter, camera);
                            waitForResultTasks.add(c);
                            camera.addSessionCallback(CameraExecutors.directExecutor(), c);
                            resultCompleter.tag = "waitForCaptureResult";
                        } catch (Exception ex) {
                            resultLatch.setException(ex);
                        }


                        // Two StateTransform steps are chained on the result future; the second is
                        // wrapped in IndexedFunction with index 1.
                        TransformFuture future =
                                FutureUtils.addCallback(FutureChain.from(resultLatch),
                                        new StateTransform(idleController), CameraExecutors.directExecutor());
                        StateTransform nestedCallback = new StateTransform(idleController);
                        FutureChain chainedFuture = FutureUtils.addCallback(future,
                                new IndexedFunction(1, nestedCallback), CameraExecutors.directExecutor());

                        // Stored so a later closing event can cancel it.
                        idleController.pendingFuture = chainedFuture;

                        w0_2 cleanup = new w0_2(idleController, waitForResultTasks, camera, 6);
                        // When the chained future finishes, the cleanup built from the controller,
                        // the callback list and the camera runs through ChainedRunnable on the
                        // direct executor.
                        chainedFuture.addListener(new ChainedRunnable(chainedFuture, 0,  cleanup), CameraExecutors.directExecutor());
                        idleController.running = true;
                    }
                }
                else {
                    IdleStateController closingController = stateObserver.idleController;
                    ControllerState state2 = ControllerState.IDLE;
                    // Closing states reset to IDLE even when no wait is running.
                    closingController.setState(state2);
                    if (closingController.running) {
                        closingController.running = false;
                        Future pending = (FutureChain) closingController.pendingFuture;
                        if (pending != null) {
                            // cancel(false) stops the wait without interrupting a callback already
                            // running. Because running was cleared first, the next opening state
                            // starts a new wait.
                            pending.cancel(false);
                            closingController.pendingFuture = null;
                        }
                    }
                }
                break;
            default:
                ((FontCallback) arg1).onFontRetrieved((Typeface) arg2);
                break;
        }
    }
}
