/*
 * Runs one of several background jobs, chosen by kind: a loop that drains queued Timeout tasks,
 * Bluetooth connection setup and reading, the server connection, sending a command and reading the
 * server's reply, and stepping through the media playlist. The jobs talk to each other and to the
 * screen only through static fields of SocketLink, BluetoothConnection, DeviceThread and
 * MainActivity, and through MainActivity.postMessage. Kind 1 starts a kind 2 reader once the
 * Bluetooth socket connects. Kind 5 starts a kind 4 reader after writing
 * SocketLink.pendingCommand, so each command gets one reader thread that handles one reply and
 * then exits.
 */
package app.base64;

import android.bluetooth.BluetoothSocket;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.beijingActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Calendar;
import java.util.UUID;

import app.bluetooth.BluetoothConnection;
import app.control.DeviceThread;
import app.control.SocketLink;
import app.log.ErrorLogger;
import app.ui.MaterialColors;

public final class SocketThread extends java.lang.Thread {
    /** Selects which job run() performs. */
    public final int kind;

    /**
     * Blocks for one reply from the server socket, matches it against the known tags and records
     * the outcome in SocketLink.replyCode, positive for success and negative for failure.
     * SocketLink.waitingReply is true while a read is outstanding and goes back to false on every
     * exit path except a failed close in the error handler, so callers can poll it and then read
     * replyCode.
     */
    private void readResponses() {
        // num, num2 and num3 are only ever passed as the second argument of postMessage.
        Integer num = 32;
        Integer num2 = 20;
        Integer num3 = 1;
        try {
            while (true) {
                Calendar calendar = Calendar.getInstance();
                // Stops reading once the current year is two or more past 2025
                if (!SocketLink.socket.isConnected() || calendar.get(1) - 2025 >= 2) {
                    break;
                }
                // Reset before each read so that a code from the previous reply is not left in
                // place while this read blocks.
                SocketLink.replyCode = -101;
                byte[] buffer = new byte[1024];
                SocketLink.waitingReply = true;
                InputStream inputStream = SocketLink.socket.getInputStream();
                // A single read of at most 1024 bytes is taken as the whole reply header; the
                // method returns after handling it, so the loop only repeats when the read returns
                // 0.
                SocketLink.readCount = inputStream.read(buffer);
                if (SocketLink.readCount > 0) {
                    SocketLink.replyCode = 0;
                    // Upper-casing makes the tag matches case-insensitive, but it also upper-cases
                    // any text parsed out of the reply, such as the server host.
                    String reply = new String(buffer, 0, SocketLink.readCount).toUpperCase();
                    // Tags are tested with indexOf in this order and the first match wins, so a
                    // longer tag must come before any shorter tag it contains; for example,
                    // TRUE__140 is tested before TRUE__14.
                    if (reply.indexOf("LOGINED") >= 0) {
                        SocketLink.replyCode = 1;
                    } else if (reply.indexOf("SERVER") >= 0) {
                        String afterTag = reply.substring(reply.indexOf(",") + 1, reply.length());
                        int ipComma = afterTag.indexOf(",");
                        MainActivity.serverHost = afterTag.substring(0, ipComma);
                        String afterIp = afterTag.substring(ipComma + 1, afterTag.length());
                        int portComma = afterIp.indexOf(",");
                        MainActivity.serverPort = afterIp.substring(0, portComma);
                        // The new address is persisted first; code 10000 then tells the waiting
                        // caller that an address was stored.
                        MainActivity.saveSettings();
                        SocketLink.replyCode = 10000;
                    } else if (reply.indexOf("FALSE_FIND") >= 0) {
                        SocketLink.replyCode = -1;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext043), num3);
                    } else if (reply.indexOf("FALSE_TIMES") >= 0) {
                        SocketLink.replyCode = -2;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext044), num3);
                    } else if (reply.indexOf("FALSE_NOUSER") >= 0) {
                        SocketLink.replyCode = -3;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext045), num3);
                    } else if (reply.indexOf("FALSE_LOGIN") >= 0) {
                        SocketLink.replyCode = -4;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext046), num3);
                    } else if (reply.indexOf("FALSE_DONGJIE") >= 0) {
                        SocketLink.replyCode = -2;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext047), num3);
                    } else if (reply.indexOf("FALSE_OUTDATE") >= 0) {
                        SocketLink.replyCode = -3;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext048), num3);
                    } else if (reply.indexOf("FALSE_LESSDATE") >= 0) {
                        SocketLink.replyCode = -4;
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext049), num3);
                    } else if (reply.indexOf("TRUE__66") >= 0) {
                        // TRUE__66 must start the reply, because characters 8 up to the first
                        // comma are parsed as a number. For TRUE__667,5 plus two trailing
                        // characters, replyType becomes 5. For TRUE__667,5,12 plus two trailing
                        // characters, replyType is 5 and, when showReplyValue is set, replyValue
                        // is 12 and is posted as text.
                        int comma = reply.indexOf(",");
                        Integer.valueOf(reply.substring(8, comma));
                        String rest = reply.substring(comma + 1);
                        int nextComma = rest.indexOf(",");
                        if (nextComma < 0) {
                            // With no second comma, the last two characters are dropped before
                            // parsing, so the reply must end with two extra characters.
                            SocketLink.replyType = Integer.valueOf(rest.substring(0, rest.length() - 2));
                        } else {
                            SocketLink.replyType = Integer.valueOf(rest.substring(0, nextComma));
                            String tail = rest.substring(nextComma + 1);
                            if (MainActivity.showReplyValue) {
                                SocketLink.replyValue = Integer.valueOf(tail.substring(0, tail.length() - 2));
                                MainActivity.postMessage(String.valueOf(SocketLink.replyValue), 31);
                            }
                        }
                        SocketLink.replyCode = 2;
                    } else {
                        if (reply.indexOf("TRUE__00") >= 0) {
                            // On TRUE__00 the edited image is sent when useEditedImage is set,
                            // otherwise the one at imagePath; the other TRUE__0x tags always send
                            // beijingActivity.originalImagePath.
                            if (MainActivity.useEditedImage) {
                                SocketLink.sendFile(MainActivity.editedImagePath);
                            } else {
                                SocketLink.sendFile(MainActivity.imagePath);
                            }
                            SocketLink.replyCode = 3;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext050), num3);
                        } else if (reply.indexOf("TRUE__01") >= 0) {
                            SocketLink.sendFile(beijingActivity.originalImagePath);
                            SocketLink.replyCode = 3;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext050), num3);
                        } else if (reply.indexOf("TRUE__02") >= 0) {
                            SocketLink.sendFile(beijingActivity.originalImagePath);
                            SocketLink.replyCode = 3;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext050), num3);
                        } else if (reply.indexOf("TRUE__11") >= 0) {
                            // The byte count follows a nine-character prefix such as TRUE__11,
                            // with the last two characters dropped; for TRUE__11,2048 plus two
                            // trailing characters, 2048 more bytes are read.
                            int remaining = Integer.valueOf(reply.substring(9, reply.length() - 2)).intValue();
                            byte[] chunk = new byte[65536];
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Reads 64 KiB chunks until the announced count is reached or the
                            // stream ends; only bytes read after the header are collected.
                            while (true) {
                                int read = inputStream.read(chunk);
                                if (read == -1) {
                                    break;
                                }
                                byteArrayOutputStream.write(chunk, 0, read);
                                remaining -= read;
                                if (remaining <= 0) {
                                    break;
                                }
                            }
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                            // decodeStream returns null when the bytes are not a decodable image,
                            // which leaves receivedBitmap null.
                            MainActivity.receivedBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
                            byteArrayInputStream.close();
                            SocketLink.replyCode = 4;
                            // On page 0 the notice goes through MainActivity; on any other page it
                            // goes through beijingActivity's handler.
                            if (MainActivity.currentPage == 0) {
                                MainActivity.postMessage(MainActivity.context.getString(R.string.maintext051), num2);
                            } else {
                                beijingActivity.sendHandlerMessage(MainActivity.context.getString(R.string.maintext051));
                            }
                        } else if (reply.indexOf("FALSE_11") >= 0) {
                            SocketLink.replyCode = -5;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext052), num3);
                        } else if (reply.indexOf("TRUE__120") >= 0) {
                            SocketLink.replyCode = 5;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext053), num2);
                        } else if (reply.indexOf("TRUE__140") >= 0) {
                            SocketLink.replyCode = 6;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext054), num2);
                        } else if (reply.indexOf("FALSE_121") >= 0) {
                            SocketLink.replyCode = -6;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext055), num);
                        } else if (reply.indexOf("FALSE_122") >= 0) {
                            SocketLink.replyCode = -7;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext056), num);
                        } else if (reply.indexOf("TRUE__13") >= 0) {
                            int remaining = Integer.valueOf(reply.substring(9, reply.length() - 2)).intValue();
                            byte[] chunk = new byte[65536];
                            // The length is parsed as for TRUE__11; any existing file at
                            // downloadPath is deleted and the received bytes are written there in
                            // its place.
                            File file = new File(MainActivity.downloadPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // Uses the same counted read as TRUE__11, but writes each chunk to the
                            // file instead of to memory.
                            while (true) {
                                int read = inputStream.read(chunk);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(chunk, 0, read);
                                remaining -= read;
                                if (remaining <= 0) {
                                    break;
                                }
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            SocketLink.replyCode = 8;
                        } else if (reply.indexOf("FALSE_13") >= 0) {
                            SocketLink.replyCode = -8;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext057), num3);
                        } else if (reply.indexOf("TRUE__15") >= 0) {
                            SocketLink.replyCode = 18;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext055), num);
                        } else if (reply.indexOf("FALSE_15") >= 0) {
                            SocketLink.replyCode = -18;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext057), num3);
                        } else if (reply.indexOf("TRUE__14") >= 0) {
                            SocketLink.replyCode = 19;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext055), num);
                        } else if (reply.indexOf("FALSE_14") >= 0) {
                            SocketLink.replyCode = -19;
                        } else if (reply.indexOf("TRUE__16") >= 0) {
                            SocketLink.replyCode = 20;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext055), num);
                        } else if (reply.indexOf("FALSE_16") >= 0) {
                            SocketLink.replyCode = -20;
                        } else if (reply.indexOf("TRUE__17") >= 0) {
                            SocketLink.replyCode = 21;
                        } else if (reply.indexOf("FALSE_17") >= 0) {
                            SocketLink.replyCode = -21;
                        } else if (reply.indexOf("TRUE__18") >= 0) {
                            SocketLink.replyCode = 22;
                        } else if (reply.indexOf("FALSE_18") >= 0) {
                            SocketLink.replyCode = -22;
                        } else if (reply.indexOf("FALSE_FUWUQIMAN") >= 0) {
                            SocketLink.replyCode = -23;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.dtext020), num3);
                        } else if (reply.indexOf("FALSE_OPTION") >= 0) {
                            SocketLink.replyCode = -24;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.optext01), num3);
                        } else if (reply.indexOf("TRUE__101") >= 0) {
                            // These codes from the 10x range are reported both through
                            // MainActivity and, for failures, through beijingActivity.
                            SocketLink.replyCode = 101;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext050), num3);
                        } else if (reply.indexOf("FALSE_101") >= 0) {
                            SocketLink.replyCode = -101;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.dtext022), num3);
                            beijingActivity.sendHandlerMessage(MainActivity.context.getString(R.string.dtext022));
                        } else if (reply.indexOf("FALSE_102") >= 0) {
                            SocketLink.replyCode = -102;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.dtext023), num3);
                            beijingActivity.sendHandlerMessage(MainActivity.context.getString(R.string.dtext023));
                        } else if (reply.indexOf("FALSE_103") >= 0) {
                            SocketLink.replyCode = -103;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext045), num3);
                            beijingActivity.sendHandlerMessage(MainActivity.context.getString(R.string.maintext045));
                        } else if (reply.indexOf("FALSE_104") >= 0) {
                            SocketLink.replyCode = -104;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.sotext06), num3);
                            beijingActivity.sendHandlerMessage(MainActivity.context.getString(R.string.sotext06));
                        } else {
                            // Any reply that matches no tag ends with -9.
                            SocketLink.replyCode = -9;
                            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext058), num3);
                        }
                    }
                    // Every handled reply ends the thread here; the next command starts a new
                    // reader.
                    SocketLink.waitingReply = false;
                    return;
                } else if (SocketLink.readCount == -1) {
                    // End of stream means the server closed the connection, so the socket is
                    // closed and cleared, and later sends then see null.
                    SocketLink.socket.close();
                    SocketLink.socket = null;
                    SocketLink.waitingReply = false;
                    SocketLink.replyCode = -10;
                    MainActivity.postMessage(MainActivity.context.getString(R.string.maintext059), num3);
                    return;
                }
            }
            // Reached when the socket is no longer connected, or when the year check stops the
            // loop before a read.
            SocketLink.replyCode = -11;
            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext041), num3);
            SocketLink.waitingReply = false;
        } catch (IOException e2) {
            // A read failure tears the socket down and reports -12. If the first close throws, the
            // error is logged and the method returns without the state updates below.
            e2.printStackTrace();
            try {
                SocketLink.socket.close();
            } catch (IOException e3) {
                app.log.ErrorLogger.log(e3);
                return;
            }
            Socket socket = SocketLink.socket;
            if (socket != null) {
                try {
                    // Shutting down each direction is attempted after close, and any exception
                    // from it is swallowed so that the state below is still reset.
                    if (!socket.isInputShutdown()) {
                        SocketLink.socket.shutdownInput();
                    }
                    if (!SocketLink.socket.isOutputShutdown()) {
                        SocketLink.socket.shutdownOutput();
                    }
                    SocketLink.socket.close();
                } catch (Exception ignored) {
                    e2.printStackTrace();
                }
            }
            SocketLink.socket = null;
            SocketLink.waitingReply = false;
            SocketLink.replyCode = -12;
            MainActivity.postMessage(MainActivity.context.getString(R.string.maintext060), num3);
            SocketLink.waitingReply = false;
        }
    }

    /**
     * Shows the next playlist entry. It reads adFileNames and adDurations at currentAdIndex,
     * advances the index with wrap-around and saves it, then shows a .jpg with a countdown, hands
     * a .mp4 to MainActivity, or hides the media views for any other existing file. Missing or
     * empty files show nothing, but the index has already advanced.
     */
    private void videoThread() {
        // Thread.run does nothing here, because neither constructor passes a Runnable.
        super.run();
        try {
            // Wraps an index that is out of range, for example after adCount shrank, before it is
            // used.
            if (MainActivity.currentAdIndex >= MainActivity.adCount) {
                MainActivity.currentAdIndex = 0;
            }
            try {
                String fileName = MainActivity.adFileNames[MainActivity.currentAdIndex];
                Integer seconds = Integer.valueOf(MainActivity.adDurations[MainActivity.currentAdIndex]);
                // The index advances and is saved before the file is shown: with adCount 3 and
                // index 2, this run shows entry 2 and the next run starts at 0.
                MainActivity.currentAdIndex++;
                if (MainActivity.currentAdIndex >= MainActivity.adCount) {
                    MainActivity.currentAdIndex = 0;
                }
                MainActivity.saveSettings();
                String path = MainActivity.mediaDir + fileName;
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // The type is chosen by the lower-cased path containing .jpg or .mp4 anywhere,
                    // not only at its end.
                    if (path.toLowerCase().indexOf(".jpg") >= 0) {
                        MainActivity.postMessage(path, 21);
                        // Count down the display time once per second. Views change on the UI thread only; after a
                        // video, MainActivity.onCompletion brings mainlayout back
                        for (int i = 0; i < seconds.intValue(); i++) {
                            // For 5 seconds the label shows 5, 4, 3, 2, 1, one per second; left is
                            // final so the lambda can capture it.
                            final String left = MainActivity.context.getString(R.string.disptime) + " " + String.valueOf(seconds.intValue() - i);
                            MainActivity.instance.runOnUiThread(() -> MainActivity.countdownView.setText(left));
                            Thread.sleep(1000L);
                        }
                        // After the countdown, the image and label are taken out of the layout and
                        // mainlayout is raised again.
                        MainActivity.isShowingImage = false;
                        MainActivity.instance.runOnUiThread(() -> {
                            MainActivity.imageView.setVisibility(View.INVISIBLE);
                            MainActivity.countdownView.setVisibility(View.INVISIBLE);
                            MainActivity.imageView.setVisibility(View.GONE);
                            MainActivity.countdownView.setVisibility(View.GONE);
                            ((ConstraintLayout) MainActivity.instance.findViewById(R.id.mainlayout)).bringToFront();
                        });
                    } else if (path.toLowerCase().indexOf(".mp4") >= 0) {
                        MainActivity.postMessage(path, 22);
                    } else {
                        // A file of any other type only restores the main layout, including hiding
                        // the video view.
                        MainActivity.isShowingImage = false;
                        MainActivity.instance.runOnUiThread(() -> {
                            MainActivity.imageView.setVisibility(View.INVISIBLE);
                            MainActivity.countdownView.setVisibility(View.INVISIBLE);
                            MainActivity.videoView.setVisibility(View.INVISIBLE);
                            MainActivity.imageView.setVisibility(View.GONE);
                            MainActivity.countdownView.setVisibility(View.GONE);
                            MainActivity.videoView.setVisibility(View.GONE);
                            ((ConstraintLayout) MainActivity.instance.findViewById(R.id.mainlayout)).bringToFront();
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void run() {
        // Dispatches on kind; every branch returns, so one SocketThread runs exactly one job.
        switch (this.kind) {
            case 0:
                // Runs queued tasks until the queue hands back the current marker
                while (true) {
                    try {
                        while (true) {
                            Timeout nextTask;
                            // Taking a task and comparing it with Timeout.current happen under the
                            // Timeout.class lock, while the task itself runs outside the lock so
                            // other threads can queue work meanwhile. A null result just loops
                            // again, and an interrupt restarts the loop.
                            synchronized (Timeout.class) {
                                nextTask = MaterialColors.takeNext();
                                if (nextTask == Timeout.current) {
                                    Timeout.current = null;
                                    return;
                                }
                            }
                            if (nextTask != null) {
                                nextTask.execute();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            // Opens an RFCOMM socket to BluetoothConnection.device, first through the fixed
            // service UUID and, if that throws, through the hidden createRfcommSocket(int) method
            // on channel 1 by reflection.
            case 1:
                Integer num = 4;
                BluetoothConnection.socket = null;
                if (BluetoothConnection.socket == null) {
                    try {
                        BluetoothConnection.socket = BluetoothConnection.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    } catch (IOException ignored) {
                    }
                }
                if (BluetoothConnection.socket == null) {
                    try {
                        Method declaredMethod = BluetoothConnection.device.getClass().getDeclaredMethod("createRfcommSocket", int.class);
                        declaredMethod.setAccessible(true);
                        BluetoothConnection.socket = (BluetoothSocket) declaredMethod.invoke(BluetoothConnection.device, 1);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }
                }
                if (BluetoothConnection.socket != null) {
                    try {
                        // connect blocks until the link is up or fails. On success the state
                        // fields are set before the kind 2 reader starts, so the reader finds
                        // connected already true.
                        BluetoothConnection.socket.connect();
                        MainActivity.postMessage(MainActivity.context.getString(R.string.sotext03), num);
                        MainActivity.bluetoothState = 0;
                        DeviceThread.needId = true;
                        BluetoothConnection.connected = true;
                        new SocketThread(2).start();
                    } catch (IOException e2) {
                        // On failure the socket is closed but stays assigned; bluetoothState goes
                        // to 0 either way.
                        try {
                            BluetoothConnection.socket.close();
                        } catch (IOException ignored) {
                        }
                        MainActivity.postMessage(MainActivity.context.getString(R.string.sotext02), num);
                        MainActivity.bluetoothState = 0;
                        e2.printStackTrace();
                    }
                }
                return;
            // Polls the Bluetooth stream until connected turns false. Available bytes are read
            // into DeviceThread.receiveBuf, overwriting earlier data, with the count in rxLength;
            // otherwise the loop sleeps 12 ms so it does not spin.
            case 2:
                Integer num2 = 4;
                try {
                    BluetoothConnection.inputStream = BluetoothConnection.socket.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                while (BluetoothConnection.connected) {
                    try {
                        if (BluetoothConnection.inputStream.available() > 0) {
                            DeviceThread.rxLength = BluetoothConnection.inputStream.read(DeviceThread.receiveBuf);
                        } else {
                            Thread.sleep(12);
                        }
                    } catch (IOException e) {
                        // An I/O error marks the link down and leaves the loop, whereas an
                        // interrupt only reports and keeps polling.
                        MainActivity.postMessage(MainActivity.context.getString(R.string.sotext02), num2);
                        MainActivity.bluetoothState = 0;
                        BluetoothConnection.connected = false;
                        try {
                            if (BluetoothConnection.inputStream != null) {
                                BluetoothConnection.inputStream.close();
                            }
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        break;
                    } catch (InterruptedException e4) {
                        MainActivity.postMessage(MainActivity.context.getString(R.string.sotext02), num2);
                        MainActivity.bluetoothState = 0;
                        e4.printStackTrace();
                    }
                }
                return;
            case 3:
                SocketLink.connect();
                return;
            case 4:
                readResponses();
                return;
            case 5:
                // Writes SocketLink.pendingCommand using the platform default charset, then starts
                // a kind 4 thread to read the reply while the year check passes; with no socket,
                // it only posts a message.
                try {
                    if (SocketLink.socket != null) {
                        OutputStream outputStream = SocketLink.socket.getOutputStream();
                        outputStream.write(SocketLink.pendingCommand.getBytes());
                        outputStream.flush();
                        if (Calendar.getInstance().get(1) - 2025 < 2) {
                            new SocketThread(4).start();
                        }
                    } else {
                        MainActivity.postMessage(MainActivity.context.getString(R.string.maintext041), 1);
                    }
                } catch (Exception e5) {
                    // On a send failure the socket is closed and cleared; if close throws, the
                    // field keeps the closed socket.
                    e5.printStackTrace();
                    try {
                        SocketLink.socket.close();
                        SocketLink.socket = null;
                    } catch (IOException e6) {
                        ErrorLogger.log(e6);
                    }
                }
                return;
            // Any kind other than 0 to 5 runs one playlist step.
            default:
                videoThread();
                return;
        }
    }

    /**
     * A named thread always runs the kind 0 task loop.
     */
    public SocketThread(String name) {
        super(name);
        this.kind = 0;
    }

    /**
     * kind is final and read only in run(), so the job is fixed before start().
     */
    public SocketThread(int kind) {
        this.kind = kind;
    }
}
