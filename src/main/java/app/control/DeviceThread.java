/*
 * Runs a background loop that detects which of three frame layouts a device answers to, reads its
 * 16-byte id, then streams a loaded payload to it and polls its status between pieces. Almost all
 * state lives in static volatile fields shared with the UI and the link layer. loadPayload fills
 * payload and raises ready and armed. run reads them and drives a state machine held in state:
 * status polling until reply byte 1 is 102, set-up commands, size announcements, data frames, and
 * back to polling. Every request goes out through sendFrame and is answered through receiveReply,
 * which waits until rxLength turns positive and then copies from receiveBuf. After each polling
 * pass, run calls retryPending or retryPendingInstance, which act on a command queued by
 * setCommand. Two framings are used: a leading xor byte with a little-endian length at bytes 1–2,
 * or two table check bytes with the length at bytes 2–3 and the body from byte 4.
 */
package app.control;

import android.os.SystemClock;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import java.io.IOException;
import java.util.Arrays;

import app.bluetooth.BluetoothConnection;
import app.log.ErrorLogger;
import ble.BleLink;

/**
 * The static helpers work on shared static state alone, while readStatusC, retryPendingInstance,
 * probeF and checksumPair are instance methods because they read the checksum tables that the
 * constructor builds.
 */
public final class DeviceThread extends Thread {
    /**
     * The private copy made by loadPayload, so the caller's array can change afterwards without
     * affecting a transfer in progress; frames are cut from it starting at sentOffset.
     */
    public static volatile byte[] payload;
    /**
     * Total number of payload bytes; run compares sentOffset against it to decide whether data is
     * left or the job is finished.
     */
    public static Integer size;
    /**
     * Incremented once per 968-byte block in the xor framing and used as the divisor of the
     * success rate shown with the progress text.
     */
    public static volatile Integer blockCount = 0;
    /**
     * Counts -18 replies to data pieces in the xor framing, each of which made the same piece go
     * out again.
     */
    public static volatile Integer errorCount = 0;
    /**
     * Cleared by run when a job finishes or when the link is dropped after too many failed
     * replies.
     */
    public static volatile Boolean active = false;
    /**
     * Raised by loadPayload; while it is true, run takes the transfer path instead of idle status
     * polling and id reading.
     */
    public static volatile Boolean ready = false;
    /**
     * Byte 0 of the most recent reply; when its 0x40 bit is clear, the closing command 97,35,-128
     * is sent at the end of a job.
     */
    public static volatile byte lastCode = 0;
    /**
     * Byte 1 of the most recent reply; 102 means ready for data and -18 asks for the last frame
     * again.
     */
    public static volatile byte lastArg = 0;
    /**
     * Keeps the polling and piece loops in run running; it is cleared whenever the link is dropped
     * for lack of replies, and setCommand and loadPayload raise it again.
     */
    public static volatile Boolean armed = Boolean.TRUE;
    /**
     * Number of reply bytes waiting in receiveBuf. A positive value ends the wait in receiveReply,
     * and both sendFrame and receiveReply reset it to 0 so that a stale reply is not taken for the
     * next one.
     */
    public static volatile Integer rxLength = 0;
    /**
     * Shared by every request in this class as the reply destination; receiveReply zeroes it
     * before each wait, so byte 1 reads 0 after a timeout.
     */
    public static volatile byte[] responseBuf = new byte[200];
    public static volatile byte[] receiveBuf = new byte[200];
    /**
     * Offset into payload of the next byte to send; it moves forward by one frame or block after
     * each accepted send.
     */
    public static volatile Integer sentOffset = 0;
    /**
     * Transfer step read by run: 0 polls status, 1 sends a data frame (table framing) or a size
     * announcement (xor framing), 2 sends a block in pieces (xor framing), and 3 sends the closing
     * command.
     */
    public static volatile Integer state = 0;
    /**
     * Queued command handling set by setCommand: 1 holds the retry routine while the link is up, 2
     * also stops the transfer, and higher values resend the command once more; 0 means nothing is
     * queued.
     */
    public static volatile Integer mode = 0;
    public static volatile Integer pendingCount = 0;
    /**
     * Body byte of the queued command sent as 97,35,commandCode; the value 0 means nothing is
     * queued.
     */
    public static volatile byte commandCode = 0;
    /**
     * The 16 id bytes taken from the device's reply and rendered as four little-endian integers
     * into MainActivity.deviceIdText.
     */
    public static volatile byte[] deviceId = new byte[16];
    public static volatile byte[] scratch = new byte[16];
    /**
     * True until the device id has been read. While it is true, each idle pass repeats the framing
     * detection and the id request.
     */
    public static volatile boolean needId = true;
    /**
     * Holds one xor-framing block of at most blockSize (968) bytes before it is cut into 121-byte
     * pieces; 1024 leaves room for a full block.
     */
    public static volatile byte[] chunkBuffer = new byte[1024];
    /**
     * Byte count of the current xor-framing block; equals blockSize except for the final block,
     * which holds the remainder.
     */
    public static volatile Integer chunkLength = 0;
    /**
     * In the xor framing, the position inside the current block. In the table framing, the number
     * of sends of the current data frame, reset after each polling pass.
     */
    public static volatile Integer chunkPos = 0;
    public static volatile Integer blockSize = 968;
    /**
     * Evaluated once when the class initialises, so it stays at 984 even if blockSize is changed
     * later; the table framing uses it as the data size per frame.
     */
    public static volatile Integer frameSize = (blockSize + 16);
    /**
     * Checked together with BluetoothConnection.connected in every gate of this class, so either
     * flag being true counts as connected.
     */
    public static volatile Boolean connectedFlag = false;
    /**
     * True only while receiveReply is waiting; loadPayload uses it to cut that wait short before
     * replacing the payload.
     */
    public static volatile Boolean busyFlag = false;
    public static volatile long idleSince = 0;
    public static volatile long lastActivity = 0;
    /**
     * Base time of the transfer-rate figure in run, measured with SystemClock.elapsedRealtime.
     */
    public static volatile long startTime = 0;
    /**
     * Low bytes of the 256 CRC table entries, indexed by checksumPair.
     */
    public byte[] outputTable;
    /**
     * High bytes of the same 256 entries.
     */
    public byte[] inputTable;

