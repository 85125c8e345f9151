/*
 * Runs one command for the main activity on a background thread, chosen by mode: 0 registers on
 * the server and announces the backup file's size, 1 clears the work area, 2 sends a small file to
 * the attached device, and any other value queries a parameter from the server. Network steps all
 * follow one pattern: set SocketLink.waitingReply, call SocketLink.sendCommand, sleep-poll until
 * the flag drops, then read replyCode or replyType. MainActivity.busy keeps network commands from
 * overlapping. DeviceThread.active keeps case 1 from queuing a device payload while a case 2 file
 * job is in progress.
 */
package app.control;

import android.os.SystemClock;

import com.example.bluespp2.BleSppSearchActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import app.bluetooth.BluetoothConnection;

/**
 * 主窗口执行指令的线程对象
 *
 */
public final class CommandThread extends Thread {
    public final int mode;
    public final MainActivity activity;

    /**  构造函数，创建线程对象
     * @param ma 主窗口
     * @param amode 0: 上传数据
     *                      1: 清空主工作区
     *                      2: 发送文件
     *                      其他: 读取参数
     */
    public CommandThread(MainActivity ma, int amode) {
        mode = amode;
        activity = ma;
    }

    /** 重写线程的执行方法 */
    @Override
    public final void run() {
        String s1;
        // Reused in turn as a retry counter, a wait-loop countdown and a byte length, depending on
        // the case.
        long info_len;
        switch (mode) {
            case 0: {
                // The upload is refused only when width, height and count are all zero or less;
                // any one positive value lets it go ahead.
                if ((MainActivity.dataWidth <= 0) && (MainActivity.dataHeight <= 0) && (MainActivity.dataCount <= 0)) {
                    MainActivity.postMessage(activity.getString(R.string.maintext063), 1);
                    break;
                }
                // busy stays true for the whole upload, including every failure path, and is
                // cleared at the end of this case; case 1 and the default case do nothing while it
                // is set.
                MainActivity.busy = true;
                try {
                    File file = new File(MainActivity.backupFilePath);
                    if (file.exists()) { // 确定备份文件存在
                        // connect() puts deviceId into the handshake it sends, so an ID shorter
                        // than 5 characters is refreshed first.
                        if (MainActivity.deviceId.length() < 5) { // 需要重新获取 DeviceID
                            activity.refreshDeviceId();
                        }
                        // 连接独立的SocketThread
                        if (SocketLink.connect()) {
                            try {
                                MainActivity.uploadStartTime = System.currentTimeMillis();
                                // A fresh connect has already waited for its handshake reply. When
                                // the socket was already open, connect returns at once, and this
                                // loop waits out any reply that is still pending.
                                while (SocketLink.waitingReply) {
                                    SystemClock.sleep(100);
                                }
                                // A replyCode of 0 counts as rejection here, just like a negative
                                // one.
                                if (SocketLink.replyCode > 0) { // 注册用户ID被接受
                                    // 1. 发送数据体长度
                                    MainActivity.postMessage(activity.getString(R.string.maintext012), 1);
                                    s1 = MainActivity.formatSizeCommand(file.length());
                                    SocketLink.waitingReply = true;
                                    SocketLink.sendCommand(s1);
                                    while (SocketLink.waitingReply) {
                                        SystemClock.sleep(100);
                                    }
                                    if (SocketLink.replyCode > 0) { // 发送SIZE指令后被接收
                                        MainActivity.postMessage(activity.getString(R.string.maintext013), 1);
                                        // Waits 3 seconds after the size command is accepted
                                        // before the first status poll.
                                        SystemClock.sleep(3000);
                                        // Counts unanswered polls. The loop gives up when it drops
                                        // below 0, so it takes four unanswered polls in a row (3,
                                        // 2, 1, 0, then -1) before maintext014 is shown.
                                        info_len = 3;
                                        while (true) {
                                            // Reset before each poll so that a poll with no reply
                                            // type set can be told apart from a real answer.
                                            SocketLink.replyType = -1;
                                            SocketLink.waitingReply = true;
                                            SocketLink.sendCommand("066000000110701");
                                            while (SocketLink.waitingReply) {
                                                SystemClock.sleep(1000);
                                            }
                                            // A negative replyCode ends polling without any
                                            // message.
                                            if (SocketLink.replyCode < 0) break;
                                            // Reply types other than -1, 11 and 13 use up no
                                            // attempt, so the loop keeps polling until one of the
                                            // exits is reached.
                                            if (SocketLink.replyType == -1) { // 3次尝试
                                                info_len--;
                                                if (info_len < 0) {
                                                    MainActivity.postMessage(activity.getString(R.string.maintext014), 1);
                                                    break;
                                                }
                                            } else {
                                                // On type 11 the code sends "011…", then sends
                                                // "013…" only if that was accepted, then sends an
                                                // optional remote command. The loop always ends
                                                // after this branch.
                                                if (SocketLink.replyType == 11) {
                                                    SocketLink.waitingReply = true;
                                                    SocketLink.sendCommand("011000000110701");
                                                    MainActivity.postMessage(activity.getString(R.string.maintext015), 1);
                                                    while (SocketLink.waitingReply) {
                                                        SystemClock.sleep(200);
                                                    }
                                                    // 接收/插入工作区
                                                    if (SocketLink.replyCode > 0) {
                                                        SocketLink.waitingReply = true;
                                                        SocketLink.sendCommand("013000000110701");
                                                        while (SocketLink.waitingReply) {
                                                            SystemClock.sleep(200);
                                                        }
                                                        MainActivity.postMessage(activity.getString(R.string.maintext016), 1);
                                                    }
                                                    // 发送远程指令
                                                    if (MainActivity.remoteCommandPending) {
                                                        // Cleared before sending, so a pending remote
                                                        // command goes out at most once, even if its reply
                                                        // is negative.
                                                        MainActivity.remoteCommandPending = false;
                                                        SocketLink.waitingReply = true;
                                                        SocketLink.sendCommand("015000000110701");
                                                        while (SocketLink.waitingReply) {
                                                            SystemClock.sleep(200);
                                                        }
                                                        if (SocketLink.replyCode > 0) {
                                                            MainActivity.postMessage(activity.getString(R.string.maintext055), 20);
                                                        }
                                                    }
                                                    break;
                                                }
                                                // CAD端未启动
                                                if (SocketLink.replyType == 13) {
                                                    break;
                                                }
                                            }
                                        } // end of while (true)
                                    }// 发送SIZE指令后被接收
                                } // end of 如果注册用户ID被接受
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } // end of if (SocketLink.connect())
                        // In network mode the socket stays open, and later connect() calls reuse
                        // it at once. Otherwise it is closed after every upload attempt.
                        if (!MainActivity.networkMode) SocketLink.disconnect();
                    } // end of 备份文件存在
                } catch (Exception e) {
                    e.printStackTrace();
                } // end of 备份文件存在与否
                MainActivity.busy = false;
                break;
            } // end of case 0: 上传数据
            // 清空工作区
            case 1:
                // In network mode the clear is sent to the server. Otherwise it goes to the local
                // device through DeviceThread.
                if (MainActivity.networkMode) {
                    if (!SocketLink.isNetworkAvailable(MainActivity.instance)) {
                        MainActivity.postMessage(activity.getString(R.string.maintext65), 1);
                    } else if (!MainActivity.busy) {
                        // If an earlier command is still waiting for its reply, the socket's input
                        // is shut down before this command takes over.
                        if (SocketLink.waitingReply) {
                            try {
                                SocketLink.socket.shutdownInput();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        MainActivity.busy = true;
                        try {
                            // The clear command is "014" followed by a size field for 0.
                            s1 = "014".concat(MainActivity.formatSizeCommand(0));
                            // 连接独立的SocketThread
                            if (SocketLink.connect()) {
                                SocketLink.waitingReply = true;
                                SocketLink.sendCommand(s1);
                            }
                            // If connect fails, nothing is sent, and this loop ends at once unless
                            // a reply from an earlier command is still flagged.
                            while (SocketLink.waitingReply) {
                                Thread.sleep(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MainActivity.busy = false;
                    } // end of 如果没有被占用
                } else { // 管理本地USB访问权限
                    // Returning here skips the rest of the case, just as the break would.
                    if (!MainActivity.checkUsbAccess()) {
                        MainActivity.postMessage(MainActivity.resources.getString(R.string.textmain102), 4);
                        return;
                    }
                    // 建立USB通讯
                    if ((!BluetoothConnection.connected) && (!DeviceThread.connectedFlag)) {
                        // The wait loop below keeps sleeping while the value read from deviceId at
                        // offset 12 is 0. Clearing bytes 12–15 first makes it wait for a freshly
                        // written value.
                        DeviceThread.deviceId[12] = 0;
                        DeviceThread.deviceId[13] = 0;
                        DeviceThread.deviceId[14] = 0;
                        DeviceThread.deviceId[15] = 0;
                        try {
                            MainActivity.searchType = 1; // 搜索设备
                            // USB地址设定
                            BleSppSearchActivity.targetAddress = MainActivity.deviceAddress;
                            // BleSppSearchActivity接入DeviceThread
                            if (MainActivity.selectedDevice >= 0) {
                                activity.onSelectSPP(null);
                            } // 如果有效 (>=0)
                            // Polls up to 50 times at 200 ms, about 10 seconds in all. Once
                            // connected it sleeps a further 300 ms and stops polling.
                            for (info_len = 50; info_len > 0; info_len--) {
                                if (BluetoothConnection.connected || DeviceThread.connectedFlag) {
                                    Thread.sleep(300);
                                    break;
                                } else {
                                    Thread.sleep(200);
                                }
                            }
                            // 最多10秒准备时间
                            for (info_len = 50; Integer.valueOf(DeviceThread.readIntAsString(DeviceThread.deviceId, 12)) == 0; info_len--) {
                                if (info_len > 0) {
                                    Thread.sleep(200);
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        if (!BluetoothConnection.connected && !DeviceThread.connectedFlag) {
                            MainActivity.postMessage(MainActivity.resources.getString(R.string.textmain102), 4);
                            return;
                        }
                    } // 如果接头尚未建立
                    // 提交指令
                    byte[] cmd = new byte[42];
                    // When a case 2 file job holds DeviceThread.active, the clear is silently
                    // skipped.
                    if (!DeviceThread.active) {
                        // The code below writes from index 31 on, leaving indexes 0–30 to
                        // fillHeader. A return of -1 or -2 is reported on channel 2 and no payload
                        // is queued.
                        int len = MainActivity.fillHeader(cmd, MainActivity.headerFlag);
                        if (len == -1) {
                            MainActivity.postMessage(activity.getString(R.string.textsizeerr01), 2);
                        } else if (len == -2) {
                            MainActivity.postMessage(activity.getString(R.string.texterr02), 2);
                        } else {
                            // Bytes 31–41 form the fixed trailer of this 42-byte command. The
                            // whole buffer is then handed to DeviceThread.loadPayload.
                            cmd[31] = 0x5f;
                            cmd[32] = 0;
                            cmd[33] = 0;
                            cmd[34] = 0;
                            cmd[35] = 0;
                            cmd[36] = 0x27;
                            cmd[37] = 0x27;
                            cmd[38] = 0x27;
                            cmd[39] = 0x27;
                            cmd[40] = 0x27;
                            cmd[41] = 0x27;
                            DeviceThread.loadPayload(cmd, 42);
                        }
                    }
                }
                break;


            // 执行SEND指令, 保存至工作区
            case 2: // 传输小文件
                if (!MainActivity.checkUsbAccess()) {
                    MainActivity.postMessage(MainActivity.resources.getString(R.string.textmain102), 4);
                } else {
                    // Set before the link exists; cleared on each exit below that queues nothing,
                    // else by DeviceThread when the job ends. Case 1 queues nothing while it is set.
                    DeviceThread.active = true;
                    // 建立USB通讯
                    if ((!BluetoothConnection.connected) && (!DeviceThread.connectedFlag)) {
                        // Raised before connecting. The loop below waits, at most 50 × 200 ms, for
                        // it to be cleared.
                        DeviceThread.needId = true;
                        try {
                            MainActivity.searchType = 1; // 搜索设备
                            // USB地址设定
                            BleSppSearchActivity.targetAddress = MainActivity.deviceAddress;
                            // BleSppSearchActivity接入DeviceThread
                            if (MainActivity.selectedDevice >= 0) {
                                activity.onSelectSPP(null);
                            } // 如果有效 (>=0)
                            for (info_len = 50; info_len > 0; info_len--) {
                                if (BluetoothConnection.connected || DeviceThread.connectedFlag) {
                                    Thread.sleep(300);
                                    break;
                                } else {
                                    Thread.sleep(200);
                                }
                            }
                            // 最多10秒准备时间
                            info_len = 50;
                            while (DeviceThread.needId & (info_len > 0)) {
                                info_len--;
                                Thread.sleep(200);
                            }
                        } catch (Exception ignored) {
                        }
                        if (!BluetoothConnection.connected && !DeviceThread.connectedFlag) {
                            MainActivity.postMessage(MainActivity.resources.getString(R.string.textmain102), 4);
                            DeviceThread.active = false;
                            return;
                        }
                    } // 如果接头尚未建立
                    MainActivity.postMessage(MainActivity.resources.getString(R.string.text_main101), 4);
                    // These stay null and 0 when the file is missing, empty or fails to read,
                    // which sends control to the else branch at the end.
                    byte[] cmd = null;
                    info_len = 0;
                    try {
                        s1 = MainActivity.downloadPath;
                        File file = new File(s1);
                        if (file.exists()) {
                            // Reads the whole file into memory in 1 KB chunks.
                            FileInputStream fis = new FileInputStream(file);
                            byte[] buffer = new byte[1024];
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            int n;
                            while ((n = fis.read(buffer)) != -1) {
                                bos.write(buffer, 0, n);
                            }
                            info_len = bos.size();
                            // 预留文件头部
                            cmd = new byte[(int) info_len + 48];
                            System.arraycopy(bos.toByteArray(), 0, cmd, 31, (int) info_len);
                            bos.close();
                            fis.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (info_len > 0) {
                        // Unlike case 1, the header is built with false rather than
                        // MainActivity.headerFlag. Any negative result releases
                        // DeviceThread.active and is shown on channels 2 and 10.
                        int ret = MainActivity.fillHeader(cmd, false);
                        if (ret < 0) DeviceThread.active = false;
                        if (ret == -1) {
                            MainActivity.postMessage(activity.getString(R.string.textsizeerr01), 2);
                            MainActivity.postMessage(activity.getString(R.string.textsizeerr01), 10);
                        } else if (ret == -2) {
                            MainActivity.postMessage(activity.getString(R.string.texterr02), 2);
                            MainActivity.postMessage(activity.getString(R.string.texterr02), 10);
                        } else {
                            cmd[(int) info_len + 31] = 0x50;
                            cmd[(int) info_len + 32] = 0;
                            cmd[(int) info_len + 33] = 0;
                            cmd[(int) info_len + 34] = 0;
                            cmd[(int) info_len + 35] = 0;
                            cmd[(int) info_len + 36] = 0;
                            cmd[(int) info_len + 37] = 0;
                            cmd[(int) info_len + 38] = 0x5f;
                            cmd[(int) info_len + 39] = 0;
                            cmd[(int) info_len + 40] = 0;
                            cmd[(int) info_len + 41] = 0;
                            cmd[(int) info_len + 42] = 0;
                            cmd[(int) info_len + 43] = 0x27;
                            cmd[(int) info_len + 44] = 0x27;
                            cmd[(int) info_len + 45] = 0x27;
                            cmd[(int) info_len + 46] = 0x27;
                            cmd[(int) info_len + 47] = 0x27;
                            // The job size becomes the full buffer length: file bytes plus 48.
                            info_len += 48;
                            int size = (int) info_len;
                            // 管理本地USB访问权限
                            if (BluetoothConnection.connected || DeviceThread.connectedFlag) { // USB
                                // If a transfer is already running, rxLength is set to 2 and the
                                // thread waits 300 ms before the job fields below are overwritten.
                                if (DeviceThread.busyFlag) { // 提交之前需要停止
                                    DeviceThread.rxLength = 2;
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException ignored) {
                                    }
                                }
                                // Resets the transfer state and counters and copies the payload.
                                // ready is set last, so every job field is assigned before the
                                // flag goes up.
                                DeviceThread.state = 0;
                                DeviceThread.payload = new byte[size];
                                System.arraycopy(cmd, 0, DeviceThread.payload, 0, size);
                                DeviceThread.sentOffset = 0;
                                DeviceThread.size = size;
                                DeviceThread.armed = true;
                                DeviceThread.startTime = SystemClock.elapsedRealtime();
                                DeviceThread.blockCount = 0;
                                DeviceThread.errorCount = 0;
                                DeviceThread.ready = true;
                            }
                            // The count is updated even when the link check above fails and no job
                            // is queued.
                            MainActivity.sendCount++;
                            // countBase is subtracted and then added back, so the net effect is to
                            // reduce remainingCount by one.
                            MainActivity.remainingCount = MainActivity.remainingCount - MainActivity.countBase - 1 + MainActivity.countBase;
                            MainActivity.updateCounters();
                        }
                    } else {
                        DeviceThread.active = false;
                        MainActivity.postMessage(activity.getString(R.string.maintext036), 1);
                    }
                } // end of [管理本地USB访问权限]
                break;
            // 读取参数
            default:
                // Outside network mode this case does nothing.
                if (MainActivity.networkMode) {
                    if (!SocketLink.isNetworkAvailable(MainActivity.instance)) {
                        MainActivity.postMessage(activity.getString(R.string.maintext65), 1);
                    } else if (!MainActivity.busy) {
                        MainActivity.busy = true;
                        try {
                            s1 = MainActivity.paramQueryCommand;
                            // 连接独立的SocketThread
                            if (SocketLink.connect()) {
                                SocketLink.waitingReply = true;
                                SocketLink.sendCommand(s1);
                            }
                            while (SocketLink.waitingReply) {
                                Thread.sleep(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On a negative reply, "0" is posted on channel 31 and DeviceThread.mode
                        // is set to 0. Otherwise mode takes pendingCount and the reply value is
                        // posted.
                        if (SocketLink.replyCode < 0) {
                            s1 = "0";
                            MainActivity.postMessage(s1, 31);
                            DeviceThread.mode = 0;
                        } else {
                            DeviceThread.mode = DeviceThread.pendingCount;
                            MainActivity.postMessage(String.valueOf(SocketLink.replyValue), 31);
                        }
                        MainActivity.busy = false;
                    } // end of 如果没有被占用
                }
                break;
        }
    } // end of run()
} // end of class
