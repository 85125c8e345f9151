package app.async;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.w0_2;
import androidx.lifecycle.z_2;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.camera.ToolbarMenuHost;
import app.control.ActivityBinding;
import app.control.DownloadTask;
import app.draghelper.DragHelper;
import app.future.ObservableFuture;
import app.helpers.UiUpdateTask;
import app.listview.DropDownList;
import app.logging.LogUtil;
import app.menu.PanelMenu;
import app.scrollbar.ScrollbarController;
import app.support.CancellableCallback;
import app.support.SerialExecutor;
import app.support.Util;
import app.tasks.Task;
import app.tasks.TaskQueue;
import app.tasks.TaskRunner;
import app.viewcompat.ViewHelper;
import app.widget.AutoScrollListener;
import app.widget.ScrollState;

import com.example.moshiimage.CustomSpinner;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.setposition_java;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * Runnable that performs one of several small tasks on {@code target}, chosen by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
	/**
	 * Each value of kind selects one branch of run(), and target must be of the type that branch
	 * casts it to.
	 */
	public final Object target;
	public final int kind;

	public DispatchRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Returns {@code name} if it is a single file name without directory parts, otherwise "".
	 */
	private static String plainFileName(String name) {
		// A null name throws here. Otherwise "a.png" is returned unchanged, while "ads/a.png",
		// "..\\a.png", "." or ".." give "".
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0
			|| name.equals(".") || name.equals("..")) {
			return "";
		}
		return name;
	}

	/**
	 * Runs the queued tasks of the serial executor one at a time until the queue is empty.
	 * Returns at once if another thread is already draining the queue.
	 */
	public void drainQueue() {
		// The worker state is claimed and workerRunCount raised only once per call, on the first
		// pass through the loop.
		boolean hasSetRunning = false;
		boolean interruptedDuringTask = false;
		try {
			while (true) {
				Runnable nextToRun;
				// The state check, the state change and the poll share the queue lock, so only one
				// thread can move workerState to 4.
				synchronized (((SerialExecutor) target).queue) {
					if (!hasSetRunning) {
						// If another thread is already running the tasks, bail.
						if (((SerialExecutor) target).workerState == 4) {
							return;
						}
						((SerialExecutor) target).workerRunCount++;
						((SerialExecutor) target).workerState = 4;
						hasSetRunning = true;
					}

					nextToRun = (Runnable) ((SerialExecutor) target).queue.poll();
					if (nextToRun == null) {
						((SerialExecutor) target).workerState = 1;
						return;
					}
				}

				// Always run while not holding the lock, to avoid deadlocks.
				// Track whether this thread is interrupted while running tasks; the interrupt
				// flag is restored when done.
				interruptedDuringTask |= Thread.interrupted();
				try {
					// Only RuntimeException is caught. An Error leaves the loop with workerState
					// still at 4, and case 19 resets it.
					nextToRun.run();
				} catch (RuntimeException e) {
					// Log it and keep going with the other runnables.
					LogUtil.warn("SequentialExecutor", "Exception while executing runnable " + nextToRun, e);
				}
			}
		} finally {
			if (interruptedDuringTask) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				ObservableFuture future = (ObservableFuture) target;
				future.cancel(true);
				return;
			case 1:
				ReferencePair bundleWrapper = (ReferencePair) target;
				bundleWrapper.second = null;
				bundleWrapper.first = null;
				return;
			case 2:
				// Dead library branch: its ComponentActivity accessor is not public in the real library.
				return;
			case 3:
				Object completed = null;
				// The value is swapped for the sentinel k under the lock, so each completed value
				// reaches i() once. i() then runs outside the lock.
				synchronized (((z_2) target).a) {
					completed = ((z_2) target).f;
					((z_2) target).f = z_2.k;
				}
				((z_2) target).i(completed);
				return;
			case 4:
				ScrollbarController behavior = (ScrollbarController) target;

				ValueAnimator collapseAnimator = behavior.showHideAnimator;
				// Only states 1 and 2 go on. In state 1 the running animator is cancelled first,
				// then it runs from its current value back to 0 over 500 ms.
				if (behavior.animationState != 1) {
					if (behavior.animationState != 2) {
						return;
					}
				} else {
					collapseAnimator.cancel();
				}
				behavior.animationState = 3;

				float baseY = 0;
				float currentY = (float) collapseAnimator.getAnimatedValue();
				collapseAnimator.setFloatValues(currentY, baseY);
				collapseAnimator.setDuration(500);
				collapseAnimator.start();
				return;
			case 5:
				// Dead library branch: StaggeredGridLayoutManager's checkForGaps is not public in the real library.
				return;
			case 6:
				ToolbarMenuHost menuHost = (ToolbarMenuHost) target;
				// Recreate the options panel menu
				Window.Callback cb = menuHost.windowCallback;
				Menu menu = menuHost.getMenu();
				PanelMenu supportMenu;
				if (menu instanceof PanelMenu) {
					supportMenu = (PanelMenu) menu;
				} else {
					supportMenu = null;
				}
				if (supportMenu != null) {
					// Tell the Menu it is being prepared
					supportMenu.stopDispatchingChanges();
				}
				try {
					// The menu is cleared before the callbacks run, so recreating it never adds
					// duplicate items.
					menu.clear();
					if (!cb.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL,
						menu) || !cb.onPreparePanel(
						Window.FEATURE_OPTIONS_PANEL, null, menu)) {
						// If creating or preparing the panel menu failed, leave it empty
						menu.clear();
					}
				} finally {
					// Dispatching restarts in finally, so a throwing callback cannot leave the
					// menu silent.
					if (supportMenu != null) {
						supportMenu.startDispatchingChanges();
					}
				}
				return;
			case 7:
				DropDownList list = ((DropDownList) target);
				list.pendingHoverCheck = null;
				list.drawableStateChanged();
				return;
			case 8:
				((Toolbar) target).showOverflowMenu();
				return;
			case 9:
				AutoScrollListener autoScrollListener = (AutoScrollListener) target;
				DropDownList dropDownList = autoScrollListener.target;
				ScrollState scroller = autoScrollListener.scrollState;

				// This runnable reposts itself every frame while animating. It stops once the
				// ramp-down has passed lastTime or canScrollInDirection() is false.
				if (!autoScrollListener.atEdge) {
					return;
				}

				if (autoScrollListener.scrolling) {
					autoScrollListener.scrolling = false;
					long start = AnimationUtils.currentAnimationTimeMillis();
					// accumulatedTime starts at the start time, so the first elapsed value is measured
					// from the reset and the check below passes.
					scroller.startTime = start;
					scroller.lastTime = -1L;
					scroller.accumulatedTime = start;
					scroller.value = 0.5F;
				}

				if (scroller.lastTime > 0L
					&& AnimationUtils.currentAnimationTimeMillis() > scroller.lastTime + scroller.elapsed
					|| !autoScrollListener.canScrollInDirection()) {
					autoScrollListener.atEdge = false;
					return;
				}

				if (autoScrollListener.pressed) {
					/*
					 * Send a cancel event so the list goes into scrolling state and parents
					 * don't intercept the touch events. Needed only on the first scroll.
					 */
					autoScrollListener.pressed = false;
					long now = SystemClock.uptimeMillis();
					MotionEvent fakeScroll = MotionEvent.obtain(now, now,
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
					dropDownList.onTouchEvent(fakeScroll);
					fakeScroll.recycle();
				}
				if (scroller.accumulatedTime == 0L) {
					throw new RuntimeException("Cannot compute scroll delta before calling start()");
				}
				long currentTime = AnimationUtils.currentAnimationTimeMillis();
				float scrollValue = scroller.computeValue(currentTime);
				long elapsed = currentTime - scroller.accumulatedTime;
				scroller.accumulatedTime = currentTime;
				// 4v - 4v² peaks at 1 when v is 0.5 and is 0 when v is 0 or 1. For example, v 0.5,
				// 16 ms elapsed and velocity 2 give dy 32. The cast truncates toward zero.
				int dy = (int) (elapsed * (scrollValue * 4.0F + -4.0F * scrollValue * scrollValue) * scroller.verticalVelocity);

				autoScrollListener.listView.scrollListBy(dy);
				WeakHashMap weakHashMap = ViewHelper.viewMap;
				dropDownList.postOnAnimation(this);
				return;
			case 10:
				CustomSpinner customSpinner = (CustomSpinner) target;
				// The selection is polled every 100 ms while clickPending is set. A change is
				// reported once and stops the polling.
				if (!customSpinner.clickPending) {
					return;
				}
				int index = customSpinner.getSelectedItemPosition();
				CustomSpinner spinner = (CustomSpinner) target;
				if (index != spinner.selectedPosition) {
					spinner.getSelectedItem();
					CustomSpinner.handleItemChange(spinner, index);

					CustomSpinner layoutSpinner = (CustomSpinner) target;
					layoutSpinner.selectedPosition = index;
					layoutSpinner.clickPending = false;
				} else {
					// The selected item is the same as the last known selection
					if (!spinner.isFocused() &&
						!((CustomSpinner) target).hasWindowFocus()) {
						((CustomSpinner) target).pendingAction++;
						((CustomSpinner) target).handler.postDelayed(this, 100L);
					} else {
						// Keep checking; after more than 3 retries report the current selection.
						((CustomSpinner) target).handler.postDelayed(this, 100L);
						if (((CustomSpinner) target).pendingAction > 3) {
							((CustomSpinner) target).pendingAction = 0;
							CustomSpinner customSpinnerFallback = (CustomSpinner) target;
							customSpinnerFallback.clickPending = false;
							customSpinnerFallback.getSelectedItem();
							CustomSpinner.handleItemChange(customSpinnerFallback, index);
						}
					}
				}
				return;
			case 11:
				AppCompatActivity activity = (AppCompatActivity) ((ActivityBinding) target).activity;
				activity.runOnUiThread(new UiUpdateTask());
				return;
			case 12:
				String strbefore;
				try {
					// The network request runs on the calling thread. Any exception is printed and
					// swallowed, which also skips onVersionChecked.
					strbefore = MainActivity.resources.getString(R.string.versionurl);

					HttpURLConnection connection = (HttpURLConnection) new URL(strbefore).openConnection();
					connection.setReadTimeout(5000);
					connection.setConnectTimeout(5000);
					connection.getContentLength();
					int rcode = connection.getResponseCode();
					if (rcode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream;
						inputStream = connection.getInputStream();

						if (inputStream != null) {
							// Read the version and ad properties from the response
							Properties loader = new Properties();
							loader.load(inputStream);
							// Each deletion is caught on its own, so one failure does not stop the
							// rest. The loop leaves adCount at -1 until the next line.
							for (; MainActivity.adCount >= 0; MainActivity.adCount--) {
								try {
									Util.deleteCachedFile(MainActivity.adFileNames[MainActivity.adCount]);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							MainActivity.currentAdIndex = 0;
							MainActivity.adCount = 0;
							strbefore = MainActivity.resources.getString(R.string.maincaption);
							MainActivity.latestVersion = String.valueOf(loader.getProperty((strbefore + "version"), ""));
							MainActivity.latestDate = String.valueOf(loader.getProperty((strbefore + "date"), ""));
							MainActivity.updatePath = String.valueOf(loader.getProperty((strbefore + "path"), ""));
							// A non-numeric count throws NumberFormatException, which aborts the
							// rest of this branch after the old files are already deleted.
							Integer ggparts = Integer.valueOf(loader.getProperty((strbefore + "ggcount"), "0"));
							String path1 = String.valueOf(loader.getProperty((strbefore + "ggpath"), ""));
							String subname = "mmd17";
							subname = subname.toLowerCase();
							String a1 = subname + strbefore;
							Integer subparts = Integer.valueOf(loader.getProperty((a1 + "ggcount"), "0"));
							String path2 = String.valueOf(loader.getProperty((a1 + "ggpath"), ""));
							// The first ggparts slots use the base keys, and the rest use the a1
							// keys with suffixes restarting at 0. For example, ggparts 2 and
							// subparts 3 give total 5, and ids 2 to 4 read suffixes 0 to 2.
							int total = subparts + ggparts;
							if (total > 0) {
								MainActivity.adCount = total;
								MainActivity.adDurations = new int[total];
								MainActivity.adFileNames = new String[total];
								MainActivity.adLinks = new String[total];
								if (ggparts > 0) {
									for (Integer id = 0; id < ggparts; id++) {
										// A name with directory parts becomes "", and its download
										// URL is then just path1.
										String valuename = plainFileName(String.valueOf(loader.getProperty((strbefore + "gg" + id), "")));
										MainActivity.adDurations[id] = Integer.valueOf(loader.getProperty((strbefore + "ggtime" + id), "5"));
										MainActivity.adFileNames[id] = valuename;
										MainActivity.adLinks[id] = String.valueOf(loader.getProperty((strbefore + "gglink" + id), ""));

										String url = path1 + valuename;
										// Each download runs on its own thread, and none is
										// awaited before onAdsLoaded().
										new Thread(new DownloadTask(0, url, valuename)).start();
									}
								}
								for (Integer id = ggparts; id < total; id++) {
									String suffix = String.valueOf(id - ggparts);
									String valuename = plainFileName(String.valueOf(loader.getProperty(((a1 + "gg") + suffix), "")));
									MainActivity.adDurations[id] = Integer.valueOf(loader.getProperty(((a1 + "ggtime") + suffix), "5"));
									MainActivity.adFileNames[id] = valuename;
									MainActivity.adLinks[id] = String.valueOf(loader.getProperty(((a1 + "gglink") + suffix), ""));

									String url = path2 + valuename;
									new Thread(new DownloadTask(0, url, valuename)).start();
								}

								MainActivity.onAdsLoaded();
							}
						}
						inputStream.close();
					}
					// onVersionChecked runs after any response code, not only HTTP_OK.
					connection.disconnect();
					((MainActivity) target).onVersionChecked(MainActivity.pendingContent);
				} catch (Exception e) {
					e.printStackTrace();

				}
				return;
			case 13:
				final View image = ((setposition_java) target).findViewById(R.id.imageicon);
				View relativeLayout = (View) image.getParent();

				((setposition_java) target).offsetX = 0;
				((setposition_java) target).offsetY = 0;

				// The icon must sit inside position_layout, because this walk has no other stop.
				// The offsets sum the positions of every ancestor below it.
				while (true) {
					if (R.id.position_layout == relativeLayout.getId())
						break;
					else {
						((setposition_java) target).offsetX += relativeLayout.getX();
						((setposition_java) target).offsetY += relativeLayout.getY();
						relativeLayout = (View) relativeLayout.getParent();
					}
				}
				double x, y;
				// With centerMode the stored point is the icon's centre. For example, posX 300,
				// printWidth 100 and scaleX 2 give x = (300 - 50) / 2 = 125 before the offset is
				// subtracted.
				if (MainActivity.centerMode) {
					x = ((MainActivity.posX - (MainActivity.printWidth / 2.0)) / ((setposition_java) target).scaleX);
					y = ((MainActivity.posY - (MainActivity.printHeight / 2.0)) / ((setposition_java) target).scaleY);
				} else {
					x = ((MainActivity.posX) / ((setposition_java) target).scaleX);
					y = ((MainActivity.posY) / ((setposition_java) target).scaleY);
				}
				image.setX((float) x - ((setposition_java) target).offsetX);
				image.setY((float) y - ((setposition_java) target).offsetY);

				((setposition_java) target).out_dataheader(null);
				return;
			case 14:
				((DragHelper) target).
					setDragState(0);
				return;
			case 15:
				// Dead library branch: TextInputLayout's end layout is not public in the real library.
				return;
			case 16:
				Task task;
				// Tasks are taken under the runner's lock and run outside it. The loop ends when
				// awaitTaskToRun() returns null.
				while (true) {
					synchronized ((TaskRunner) target) {
						task = ((TaskRunner) target).awaitTaskToRun();
					}
					if (task == null) {
						return;
					}
					TaskQueue queue = task.queue;
					queue.getClass();
					boolean loggable = TaskRunner.logger.isLoggable(Level.FINE);
					long started = -1;
					if (loggable) {
						started = System.nanoTime();
						Util.logTask(task, queue, "starting");
					}
					try {
						TaskRunner.runTask((TaskRunner) target, task);
					} catch (Throwable e) {
						try {
							((ThreadPoolExecutor) ((TaskRunner) target).backend.executor).execute(this);
							throw e;
						} finally {
							if (loggable) {
								Util.logTask(task, queue, "failed a run in " + Util.formatDuration(System.nanoTime() - started));
							}
						}
					}
					if (loggable) {
						Util.logTask(task, queue, "finished run in " + Util.formatDuration(System.nanoTime() - started));
					}
				}
			case 17:
				w0_2 multiRoleHolder = (w0_2) target;
				final CancellableCallback session = (CancellableCallback) multiRoleHolder.N;
				// getAndSet(null) lets only one caller win, so removeCallbacks runs at most once
				// per session.
				if (session.reference.getAndSet(null) != null) {
					// Remove the callback only if it had not been cancelled yet.
					Handler handler = (Handler) multiRoleHolder.L;
					handler.removeCallbacks(session);
				}
				return;
			case 18:
				((Runnable) target).run();
				return;
			case 19:
				try {
					// drainQueue handles RuntimeException itself. An Error resets the state to 1
					// under the lock, so later submissions can start a new drain.
					this.drainQueue();
				} catch (Error e) {
					synchronized (((SerialExecutor) target).queue) {
						((SerialExecutor) target).workerState = 1;
					}
					throw e;
				}
				return;
			default:
				// Dead library branch: BottomSheetBehavior's drag helper and settling state are not public in the
				// real library.
				return;
		}
	}
}