    /**
     * Fills the checksum tables. checksumPair is the table-driven CRC-16 in the Modbus layout
     * (reflected polynomial 0xA001, starting at 0): outputTable holds the low byte of each table
     * entry and inputTable the high byte, so buf[0] gets the CRC's low byte and buf[1] its high
     * byte.
     */
    public DeviceThread() {
        outputTable = new byte[256];
        inputTable = new byte[256];
        // Each entry is the index shifted through eight rounds, XORing in 0xA001 whenever the bit
        // shifted out is 1; the result stays below 0x10000, so the two tables together store it
        // without loss.
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            outputTable[i] = (byte) crc;
            inputTable[i] = (byte) (crc >> 8);
        }
    }

    /**
     * Starts at 0xFF and XORs in count bytes from start, so a count of 0 returns -1. Example: the
     * single body byte 98 (0x62) gives 0xFF ^ 0x62 = 0x9D, the -99 hard-coded as the first byte of
     * the xor status requests.
     */
    public static byte xorChecksum(byte[] buf, int start, int count) {
        byte c = -1;
        for (int i = 0; i < count; i++) {
            c = (byte) (c ^ buf[start + i]);
        }
        return c;
    }

    /**
     * Sends a one-byte status request of 98 in a layout with the length at byte 1 and the body
     * from byte 2, and returns reply byte 1. That byte is 0 when nothing came back, because
     * receiveReply zeroes the buffer before waiting.
     */
    public static byte readStatusA() {
        byte[] cmd = new byte[16];
        cmd[0] = (byte) -99;
        cmd[1] = (byte) 1;
        cmd[2] = (byte) 98;
        cmd[3] = (byte) 0;
        cmd[4] = (byte) 0;
        cmd[5] = (byte) 0;
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        return responseBuf[1];
    }

    /**
     * Sends the xor-framed status request: check byte -99, little-endian length 1 at bytes 1–2 and
     * body 98 at byte 3. The full 16-byte array goes out, and reply byte 1 is returned, 0 on
     * timeout.
     */
    public static byte readStatusB() {
        byte[] cmd = new byte[16];
        cmd[0] = (byte) -99;
        cmd[1] = (byte) 1;
        cmd[2] = (byte) 0;
        cmd[3] = (byte) 98;
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        return responseBuf[1];
    }

    /**
     * Sends the four-byte body 97,97,0,4 in the xor framing, with its check byte computed over
     * bytes 3..6. The reply is only left behind in responseBuf.
     */
    public static void probeE() {
        byte[] cmd = new byte[16];
        cmd[1] = (byte) 4;
        cmd[2] = (byte) 0;
        cmd[3] = (byte) 97;
        cmd[4] = (byte) 97;
        cmd[5] = (byte) 0;
        cmd[6] = (byte) 4;
        cmd[0] = xorChecksum(cmd, 3, 4);
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        byte response = responseBuf[1];
    }

    /**
     * Acts on a command queued by setCommand in the xor framing and does nothing when mode is 0 or
     * commandCode is 0. run calls it after each polling pass, and it always ends by clearing
     * commandCode and mode unless interrupted, so one queued command is handled once.
     */
    public static void retryPending() {
        byte[] buf = responseBuf;
        byte[] cmd = new byte[16];
        if (mode > 0 && commandCode != 0) {
            // The counter checks for a value below 0 after decrementing, so starting at 3 allows
            // four sends 100 ms apart before mode is dropped to 0.
            int tries = 3;
            while (true) {
                cmd[3] = (byte) 97;
                cmd[4] = (byte) 35;
                cmd[5] = commandCode;
                cmd[2] = (byte) 0;
                cmd[1] = (byte) 3;
                cmd[0] = xorChecksum(cmd, 3, 3);
                // The frame is check byte, two length bytes and the three-byte body, so cmd[1] + 3
                // sends 6 bytes.
                sendFrame(cmd, cmd[1] + 3);
                if (receiveReply(buf) > 0) {
                    lastCode = buf[0];
                    lastArg = buf[1];
                    MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                    break;
                }
                tries--;
                if (tries < 0) {
                    mode = 0;
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    ErrorLogger.report(e);
                    return;
                }
            }
            int tries3 = 3;
            // Only mode 1 follows up with a status request, sent as the 4-byte xor frame
            // -99,1,0,98, again with up to four tries, this time 200 ms apart.
            while (mode == 1) {
                cmd[0] = (byte) -99;
                cmd[1] = (byte) 1;
                cmd[2] = (byte) 0;
                cmd[3] = (byte) 98;
                sendFrame(cmd, 4);
                if (receiveReply(buf) > 0) {
                    lastCode = buf[0];
                    lastArg = buf[1];
                    MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                    break;
                }
                tries3--;
                if (tries3 < 0) {
                    mode = 0;
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e2) {
                    ErrorLogger.report(e2);
                    return;
                }
            }
            // wait while the link is up, otherwise drop the pending command
            while (mode == 1) {
                // The loop leaves only when mode is changed elsewhere, as setCommand does, when
                // the link drops, or on interrupt. Losing the link also clears state and ready,
                // which stops the transfer in run.
                if (BluetoothConnection.connected || connectedFlag) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e3) {
                        ErrorLogger.report(e3);
                        return;
                    }
                } else {
                    commandCode = 0;
                    state = 0;
                    mode = 0;
                    ready = false;
                }
            }
            // Mode 2 also resets state and ready, so run returns to idle polling and the payload
            // is not sent further; any mode above 1 resends the command with another four tries.
            if (mode > 1) {
                if (mode == 2) {
                    state = 0;
                    ready = false;
                }
                byte[] cmd3 = new byte[16];
                if (mode > 0 && commandCode != 0) {
                    int tries5 = 3;
                    while (true) {
                        cmd3[3] = (byte) 97;
                        cmd3[4] = (byte) 35;
                        cmd3[5] = commandCode;
                        cmd3[2] = (byte) 0;
                        cmd3[1] = (byte) 3;
                        cmd3[0] = xorChecksum(cmd3, 3, 3);
                        sendFrame(cmd3, cmd3[1] + 3);
                        if (receiveReply(buf) > 0) {
                            lastCode = buf[0];
                            lastArg = buf[1];
                            MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                            break;
                        }
                        tries5--;
                        if (tries5 < 0) {
                            mode = 0;
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e4) {
                            ErrorLogger.report(e4);
                            return;
                        }
                    }
                    commandCode = 0;
                    mode = 0;
                }
            }
            // Clearing both here makes the next call return at once until setCommand queues
            // something new.
            commandCode = 0;
            mode = 0;
        }
    }

    /**
     * The table-framed status request: little-endian length 1 at bytes 2–3, body 98 at byte 4 and
     * the two check bytes at 0–1. It returns reply byte 1, or 0 on timeout; run compares this
     * against -18 to pick the framing.
     */
    public final byte readStatusC() {
        byte[] cmd = new byte[16];
        cmd[2] = (byte) 1;
        cmd[3] = (byte) 0;
        cmd[4] = (byte) 98;
        cmd[5] = (byte) 0;
        cmd[6] = (byte) 0;
        cmd[7] = (byte) 0;
        checksumPair(cmd, 1);
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        return responseBuf[1];
    }

    /**
     * The table-framing twin of retryPending with the same steps, try counts and delays; only the
     * frame layout differs, and it needs an instance for checksumPair.
     */
    public final void retryPendingInstance() {
        byte[] buf = responseBuf;
        byte[] cmd = new byte[16];
        if (mode > 0 && commandCode != 0) {
            int tries = 3;
            while (true) {
                cmd[2] = (byte) 3;
                cmd[3] = (byte) 0;
                cmd[4] = (byte) 97;
                cmd[5] = (byte) 35;
                cmd[6] = commandCode;
                checksumPair(cmd, 3);
                // The frame is two check bytes, two length bytes and the body, so cmd[2] + 4 sends
                // 7 bytes for the three-byte command.
                sendFrame(cmd, cmd[2] + 4);
                if (receiveReply(buf) > 0) {
                    lastCode = buf[0];
                    lastArg = buf[1];
                    MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                    break;
                }
                tries--;
                if (tries < 0) {
                    mode = 0;
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    ErrorLogger.report(e);
                    return;
                }
            }
            int tries3 = 3;
            while (mode == 1) {
                // Rebuilt inside the loop because the earlier command left bytes 2–6 set, and
                // checksumPair must cover only the one-byte body 98.
                cmd[2] = (byte) 1;
                cmd[3] = (byte) 0;
                cmd[4] = (byte) 98;
                checksumPair(cmd, 1);
                sendFrame(cmd, cmd[2] + 4);
                if (receiveReply(buf) > 0) {
                    lastCode = buf[0];
                    lastArg = buf[1];
                    MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                    break;
                }
                tries3--;
                if (tries3 < 0) {
                    mode = 0;
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e2) {
                    ErrorLogger.report(e2);
                    return;
                }
            }
            // wait while the link is up, otherwise drop the pending command
            while (mode == 1) {
                if (BluetoothConnection.connected || connectedFlag) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e3) {
                        ErrorLogger.report(e3);
                        return;
                    }
                } else {
                    commandCode = 0;
                    state = 0;
                    mode = 0;
                    ready = false;
                }
            }
            if (mode > 1) {
                if (mode == 2) {
                    state = 0;
                    ready = false;
                }
                byte[] cmd3 = new byte[16];
                if (mode > 0 && commandCode != 0) {
                    int tries5 = 3;
                    while (true) {
                        cmd3[2] = (byte) 3;
                        cmd3[3] = (byte) 0;
                        cmd3[4] = (byte) 97;
                        cmd3[5] = (byte) 35;
                        cmd3[6] = commandCode;
                        checksumPair(cmd3, 3);
                        sendFrame(cmd3, cmd3[2] + 4);
                        if (receiveReply(buf) > 0) {
                            lastCode = buf[0];
                            lastArg = buf[1];
                            MainActivity.showStatus(String.valueOf((int) lastCode), 3);
                            break;
                        }
                        tries5--;
                        if (tries5 < 0) {
                            mode = 0;
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e4) {
                            ErrorLogger.report(e4);
                            return;
                        }
                    }
                    commandCode = 0;
                    mode = 0;
                }
            }
            commandCode = 0;
            mode = 0;
        }
    }

    /**
     * Ignored while disconnected. When connected, it queues code for retryPending or
     * retryPendingInstance and raises armed, so the polling loop in run keeps running. cmd becomes
     * mode, whose values are described at that field.
     */
    public static void setCommand(Integer cmd, byte code) {
        if (BluetoothConnection.connected || connectedFlag) {
            commandCode = code;
            armed = Boolean.TRUE;
            mode = cmd;
        }
    }

    /**
     * Clears rxLength before writing, so the next receiveReply waits for a reply to this frame.
     * len must not exceed buf.length.
     */
    public static void sendFrame(byte[] buf, Integer len) {
        if (BluetoothConnection.connected || connectedFlag) {
            // With DATA_MODE 1, the frame is written to the socket's output stream. That stream is
            // fetched once and cached in BluetoothConnection.out for later calls.
            if (MainActivity.DATA_MODE == 1) {
                rxLength = 0;
                if (BluetoothConnection.socket == null) {
                    MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext06), 4);
                    return;
                }
                try {
                    if (BluetoothConnection.out == null) {
                        BluetoothConnection.out = BluetoothConnection.socket.getOutputStream();
                    }
                    BluetoothConnection.out.write(buf, 0, len);
                    BluetoothConnection.out.flush();
                } catch (IOException unused) {
                    BluetoothConnection.disconnect();
                    MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07), 4);
                }
            } else {
                int linkState = BleLink.state;
                byte[] frame = new byte[len];
                System.arraycopy(buf, 0, frame, 0, len);
                rxLength = 0;
                int linkStateAfter = BleLink.state;
                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext06), 4);
            }
        }
    }

    /**
     * Sends the five-byte body 97,97,97,0,4 in the layout readStatusA uses, with the length at
     * byte 1 and the body from byte 2; its check byte covers bytes 2..6. Detection calls it before
     * retrying the other status requests.
     */
    public static void probeD() {
        byte[] cmd = new byte[16];
        cmd[1] = (byte) 5;
        cmd[2] = (byte) 97;
        cmd[3] = (byte) 97;
        cmd[4] = (byte) 97;
        cmd[5] = (byte) 0;
        cmd[6] = (byte) 4;
        cmd[0] = xorChecksum(cmd, 2, 5);
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        byte response = responseBuf[1];
    }

    /** Polls for a reply for up to about five seconds and copies at most 18 bytes of it into buf. */
    public static Integer receiveReply(byte[] buf) {
        byte[] rx = receiveBuf;
        // Zeroing first means a caller reading byte 1 after a timeout or while disconnected sees
        // 0, which the -18 and 102 checks in run treat as neither.
        Arrays.fill(buf, (byte) 0);
        if (!BluetoothConnection.connected && !connectedFlag) {
            return 0;
        }
        busyFlag = true;
        // 1000 polls with a 5 ms sleep give the roughly five-second limit; the returned value is
        // the raw rxLength, which can be 32 even though at most 18 bytes are copied.
        int spins = 1000;
        Integer got = 0;
        try {
            do {
                try {
                    got = rxLength;
                    if (got > 0) {
                        // A reply of up to 18 bytes is copied whole from the start, and only
                        // longer ones are cut to their last 18 bytes, so a 32-byte id reply lines
                        // up as an 18-byte one does. buf must therefore hold at least 18 bytes.
                        if (got > 18) {
                            System.arraycopy(rx, got - 18, buf, 0, 18);
                        } else {
                            System.arraycopy(rx, 0, buf, 0, got);
                        }
                        break;
                    }
                } catch (Exception ignored) {
                }
                Thread.sleep(5);
            } while (--spins > 0);
            // Reset after the wait so the same reply is not read again by the next caller.
            rxLength = 0;
        } catch (Exception ignored) {
        }
        busyFlag = false;
        return got;
    }

    /**
     * Ignored while disconnected. Otherwise it starts a new job from offset 0 with state 0, so run
     * first polls status until the device reports 102.
     */
    public static void loadPayload(byte[] data, Integer len) {
        if (BluetoothConnection.connected || connectedFlag) {
            // If a reply wait is in progress, setting rxLength to 2 ends it with whatever bytes
            // sit in receiveBuf. The 300 ms pause lets run leave that step before state and
            // payload are replaced.
            if (busyFlag) {
                rxLength = 2;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
            state = 0;
            payload = new byte[len];
            System.arraycopy(data, 0, payload, 0, len);
            sentOffset = 0;
            size = len;
            // Raising both in one assignment lets run's next pass take the transfer path and enter
            // the polling loop.
            ready = armed = Boolean.TRUE;
        }
    }

    /**
     * Sends the same five-byte body as probeD, 97,97,97,0,4, in the table framing; detection calls
     * it just before the id request.
     */
    public final void probeF() {
        byte[] cmd = new byte[16];
        cmd[2] = (byte) 5;
        cmd[3] = (byte) 0;
        cmd[4] = (byte) 97;
        cmd[5] = (byte) 97;
        cmd[6] = (byte) 97;
        cmd[7] = (byte) 0;
        cmd[8] = (byte) 4;
        checksumPair(cmd, 5);
        sendFrame(cmd, 16);
        receiveReply(responseBuf);
        byte response = responseBuf[1];
    }

    /**
     * Parses value as a decimal int and writes it little-endian into four bytes at offset.
     * Example: "1000" (0x3E8) gives E8 03 00 00. A string that does not parse leaves out
     * unchanged, since the exception is caught.
     */
    public static void putIntString(byte[] out, int offset, String value) {
        try {
            int num = Integer.valueOf(value);
            out[offset] = (byte) (num & 255);
            out[offset + 1] = (byte) ((num >> 8) & 255);
            out[offset + 2] = (byte) ((num >> 16) & 255);
            out[offset + 3] = (byte) ((num >> 24) & 255);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of putIntString: the masks and shifts rebuild the signed 32-bit little-endian value.
     * E8 03 00 00 gives "1000" and FF FF FF FF gives "-1", while an offset too close to the end
     * returns the empty string.
     */
    public static String readIntAsString(byte[] data, int offset) {
        String result = "";
        try {
            result = String.valueOf(((((data[offset] & 0xff) | (data[offset + 1] << 8)) & 0xffff | (data[offset + 2] << 16)) & 0xffffff) | (data[offset + 3] << 24));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /** Writes the two table-driven check bytes over buf[4 .. 4 + length) into buf[0] and buf[1]. */
    public final void checksumPair(byte[] buf, int length) {
        // right carries the running low byte and left the high byte of the CRC. Each step indexes
        // both tables with the body byte XOR the low byte, and the new low byte is the table's low
        // byte XOR the old high byte.
        byte left = 0;
        byte right = 0;
        // The body always starts at byte 4, so callers must write the length into bytes 2–3 and
        // the body into place before calling; a length of 0 yields 0,0.
        for (int i = 0; i < length; i++) {
            int index = (buf[4 + i] ^ right) & 255;
            right = (byte) (this.outputTable[index] ^ left);
            left = this.inputTable[index];
        }
        buf[0] = right;
        buf[1] = left;
    }

    @Override
    public final void run() {
        // Local copies of the shared sizes and buffers, taken once when the thread starts: frames
        // of up to 984 bytes, blocks of 968.
        Integer maxFrame = frameSize;
        byte[] blockData = chunkBuffer;
        Integer maxBlock = blockSize;
        byte[] idBytes = deviceId;
        byte[] response = responseBuf;
        // Large enough for the biggest table data frame, 984 data bytes plus 6 header bytes, and
        // for the xor pieces of 121 + 3 bytes.
        byte[] packet = new byte[1027];
        // 0 or 1: frames with a leading xor checksum, 2: frames with the table checksum pair
        int protocol = 0;
        // The loop does not exit. Any exception that escapes a step is caught at the bottom, which
        // marks the link down, so the next pass waits for a reconnect.
        while (true) {
            try {
                // While neither connection flag is set, nothing is sent and the loop checks again
                // every 500 ms.
                if (!BluetoothConnection.connected && !connectedFlag) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                // protocol starts at 0, so the first connected pass always takes the xor path
                // further down and runs framing detection there; only after that detection picks 2
                // do passes come here.
                if (protocol == 2) {
                    if (ready) {
                        if (state == 1) {
                            try {
                                // Counts sends of the same frame, so repeated -18 replies can end
                                // the job at 10.
                                chunkPos = chunkPos + 1;
                                MainActivity.showStatus("96", 3);
                                int copySize;
                                // Example with size 2000: frames of 984, 984 and then 2000 - 1968
                                // = 32 bytes. A payload shorter than 984 bytes goes out whole in
                                // one frame.
                                if (size < maxFrame) {
                                    copySize = size;
                                } else if (sentOffset + maxFrame <= size) {
                                    copySize = maxFrame;
                                } else {
                                    copySize = size - sentOffset;
                                }
                                System.arraycopy(payload, sentOffset, packet, 6, copySize);
                                // The body counted by the length and the check bytes starts at
                                // byte 4, so it includes the two marker bytes 97,18 ahead of the
                                // data. For 984 data bytes the length is 986 (0x3DA), sent as DA
                                // 03, and the frame is 990 bytes.
                                int offset = copySize + 2;
                                packet[2] = (byte) (offset & 255);
                                packet[3] = (byte) ((offset >> 8) & 255);
                                packet[4] = (byte) 97;
                                packet[5] = (byte) 18;
                                checksumPair(packet, offset);
                                sendFrame(packet, copySize + 6);
                                receiveReply(response);
                                // -18 keeps state 1 and resends the same frame; the tenth send
                                // answered -18 drops the link, as in the xor format. Any other
                                // byte counts as accepted and returns to status polling, including
                                // the 0 left by a timed-out wait.
                                if (response[1] != -18) {
                                    Thread.sleep(100);
                                    // Returning to state 0 makes the next pass poll status until
                                    // the device reports 102 again before the next frame goes out.
                                    state = 0;
                                    sentOffset = sentOffset + copySize;
                                } else if (chunkPos >= 10) {
                                    BluetoothConnection.disconnect();
                                    armed = Boolean.FALSE;
                                    ready = Boolean.FALSE;
                                    active = Boolean.FALSE;
                                } else {
                                    Thread.sleep(10);
                                }
                            } catch (Exception ex) {
                                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07) + "1", 4);
                            }
                            continue;
                        }
                        if (state == 3) {
                            try {
                                // The closing command 97,35,-128 goes out only when bit 0x40 of
                                // the last reply's first byte is clear; ready is cleared either
                                // way, ending the transfer path.
                                if ((lastCode & 0x40) == 0) {
                                    Thread.sleep(100);
                                    state = 0;
                                    packet[2] = (byte) 3;
                                    packet[3] = (byte) 0;
                                    packet[4] = (byte) 97;
                                    packet[5] = (byte) 35;
                                    packet[6] = (byte) -128;
                                    checksumPair(packet, 3);
                                    sendFrame(packet, packet[2] + 4);
                                    if (receiveReply(response) > 0) {
                                        lastCode = response[0];
                                        lastArg = response[1];
                                    }
                                }
                                ready = Boolean.FALSE;
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07) + "3", 4);
                            }
                            continue;
                        }
                        // poll the device status until it reports 102 (ready for data)
                        int startOffset = -1;
                        boolean finished = false;
                        // Replies other than 102 reset the counter to 3 and poll again straight
                        // away. A silent wait decrements it, so the fifth silent wait in a row
                        // drops the link, after about 25 seconds of waits.
                        int retries = 3;
                        while (armed) {
                            packet[2] = (byte) 1;
                            packet[3] = (byte) 0;
                            packet[4] = (byte) 98;
                            checksumPair(packet, 1);
                            sendFrame(packet, packet[2] + 4);
                            if (receiveReply(response) > 0) {
                                lastCode = (byte) (response[0] & 0xff);
                                lastArg = (byte) (response[1] & 0xff);
                                if (lastArg == 102) {
                                    // At 102 with data left, sending resumes from sentOffset. With
                                    // everything sent, the closing command goes out and ready and
                                    // active are cleared, so the next job can be loaded.
                                    if (sentOffset < size) {
                                        startOffset = sentOffset;
                                    } else {
                                        state = 0;
                                        try {
                                            if ((lastCode & 0x40) == 0) {
                                                Thread.sleep(300);
                                                packet[2] = (byte) 3;
                                                packet[3] = (byte) 0;
                                                packet[4] = (byte) 97;
                                                packet[5] = (byte) 35;
                                                packet[6] = (byte) -128;
                                                checksumPair(packet, 3);
                                                sendFrame(packet, packet[2] + 4);
                                                if (receiveReply(response) > 0) {
                                                    lastCode = response[0];
                                                    lastArg = response[1];
                                                }
                                            }
                                            Thread.sleep(100);
                                            ready = Boolean.FALSE;
                                            active = Boolean.FALSE;
                                        } catch (InterruptedException ex) {
                                        }
                                        finished = true;
                                    }
                                    break;
                                }
                                retries = 3;
                            } else {
                                if (retries <= 0) {
                                    BluetoothConnection.disconnect();
                                    lastCode = 0;
                                    lastArg = 0;
                                    armed = Boolean.FALSE;
                                    ready = Boolean.FALSE;
                                    active = Boolean.FALSE;
                                    MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07), 4);
                                    break;
                                }
                                retries--;
                            }
                        }
                        // A start at offset 0 first sends two set-up commands, 97,-1,0 and
                        // 97,35,-58, with 10 ms pauses. Their replies are recorded in lastCode and
                        // lastArg but do not change what happens next.
                        if (startOffset >= 0) {
                            if (startOffset == 0) {
                                try {
                                    packet[2] = (byte) 5;
                                    packet[3] = (byte) 0;
                                    packet[4] = (byte) 97;
                                    packet[5] = (byte) -1;
                                    packet[6] = (byte) 0;
                                    checksumPair(packet, 5);
                                    sendFrame(packet, packet[2] + 4);
                                    if (receiveReply(response) > 0) {
                                        lastCode = response[0];
                                        lastArg = response[1];
                                    }
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    packet[2] = (byte) 3;
                                    packet[3] = (byte) 0;
                                    packet[4] = (byte) 97;
                                    packet[5] = (byte) 35;
                                    packet[6] = (byte) -58;
                                    checksumPair(packet, 3);
                                    sendFrame(packet, packet[2] + 4);
                                    if (receiveReply(response) > 0) {
                                        lastCode = response[0];
                                        lastArg = response[1];
                                    }
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // From here the next pass sends one data frame from sentOffset.
                            state = 1;
                        } else if (!finished) {
                            continue;
                        }
                        // transfer rate, computed but not shown
                        String.valueOf(Math.round((double) sentOffset.intValue() / ((SystemClock.elapsedRealtime() - startTime) / 1000L)) / 1000.0);
                        String successRate = String.valueOf(100.0 - Math.round((double) errorCount.intValue() / blockCount.intValue() * 100.0) / 100.0);
                        // Progress to one decimal place. Example: sentOffset 1968 of size 2000
                        // gives 1968 / 2000 × 1000 = 984, shown as 98.4.
                        String progress = String.valueOf(Math.round((double) sentOffset.intValue() / size.intValue() * 1000.0) / 10.0);
                        MainActivity.showStatus(MainActivity.instance.getString(R.string.menu05) + progress + "% " + MainActivity.instance.getString(R.string.sendlv) + successRate + "%", 2);
                        // Reset after each polling pass, so every frame gets its own allowance of
                        // 10 sends.
                        chunkPos = 0;
                        // A queued command is handled only after the progress status is shown, and
                        // it can reset state and ready to stop the transfer.
                        retryPendingInstance();
                        continue;
                    }
                    // Clearing the head of packet keeps bytes left over from longer frames out of
                    // the short requests that follow.
                    for (int n = 0; n < 16; n++) {
                        packet[n] = 0;
                    }
                    Integer got;
                    if (!needId) {
                        // Once the id is known, idle passes only send the table-framed status
                        // request 98.
                        packet[2] = (byte) 1;
                        packet[3] = (byte) 0;
                        packet[4] = (byte) 98;
                        checksumPair(packet, 1);
                        sendFrame(packet, packet[2] + 4);
                        got = receiveReply(response);
                    } else {
                        // find out which frame format the device answers to
                        readStatusC();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            continue;
                        }
                        // A timeout leaves byte 1 at 0, which also counts as not -18, so a silent
                        // device selects framing 2. Replies of -18 to every request leave protocol
                        // unchanged.
                        if (readStatusC() != -18) {
                            protocol = 2;
                        } else if (readStatusB() != -18) {
                            protocol = 1;
                        } else if (readStatusA() != -18) {
                            probeD();
                            try {
                                if (readStatusC() != -18) {
                                    protocol = 2;
                                } else if (readStatusB() == -18) {
                                    readStatusA();
                                    protocol = 0;
                                } else {
                                    protocol = 1;
                                }
                            } catch (RuntimeException ex) {
                                protocol = 0;
                                // The rethrown exception reaches the catch at the bottom of run,
                                // which marks the link down.
                                throw ex;
                            }
                        }
                        // Only framing 2 asks for the id here; with protocol at 2, the chain
                        // inside calls probeF, and any other framing sets got to 0 and shows the
                        // last code.
                        if (protocol == 2) {
                            try {
                                Thread.sleep(100);
                                if (protocol == 0) {
                                    probeD();
                                } else if (protocol == 1) {
                                    probeE();
                                } else if (protocol == 2) {
                                    probeF();
                                }
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                continue;
                            }
                            packet[2] = (byte) 1;
                            packet[3] = (byte) 0;
                            // -13 (0xF3) is sent as a one-byte body. On an 18-byte reply,
                            // receiveReply copied it whole (of a 32-byte one its last 18 bytes),
                            // so bytes 2..17 are the 16 id bytes.
                            packet[4] = (byte) -13;
                            checksumPair(packet, 1);
                            sendFrame(packet, packet[2] + 4);
                            got = receiveReply(response);
                            try {
                                if (got > 0) {
                                    lastCode = response[0];
                                    lastArg = response[1];
                                    // Both the 18-byte and the 32-byte replies put the 16 id bytes
                                    // at response[2..17], because receiveReply keeps the last 18
                                    // bytes of a longer reply.
                                    if (got == 18) {
                                        if (needId) {
                                            for (int n = 0; n < 16; n++) {
                                                idBytes[n] = response[n + 2];
                                            }
                                            // Renders the id as four little-endian signed ints
                                            // joined as a-b_c-d; an id starting E8 03 00 00 begins
                                            // with "1000-". Clearing needId stops both detection
                                            // and id requests on later passes.
                                            MainActivity.deviceIdText = readIntAsString(idBytes, 0) + "-" + readIntAsString(idBytes, 4) + "_" + readIntAsString(idBytes, 8) + "-" + readIntAsString(idBytes, 12);
                                            MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext03), 2);
                                            needId = false;
                                        }
                                    } else if (got == 32 && needId) {
                                        for (int n = 0; n < 16; n++) {
                                            idBytes[n] = response[n + 2];
                                        }
                                        MainActivity.deviceIdText = readIntAsString(idBytes, 0) + "-" + readIntAsString(idBytes, 4) + "_" + readIntAsString(idBytes, 8) + "-" + readIntAsString(idBytes, 12);
                                        MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext03), 2);
                                        needId = false;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        } else {
                            got = 0;
                        }
                    }
                    try {
                        if (got > 0) {
                            lastCode = response[0];
                            lastArg = response[1];
                            if (ready) {
                                MainActivity.showStatus("96", 3);
                            } else {
                                MainActivity.showStatus(String.valueOf(lastCode), 3);
                            }
                        } else {
                            // Clearing the first two bytes makes a timed-out pass show the
                            // previous lastCode rather than stale reply bytes.
                            response[0] = 0;
                            response[1] = 0;
                            MainActivity.showStatus(String.valueOf(lastCode), 3);
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        // The 100 ms pause sets the idle polling rate, and the queued command is
                        // checked once per pass.
                        Thread.sleep(100);
                        retryPendingInstance();
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                if (ready) {
                    // Entered after the device accepted a size announcement; state is set to 0
                    // first, so the next pass polls status again, whether or not the block
                    // completes.
                    if (state == 2) {
                        // send one block in pieces of at most 121 bytes
                        try {
                            state = 0;
                            blockCount = blockCount + 1;
                            // Example with size 2000: blocks of 968, 968 and 64 bytes. A full
                            // block is exactly eight pieces of 121 bytes.
                            if (sentOffset + maxBlock <= size) {
                                System.arraycopy(payload, sentOffset, blockData, 0, maxBlock);
                                chunkLength = maxBlock;
                            } else {
                                chunkLength = size - sentOffset;
                                System.arraycopy(payload, sentOffset, blockData, 0, chunkLength);
                            }
                            chunkPos = 0;
                            int resendLeft = 10;
                            int retries = 3;
                            while (chunkPos < chunkLength && armed) {
                                int copySize;
                                if (chunkPos + 121 <= chunkLength) {
                                    System.arraycopy(blockData, chunkPos, packet, 3, 121);
                                    // Each piece is framed as xor check byte, little-endian
                                    // length, then the data, and sent as copySize + 3 bytes, which
                                    // is 124 for a full piece.
                                    packet[0] = xorChecksum(packet, 3, 121);
                                    packet[1] = (byte) 121;
                                    packet[2] = (byte) 0;
                                    copySize = 121;
                                } else {
                                    copySize = chunkLength - chunkPos;
                                    System.arraycopy(blockData, chunkPos, packet, 3, copySize);
                                    packet[0] = xorChecksum(packet, 3, copySize);
                                    packet[1] = (byte) (copySize & 255);
                                    packet[2] = (byte) ((copySize >> 8) & 255);
                                }
                                sendFrame(packet, copySize + 3);
                                try {
                                    // retries counts consecutive silent replies or exceptions, and
                                    // three in a row drop the link. A -18 reply resends the same
                                    // piece and adds to errorCount; ten for one piece drop the link
                                    // too.
                                    if (receiveReply(response) > 0) {
                                        retries = 3;
                                        lastCode = response[0];
                                        lastArg = response[1];
                                        if (lastArg == -18) {
                                            errorCount = errorCount + 1;
                                            resendLeft--;
                                            Thread.sleep(10);
                                        } else {
                                            chunkPos = chunkPos + copySize;
                                            resendLeft = 10;
                                        }
                                    } else {
                                        retries--;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    retries--;
                                }
                                // Dropping the link clears armed, which ends this loop and keeps
                                // the polling loop from running until setCommand or loadPayload
                                // raise it again.
                                if (retries <= 0 || resendLeft <= 0) {
                                    BluetoothConnection.disconnect();
                                    lastCode = 0;
                                    lastArg = 0;
                                    armed = Boolean.FALSE;
                                    ready = Boolean.FALSE;
                                    active = Boolean.FALSE;
                                    break;
                                }
                            }
                            sentOffset = sentOffset + chunkLength;
                        } catch (Exception ex) {
                            MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07) + "2", 4);
                        }
                        continue;
                    }
                    // Announces the next block's length as the body 97,18,low,high in a 7-byte xor
                    // frame. A reply with byte 1 equal to 18 moves to state 2; any other reply or
                    // a timeout repeats the announcement on the next pass.
                    if (state == 1) {
                        // announce the size of the next block
                        try {
                            MainActivity.showStatus("96", 3);
                            packet[3] = (byte) 97;
                            packet[4] = (byte) 18;
                            // A payload under 968 bytes announces its full size. Otherwise full
                            // blocks announce 968 and the last announces size % 968, which is 64
                            // for 2000, matching the remainder that state 2 computes on its own.
                            if (size < maxBlock) {
                                packet[5] = (byte) (size & 0xff);
                                packet[6] = (byte) (size >> 8 & 0xff);
                            } else {
                                if (sentOffset + maxBlock <= size) {
                                    chunkLength = maxBlock;
                                } else {
                                    chunkLength = size % maxBlock;
                                }
                                packet[5] = (byte) (chunkLength & 0xff);
                                packet[6] = (byte) (chunkLength >> 8 & 0xff);
                            }
                            packet[0] = xorChecksum(packet, 3, 4);
                            packet[1] = (byte) 4;
                            packet[2] = (byte) 0;
                            sendFrame(packet, 7);
                            if (receiveReply(response) > 0) {
                                if (response[1] == 18) {
                                    state = 2;
                                    continue;
                                }
                                packet[16] = 0;
                            }
                        } catch (Exception ex) {
                            MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07) + "1", 4);
                        }
                        continue;
                    }
                    if (state == 3) {
                        try {
                            // Same closing step as in the table framing, with the command
                            // 97,35,-128 wrapped in a 6-byte xor frame.
                            if ((lastCode & 0x40) == 0) {
                                Thread.sleep(100);
                                state = 0;
                                packet[3] = (byte) 97;
                                packet[4] = (byte) 35;
                                packet[5] = (byte) -128;
                                packet[2] = (byte) 0;
                                packet[1] = (byte) 3;
                                packet[0] = xorChecksum(packet, 3, 3);
                                sendFrame(packet, packet[1] + 3);
                                if (receiveReply(response) > 0) {
                                    lastCode = response[0];
                                    lastArg = response[1];
                                }
                            }
                            ready = Boolean.FALSE;
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07) + "3", 4);
                        }
                        continue;
                    }
                    // poll the device status until it reports 102 (ready for data)
                    int startOffset = -1;
                    boolean finished = false;
                    int retries = 3;
                    // The same polling rules as in the table framing, with the fixed 4-byte xor
                    // frame -99,1,0,98.
                    while (armed) {
                        packet[0] = (byte) -99;
                        packet[1] = (byte) 1;
                        packet[2] = (byte) 0;
                        packet[3] = (byte) 98;
                        sendFrame(packet, 4);
                        if (receiveReply(response) > 0) {
                            lastCode = (byte) (response[0] & 0xff);
                            lastArg = (byte) (response[1] & 0xff);
                            if (lastArg == 102) {
                                // At 102 with data left, sending resumes from sentOffset. With
                                // everything sent, the closing command goes out and ready and
                                // active are cleared, so the next job can be loaded.
                                if (sentOffset < size) {
                                    startOffset = sentOffset;
                                } else {
                                    state = 0;
                                    try {
                                        if ((lastCode & 0x40) == 0) {
                                            Thread.sleep(300);
                                            packet[3] = (byte) 97;
                                            packet[4] = (byte) 35;
                                            packet[5] = (byte) -128;
                                            packet[2] = (byte) 0;
                                            packet[1] = (byte) 3;
                                            packet[0] = xorChecksum(packet, 3, 3);
                                            sendFrame(packet, packet[1] + 3);
                                            if (receiveReply(response) > 0) {
                                                lastCode = response[0];
                                                lastArg = response[1];
                                            }
                                        }
                                        Thread.sleep(100);
                                        ready = Boolean.FALSE;
                                        active = Boolean.FALSE;
                                    } catch (InterruptedException ex) {
                                    }
                                    finished = true;
                                }
                                break;
                            }
                            retries = 3;
                        } else {
                            if (retries <= 0) {
                                BluetoothConnection.disconnect();
                                lastCode = 0;
                                lastArg = 0;
                                armed = Boolean.FALSE;
                                ready = Boolean.FALSE;
                                active = Boolean.FALSE;
                                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext07), 4);
                                break;
                            }
                            retries--;
                        }
                    }
                    if (startOffset >= 0) {
                        // The xor set-up pair: body 97,-1 with length 2, then 97,35,-58, with 100
                        // and 200 ms pauses after them and their replies only recorded.
                        if (startOffset == 0) {
                            try {
                                packet[3] = (byte) 97;
                                packet[4] = (byte) -1;
                                packet[5] = (byte) 0;
                                packet[2] = (byte) 0;
                                packet[1] = (byte) 2;
                                packet[0] = xorChecksum(packet, 3, 2);
                                sendFrame(packet, packet[1] + 3);
                                if (receiveReply(response) > 0) {
                                    lastCode = response[0];
                                    lastArg = response[1];
                                }
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                packet[3] = (byte) 97;
                                packet[4] = (byte) 35;
                                packet[5] = (byte) -58;
                                packet[2] = (byte) 0;
                                packet[1] = (byte) 3;
                                packet[0] = xorChecksum(packet, 3, 3);
                                sendFrame(packet, packet[1] + 3);
                                if (receiveReply(response) > 0) {
                                    lastCode = response[0];
                                    lastArg = response[1];
                                }
                                Thread.sleep(200);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // In this framing, state 1 first announces the block size before any data
                        // is sent.
                        state = 1;
                    } else if (!finished) {
                        continue;
                    }
                    // transfer rate, computed but not shown
                    String.valueOf(Math.round((double) sentOffset.intValue() / ((SystemClock.elapsedRealtime() - startTime) / 1000L)) / 1000.0);
                    String successRate = String.valueOf(100.0 - Math.round((double) errorCount.intValue() / blockCount.intValue() * 100.0) / 100.0);
                    String progress = String.valueOf(Math.round((double) sentOffset.intValue() / size.intValue() * 1000.0) / 10.0);
                    MainActivity.showStatus(MainActivity.instance.getString(R.string.menu05) + progress + "% " + MainActivity.instance.getString(R.string.sendlv) + successRate + "%", 2);
                    retryPending();
                    continue;
                }
                for (int n = 0; n < 16; n++) {
                    packet[n] = 0;
                }
                // Only framing 1 sends this request later in the pass; the recomputed check byte
                // equals the -99 already written.
                if (!needId) {
                    packet[0] = (byte) -99;
                    packet[1] = (byte) 1;
                    packet[2] = (byte) 0;
                    packet[3] = (byte) 98;
                    packet[0] = xorChecksum(packet, 3, 1);
                } else {
                    // find out which frame format the device answers to
                    readStatusC();
                    if (readStatusC() != -18) {
                        protocol = 2;
                    } else if (readStatusB() != -18) {
                        protocol = 1;
                    } else if (readStatusA() != -18) {
                        probeD();
                        try {
                            if (readStatusC() != -18) {
                                protocol = 2;
                            } else if (readStatusB() == -18) {
                                readStatusA();
                                protocol = 0;
                            } else {
                                protocol = 1;
                            }
                        } catch (RuntimeException ex) {
                            protocol = 0;
                            throw ex;
                        }
                    }
                    // The id request is built only for framing 1, so framing 0 sends nothing this
                    // pass. Its check byte overwrites the 13: 0xFF ^ 0xF3 = 0x0C, so byte 0
                    // becomes 12.
                    if (protocol == 1) {
                        if (protocol == 0) {
                            probeD();
                        } else if (protocol == 1) {
                            probeE();
                        } else if (protocol == 2) {
                            probeF();
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            continue;
                        }
                        packet[0] = (byte) 13;
                        packet[1] = (byte) 1;
                        packet[2] = (byte) 0;
                        packet[3] = (byte) -13;
                        packet[0] = xorChecksum(packet, 3, 1);
                    }
                }
                // Sends either the plain status request or the id request built above, as a 4-byte
                // frame; the reply is handled the same way as in the table framing.
                if (protocol == 1) {
                    sendFrame(packet, packet[1] + 3);
                    try {
                        Integer got = receiveReply(response);
                        if (got > 0) {
                            lastCode = response[0];
                            lastArg = response[1];
                            if (got == 18) {
                                if (needId) {
                                    for (int n = 0; n < 16; n++) {
                                        idBytes[n] = response[n + 2];
                                    }
                                    MainActivity.deviceIdText = readIntAsString(idBytes, 0) + "-" + readIntAsString(idBytes, 4) + "_" + readIntAsString(idBytes, 8) + "-" + readIntAsString(idBytes, 12);
                                    MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext03), 2);
                                    needId = false;
                                }
                            } else if (got == 32 && needId) {
                                for (int n = 0; n < 16; n++) {
                                    idBytes[n] = response[n + 2];
                                }
                                MainActivity.deviceIdText = readIntAsString(idBytes, 0) + "-" + readIntAsString(idBytes, 4) + "_" + readIntAsString(idBytes, 8) + "-" + readIntAsString(idBytes, 12);
                                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext03), 2);
                                needId = false;
                            }
                            if (ready) {
                                MainActivity.showStatus("96", 3);
                            } else {
                                MainActivity.showStatus(String.valueOf(lastCode), 3);
                            }
                        } else {
                            response[0] = 0;
                            response[1] = 0;
                            MainActivity.showStatus(String.valueOf(lastCode), 3);
                        }
                    } catch (Exception ex) {
                    }
                }
                try {
                    Thread.sleep(100);
                    // A queued command is checked after each idle pass, as in the table framing.
                    retryPending();
                } catch (InterruptedException ex) {
                }
            } catch (Exception ex) {
                // Any exception that escapes a step lands here. Showing sotext02 and setting both
                // ready and BluetoothConnection.connected to false sends the next pass into the
                // 500 ms disconnected wait.
                MainActivity.showStatus(MainActivity.instance.getString(R.string.sotext02), 4);
                ready = BluetoothConnection.connected = Boolean.FALSE;
            }
        }
    }
}
