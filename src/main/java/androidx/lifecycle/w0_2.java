/*
 * A single final class plays one of several unrelated roles, chosen by the integer K that each
 * constructor sets, with L, M and N holding the objects that role needs. The roles include mapping
 * and reading the module grid of a 2D barcode, decoding general-purpose fields from a bit stream,
 * looking up and creating view models from a keyed store, reading styled attributes, caching up to
 * three converged camera frames, and measuring constraint-layout widgets. It also serves as a
 * future callback, a document sink and a resolver. Each method casts L, M and N to the types its
 * own constructor stored, so a method must be called on an instance built by the matching
 * constructor.
 */
package androidx.lifecycle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.Surface;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.savedstate.SavedStateRegistry;

import com.example.zxing.CaptureActivity;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import analyzer.Measurer;
import camera.AeState;
import camera.AfState;
import camera.AwbState;
import camera.CameraControl;
import camera.CaptureRequest;
import camera.CaptureResult;
import camera.CaptureSession;
import concurrent.Cancellable;
import concurrent.Completer;
import concurrent.Resolver;
import core.CoreExecutors;
import core.ImageCaptureException;
import core.ImageInfo;
import core.ImageProxy;
import app.dialog.BlockSpec;
import document.Buffer;
import document.Config;
import document.Document;
import document.Listener;
import document.Node;
import document.Sink;
import document.TextNode;
import document.TreeBuilder;
import extras.CreationExtras;
import extras.ExtrasFactory;
import extras.ExtrasSource;
import futures.Callback;
import app.async.ChainedRunnable;
import app.async.DispatchRunnable;
import futures.Dispatcher;
import futures.Future;
import app.async.FutureUtils;
import app.gs1.CharInfo;
import gs1.Lookup;
import app.gs1.RangeInfo;
import app.gs1.StringInfo;
import layout.ConstraintContainer;
import layout.ConstraintWidget;
import listenable.Session;
import measure.Measure;
import metadata.CaptureResultInfo;
import pipeline.ErrorLogger;
import processing.CacheKey;
import processing.ConsumerNode;
import processing.Factory;
import processing.ProcessingTask;
import processing.Provider;
import res.TypefaceCompat;
import session.Controller;
import state.BlockGroup;
import support.DecodeResult;
import support.LocationSensor;
import tasks.TimeoutTask;
import text.StringUtils;
import threading.NamedThreadFactory;
import utils.Executor;
import utils.Scheduler;
import utils.Slot;
import utils.Util;
import widget.DrawableManager;

/**
 * 多义持有体 —— 同一组字段随构造来源（由 K 区分）承载不同语义，
 * 如视图模型三件套、样式属性、测量状态、帧缓存队列等。
 */
public final class w0_2 implements Callback, Sink, Resolver {
    public static w0_2 O;
    /**
     * Selects the role. The constructors shown set it to 0, 1, 2, 3, 4, 5, 7, 9, 10 or 12, or to
     * any caller-given value through the int and four-argument constructors; r() and t() branch on
     * 6, and toString() on 11.
     */
    public int K;
    /**
     * L, M and N are untyped slots whose meaning depends on K; every method casts them to the
     * types its constructor stored.
     */
    public Object L;
    public Object M;
    public Object N;

    /**
     * Kind 1. The height must be even and between 8 and 144, and the width must be even. The first
     * 30 BlockSpec entries are scanned for one whose width field equals the matrix height and
     * whose height field equals the matrix width. Any other size throws FormatException, so on
     * success L, M and N are all set. TABLE must have at least 30 entries, or the scan throws
     * ArrayIndexOutOfBoundsException.
     */
    public w0_2(BitMatrix bitMatrix) {
        try {
            K = 1;
            int dimension = bitMatrix.getHeight();
            if (dimension >= 8 && dimension <= 144) {
                // For example, a height of 10 gives 10 & 1 = 0 and continues, while 11 gives 1 and
                // falls through to the final throw.
                int oddBit = dimension & 1;
                if (oddBit == 0) {
                    int columns = bitMatrix.getWidth();
                    BlockSpec[] table = BlockSpec.TABLE;
                    if (oddBit != 0 || (columns & 1) != 0) {
                        throw FormatException.getFormatInstance();
                    }
                    for (int index = 0; index < 30; index++) {
                        BlockSpec spec = table[index];
                        int specRows = spec.width;
                        if (specRows == dimension) {
                            int specColumns = spec.height;
                            if (specColumns == columns) {
                                // The matched spec is kept in N before the mapping is built.
                                N = spec;
                                if (dimension != specRows) {
                                    androidx.fragment.app.r_2.r("Dimension of bitMatrix must match the version size");
                                    throw null;
                                }
                                int regionRows = spec.dataWidth;
                                int regionColumns = spec.dataHeight;
                                // Integer division gives the number of data regions in each
                                // direction. A spec 16 rows high with 14-row regions gives 16 / 14
                                // = 1, and 32 rows with 14-row regions gives 2, so the mapping is
                                // 28 rows high.
                                int regionsDown = specRows / regionRows;
                                int regionsAcross = specColumns / regionColumns;
                                // 去掉每个数据区外围的定位边，拼成连续的映射矩阵
                                BitMatrix mapping = new BitMatrix(regionsAcross * regionColumns, regionsDown * regionRows);
                                for (int regionRow = 0; regionRow < regionsDown; regionRow++) {
                                    int rowOffset = regionRow * regionRows;
                                    for (int regionColumn = 0; regionColumn < regionsAcross; regionColumn++) {
                                        int columnOffset = regionColumn * regionColumns;
                                        for (int row = 0; row < regionRows; row++) {
                                            // Each region takes regionRows + 2 symbol rows, and
                                            // the + 1 skips its top border. With 14-row regions,
                                            // regionRow 1 and row 0 read symbol row 16 * 1 + 1 + 0
                                            // = 17, and write mapping row 14.
                                            int readRow = (regionRows + 2) * regionRow + 1 + row;
                                            int writeRow = rowOffset + row;
                                            for (int column = 0; column < regionColumns; column++) {
                                                // BitMatrix.get takes x first, so the column
                                                // expression comes first; it uses the same + 2
                                                // stride and + 1 skip as readRow.
                                                if (bitMatrix.get((regionColumns + 2) * regionColumn + 1 + column, readRow)) {
                                                    // The new mapping starts all clear, so only set
                                                    // modules need copying.
                                                    mapping.set(columnOffset + column, writeRow);
                                                }
                                            }
                                        }
                                    }
                                }
                                L = mapping;
                                // M records which mapping modules have been read. readModule() fills it in,
                                // so it starts empty at the same size as L.
                                M = new BitMatrix(mapping.getWidth(), mapping.getHeight());
                                return;
                            }
                        }
                    }
                    // No spec in the table matched both dimensions.
                    throw FormatException.getFormatInstance();
                }
            }
            // Reached for an odd height or a height outside 8 to 144.
            throw FormatException.getFormatInstance();
        } catch (Throwable thrown) {
            // rethrow() lets the checked FormatException and any other throwable leave this
            // constructor unchanged, without a throws clause.
            throw rethrow(thrown);
        }
    }

    /** 从 start 起读取 count 位，高位在前。 */
    public static int extractNumericValue(int start, int count, BitArray source) {
        // Worked example: bits 1, 0, 1 with count 3 set 1 << 2 and 1 << 0, giving 5. The calls
        // here pass counts of 4 to 8, so the shift never reaches the sign bit.
        int value = 0;
        for (int offset = 0; offset < count; offset++) {
            if (source.get(start + offset)) {
                value |= 1 << ((count - offset) - 1);
            }
        }
        return value;
    }

    public static w0_2 obtainStyledAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        // Passes 0 as the default style resource. The wrapped TypedArray stays open until
        // recycle() is called.
        return new w0_2(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    public w0_2(x0_2 store, v0_2 factory) {
        // Uses ExtrasFactory.EMPTY, so models are created with no extras beyond the key that get()
        // adds.
        this(store, factory, ExtrasFactory.EMPTY);
    }

    public w0_2(x0_2 store, v0_2 factory, ExtrasSource extras) {
        K = 0;
        // The getClass() calls act as null checks: a null store or extras throws
        // NullPointerException here instead of later in get().
        store.getClass();
        extras.getClass();
        L = store;
        M = factory;
        N = extras;
    }

    public w0_2(Context context, TypedArray typedArray) {
        // Kind 5. L resolves resource ids for the getters, and N stays null until getFont()
        // creates its TypedValue.
        K = 5;
        L = context;
        M = typedArray;
    }

    public w0_2(ErrorLogger errorLogger) {
        // Kind 3. M is a private lock object guarding the deque in L, whose initial capacity of 3
        // matches the cache limit in enqueue().
        K = 3;
        M = new Object();
        L = new ArrayDeque<>(3);
        N = errorLogger;
    }

    public w0_2(ConstraintContainer constraintContainer) {
        // Kind 9. L is refilled by updateHierarchy(), M is one Measure reused by every measure()
        // call, and N is the container that solveLinearSystem() updates.
        K = 9;
        L = new ArrayList<>();
        M = new Measure();
        N = constraintContainer;
    }

    public w0_2(CaptureActivity captureActivity) {
        K = 10;
        // The executor has a single thread, so scheduled tasks on it run one at a time.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));
        L = service;
        N = null;
        M = captureActivity;
        // 300 秒后执行超时任务
        N = service.schedule(new TimeoutTask(captureActivity), 300L, TimeUnit.SECONDS);
    }

    public w0_2(Context context, LocationManager locationManager) {
        // Kind 2. The sensor in N is created before the context and location manager are stored.
        K = 2;
        N = new LocationSensor();
        L = context;
        M = locationManager;
    }

    public w0_2(BitArray bitSource) {
        // Kind 7. Decoding starts at bit 0 in mode 1, which the numeric branch of
        // decodeGeneralPurposeField() handles. M carries position and mode between calls, and the
        // StringBuilder in N is reused for every segment.
        K = 7;
        BlockGroup blockGroup = new BlockGroup(3);
        blockGroup.position = 0;
        blockGroup.mode = 1;
        M = blockGroup;
        N = new StringBuilder();
        L = bitSource;
    }

    public w0_2(int kind) {
        // Only kind 11 sets L, M and N here; any other kind leaves all three null.
        K = kind;
        if (kind == 11) {
            L = null;
            Buffer buffer = new Buffer();
            buffer.file = null;
            Config config = Config.DEFAULT;
            config.getClass();
            new Listener();
            buffer.entries = new Vector<>();
            // Kind 11 keeps an in-memory buffer named "MEMORY" with an empty entry vector and no
            // file.
            buffer.name = "MEMORY";
            M = buffer;
            // With N null, toString() returns null for this kind until a Document is stored in N.
            N = null;
        }
    }

    public w0_2(CameraControl cameraControl, Factory factory) {
        // Kind 4. M is the camera control that linkConsumer() hands to processing, and L is the
        // factory.
        K = 4;
        M = cameraControl;
        L = factory;
    }

    public w0_2(Session session, Completer completer, String name) {
        // Kind 12 matches the non-6 paths of r() and t(): L is the session, M the completer, and N
        // the name used in the cancellation message.
        K = 12;
        L = session;
        M = completer;
        N = name;
    }

    public void a(char[] chars, int length) {
        // L must hold a TreeBuilder, as the four-argument constructor can supply. Only the first
        // length characters of chars are used.
        TreeBuilder treeBuilder = (TreeBuilder) L;
        Node node = treeBuilder.current;
        // Consecutive text merges into the current text node, with its offset reset to 0 and its
        // parent buffer flushed; otherwise a new text node is added.
        if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;
            textNode.text.append(chars, 0, length);
            textNode.offset = 0;
            Buffer buffer = textNode.parent;
            if (buffer != null) {
                buffer.flush();
            }
        } else {
            treeBuilder.addNode(new TextNode(new String(chars, 0, length)));
        }
    }

    /**
     * Links one consumer from a map entry whose key holds the transform (rotation, crop, format,
     * mirroring) and whose value is the consumer to link. The size comes from the node passed in,
     * not from the entry.
     */
    public void linkConsumer(ConsumerNode consumerNode, Map.Entry entry) {
        ConsumerNode value = (ConsumerNode) entry.getValue();
        Size associatedImageSize = consumerNode.mergeNode.associatedImageSize;
        int rotationDegrees = ((CacheKey) entry.getKey()).rotationDegrees;
        Rect cropRect = ((CacheKey) entry.getKey()).cropRect;
        int format = ((CacheKey) entry.getKey()).format;
        boolean mirroring = ((CacheKey) entry.getKey()).mirroring;
        // The camera control from M is passed on only when the node asks for it; otherwise
        // processing gets null.
        CameraControl cameraControl = consumerNode.needsCameraControl ? (CameraControl) M : null;
        value.getClass();
        // Order matters: the main-thread and sealed checks run first, then checkArgument rejects a
        // consumer already linked, and only then is the flag set, before any future work starts.
        Util.assertMainThread();
        value.ensureNotSealed();
        Util.checkArgument("Consumer can only be linked once.", !value.linked);
        value.linked = true;
        Provider provider = value.provider;
        // The processing task is attached as a callback to the provider's surface future and runs
        // on the IO executor.
        Future processed = FutureUtils.addCallback(provider.getSurface(), new ProcessingTask(value, provider, rotationDegrees, associatedImageSize, cropRect, format, mirroring, cameraControl), CoreExecutors.getIoExecutor());
        Dispatcher dispatcher = new Dispatcher(12, this);
        Executor ioExecutor = CoreExecutors.getIoExecutor();
        // A second listener on the returned future runs a Dispatcher that holds this instance,
        // also on the IO executor.
        processed.addListener(new ChainedRunnable(processed, 0, dispatcher), ioExecutor);
    }

    public String decodeAllCodes(StringBuilder sb, int position) throws FormatException, NotFoundException {
        // A pending digit from one segment is carried as a one-character prefix into the next
        // segment.
        String remaining = null;
        while (true) {
            StringInfo segment = decodeGeneralPurposeField(remaining, position);
            // Each segment's text goes through Lookup.expand, and a null result adds nothing to
            // sb.
            String expand = Lookup.expand(segment.text);
            if (expand != null) {
                sb.append(expand);
            }
            if (segment.hasValue) {
                // For example, a segment that ends with pending value 7 makes the next call start
                // its builder with "7".
                remaining = String.valueOf(segment.value);
            } else {
                remaining = null;
            }
            int next = segment.position;
            // Decoding stops at the first segment that ends where it started, so the loop ends
            // once no more bits are consumed.
            if (position == next) {
                return sb.toString();
            }
            position = next;
        }
    }

    /** 按当前模式（数字、字母数字、扩展字符）解码一段通用字段。 */
    public StringInfo decodeGeneralPurposeField(String prefix, int start) throws FormatException {
        BitArray bitSource = (BitArray) L;
        BlockGroup blockGroup = (BlockGroup) M;
        StringBuilder sb = (StringBuilder) N;
        // The shared builder is cleared first, so text from an earlier segment never leaks into
        // this one.
        sb.setLength(0);
        if (prefix != null) {
            sb.append(prefix);
        }
        // Only the position is reset; the mode is kept from earlier calls.
        blockGroup.position = start;
        int startPosition;
        DecodeResult result;
        boolean finished;
        int endPosition;
        do {
            startPosition = blockGroup.position;
            int mode = blockGroup.mode;
            if (mode == 2) {
                while (true) {
                    int current = blockGroup.position;
                    alphanumeric: {
                        // A character fits if its 5-bit value is 5 to 15, or if its 6-bit value is
                        // 16 to 62 when 6 bits remain. For example, 00101 is 5 and reads as a
                        // digit.
                        if (current + 5 <= bitSource.getSize()) {
                            int fiveBits = extractNumericValue(current, 5, bitSource);
                            if (fiveBits < 5 || fiveBits >= 16) {
                                if (current + 6 > bitSource.getSize()) {
                                    break alphanumeric;
                                }
                                int sixBits = extractNumericValue(current, 6, bitSource);
                                if (sixBits < 16 || sixBits >= 63) {
                                    break alphanumeric;
                                }
                            }
                            int next = blockGroup.position;
                            int code = extractNumericValue(next, 5, bitSource);
                            CharInfo decoded;
                            // Code 15 becomes '$', which this method treats as a segment
                            // terminator, not as text.
                            if (code == 15) {
                                next += 5;
                                decoded = new CharInfo('$', next);
                            } else if (code >= 5 && code < 15) {
                                next += 5;
                                // Codes 5 to 14 plus 43 give 48 to 57, the characters '0' to '9';
                                // for example, 7 becomes 50, which is '2'.
                                code += 43;
                                decoded = new CharInfo((char) code, next);
                            } else {
                                int wideCode = extractNumericValue(next, 6, bitSource);
                                if (wideCode >= 32 && wideCode < 58) {
                                    next += 6;
                                    // Values 32 to 57 plus 33 give 65 to 90, the letters 'A' to
                                    // 'Z'.
                                    wideCode += 33;
                                    decoded = new CharInfo((char) wideCode, next);
                                } else {
                                    int symbol;
                                    // Values 58 to 62 map to five punctuation character codes; any
                                    // other value takes the default branch, and the method returns
                                    // null.
                                    switch (wideCode) {
                                        case 58:
                                            symbol = 42;
                                            break;
                                        case 59:
                                            symbol = 44;
                                            break;
                                        case 60:
                                            symbol = 45;
                                            break;
                                        case 61:
                                            symbol = 46;
                                            break;
                                        case 62:
                                            symbol = 47;
                                            break;
                                        default:
                                            androidx.fragment.app.r_2.t(StringUtils.concat("Decoding invalid alphanumeric value: ",
                                                    wideCode));
                                            return null;
                                    }
                                    next += 6;
                                    decoded = new CharInfo((char) symbol, next);
                                }
                            }
                            int decodedPosition = blockGroup.position = decoded.position;
                            char decodedChar = decoded.value;
                            // The '$' is not appended: it ends the segment as a finished result at
                            // the position after it.
                            if (decodedChar == '$') {
                                String text = sb.toString();
                                StringInfo info = new StringInfo(text, decodedPosition);
                                result = new DecodeResult(info, true);
                                break;
                            }
                            sb.append(decodedChar);
                            continue;
                        }
                    }
                    // No more characters fit this mode. Three zero bits switch back to numeric and
                    // skip 3 bits. Otherwise, the pattern tested by isAlphaTo646ToAlphaLatch() switches to mode 3 and
                    // skips 5 bits, or clamps to the end if fewer remain.
                    int probe = blockGroup.position;
                    int probeEnd = probe + 3;
                    alphanumericShift: {
                        if (probeEnd <= bitSource.getSize()) {
                            while (true) {
                                if (probe >= probeEnd) {
                                    // Three zero bits latch back to numeric mode 1 and consume
                                    // those 3 bits.
                                    blockGroup.position += 3;
                                    blockGroup.mode = 1;
                                    break alphanumericShift;
                                }
                                if (bitSource.get(probe)) {
                                    break;
                                }
                                probe++;
                            }
                        }
                        if (isAlphaTo646ToAlphaLatch(blockGroup.position)) {
                            int advanced = blockGroup.position;
                            int size = bitSource.getSize();
                            // Near the end the position clamps to the size. At position 10 of 15
                            // bits, 15 < 15 fails, so the position becomes 15, the same place + 5
                            // would give.
                            if (advanced + 5 < size) {
                                advanced += 5;
                                blockGroup.position = advanced;
                            } else {
                                blockGroup.position = size;
                            }
                            blockGroup.mode = 3;
                        }
                    }
                    // The result is left unfinished, and the outer loop goes on only if the
                    // position moved.
                    result = new DecodeResult((Object) null, false);
                    break;
                }
                finished = result.finished;
            } else if (mode == 3) {
                while (true) {
                    int current = blockGroup.position;
                    extended: {
                        // Extended characters are 5-bit values 5 to 15, 7-bit values 64 to 115, or
                        // 8-bit values 232 to 252, each tested only when enough bits remain.
                        if (current + 5 <= bitSource.getSize()) {
                            int fiveBits = extractNumericValue(current, 5, bitSource);
                            if (fiveBits < 5 || fiveBits >= 16) {
                                if (current + 7 > bitSource.getSize()) {
                                    break extended;
                                }
                                int sevenBits = extractNumericValue(current, 7, bitSource);
                                if (sevenBits < 64 || sevenBits >= 116) {
                                    if (current + 8 > bitSource.getSize()) {
                                        break extended;
                                    }
                                    int eightBits = extractNumericValue(current, 8, bitSource);
                                    if (eightBits < 232 || eightBits >= 253) {
                                        break extended;
                                    }
                                }
                            }
                            int next = blockGroup.position;
                            int code = extractNumericValue(next, 5, bitSource);
                            CharInfo decoded;
                            if (code == 15) {
                                next += 5;
                                decoded = new CharInfo('$', next);
                            } else if (code >= 5 && code < 15) {
                                next += 5;
                                code += 43;
                                decoded = new CharInfo((char) code, next);
                            } else {
                                int wideCode = extractNumericValue(next, 7, bitSource);
                                if (wideCode >= 64 && wideCode < 90) {
                                    next += 7;
                                    // Values 64 to 89 plus 1 give 65 to 90, the letters 'A' to
                                    // 'Z'.
                                    wideCode++;
                                    decoded = new CharInfo((char) wideCode, next);
                                } else if (wideCode >= 90 && wideCode < 116) {
                                    next += 7;
                                    // Values 90 to 115 plus 7 give 97 to 122, the letters 'a' to
                                    // 'z'.
                                    wideCode += 7;
                                    decoded = new CharInfo((char) wideCode, next);
                                } else {
                                    int symbol;
                                    // 8-bit values 232 to 252 map to punctuation, with 252 giving
                                    // 32, a space. Unlike the alphanumeric branch, an unknown
                                    // value here throws FormatException.
                                    switch (extractNumericValue(next, 8, bitSource)) {
                                        case 232:
                                            symbol = 33;
                                            break;
                                        case 233:
                                            symbol = 34;
                                            break;
                                        case 234:
                                            symbol = 37;
                                            break;
                                        case 235:
                                            symbol = 38;
                                            break;
                                        case 236:
                                            symbol = 39;
                                            break;
                                        case 237:
                                            symbol = 40;
                                            break;
                                        case 238:
                                            symbol = 41;
                                            break;
                                        case 239:
                                            symbol = 42;
                                            break;
                                        case 240:
                                            symbol = 43;
                                            break;
                                        case 241:
                                            symbol = 44;
                                            break;
                                        case 242:
                                            symbol = 45;
                                            break;
                                        case 243:
                                            symbol = 46;
                                            break;
                                        case 244:
                                            symbol = 47;
                                            break;
                                        case 245:
                                            symbol = 58;
                                            break;
                                        case 246:
                                            symbol = 59;
                                            break;
                                        case 247:
                                            symbol = 60;
                                            break;
                                        case 248:
                                            symbol = 61;
                                            break;
                                        case 249:
                                            symbol = 62;
                                            break;
                                        case 250:
                                            symbol = 63;
                                            break;
                                        case 251:
                                            symbol = 95;
                                            break;
                                        case 252:
                                            symbol = 32;
                                            break;
                                        default:
                                            throw FormatException.getFormatInstance();
                                    }
                                    next += 8;
                                    decoded = new CharInfo((char) symbol, next);
                                }
                            }
                            int decodedPosition = blockGroup.position = decoded.position;
                            char decodedChar = decoded.value;
                            if (decodedChar == '$') {
                                String text = sb.toString();
                                StringInfo info = new StringInfo(text, decodedPosition);
                                result = new DecodeResult(info, true);
                                break;
                            }
                            sb.append(decodedChar);
                            continue;
                        }
                    }
                    int probe = blockGroup.position;
                    int probeEnd = probe + 3;
                    extendedShift: {
                        if (probeEnd <= bitSource.getSize()) {
                            while (true) {
                                if (probe >= probeEnd) {
                                    // Same as the alphanumeric branch: three zero bits latch to
                                    // numeric mode 1 and consume 3 bits.
                                    blockGroup.position += 3;
                                    blockGroup.mode = 1;
                                    break extendedShift;
                                }
                                if (bitSource.get(probe)) {
                                    break;
                                }
                                probe++;
                            }
                        }
                        // Here the isAlphaTo646ToAlphaLatch() pattern switches to mode 2 instead of mode 3.
                        if (isAlphaTo646ToAlphaLatch(blockGroup.position)) {
                            int advanced = blockGroup.position;
                            int size = bitSource.getSize();
                            if (advanced + 5 < size) {
                                advanced += 5;
                                blockGroup.position = advanced;
                            } else {
                                blockGroup.position = size;
                            }
                            blockGroup.mode = 2;
                        }
                    }
                    result = new DecodeResult((Object) null, false);
                    break;
                }
                finished = result.finished;
            } else {
                // Any mode value other than 2 or 3 is decoded as numeric, including the mode 1 set
                // by the BitArray constructor.
                while (true) {
                    int current = blockGroup.position;
                    int size = bitSource.getSize();
                    boolean numericAvailable;
                    numericCheck: {
                        // With at least 7 bits left, a digit pair is available unless the first
                        // three bits are all zero; in that case the fourth bit decides. For
                        // example, 0000xxx is unavailable and 0001xxx is available. With fewer
                        // than 7 bits left, a pair is available when at least 4 bits remain.
                        if (current + 7 <= size) {
                            int bit = current;
                            while (true) {
                                int limit = current + 3;
                                if (bit >= limit) {
                                    numericAvailable = bitSource.get(limit);
                                    break numericCheck;
                                }
                                if (bitSource.get(bit)) {
                                    break;
                                }
                                bit++;
                            }
                            numericAvailable = true;
                        } else {
                            current += 4;
                            if (current > size) {
                                numericAvailable = false;
                            } else {
                                numericAvailable = true;
                            }
                        }
                    }
                    int numericStart = blockGroup.position;
                    int available = bitSource.getSize();
                    // When no pair is available, the four bits ahead (fewer near the end) are
                    // checked: all zero latches to alphanumeric mode 2 and skips 4 bits, while any
                    // set bit leaves mode and position unchanged.
                    if (!numericAvailable) {
                        if (numericStart + 1 <= available) {
                            int offset = 0;
                            while (true) {
                                if (offset < 4) {
                                    int bitIndex = offset + numericStart;
                                    if (bitIndex < bitSource.getSize()) {
                                        if (bitSource.get(bitIndex)) {
                                            break;
                                        }
                                        offset++;
                                        continue;
                                    }
                                }
                                blockGroup.mode = 2;
                                blockGroup.position += 4;
                                break;
                            }
                        }
                        // An unfinished result with no movement makes the outer do-while stop.
                        result = new DecodeResult((Object) null, false);
                    } else {
                        int end = numericStart + 7;
                        RangeInfo digits;
                        // With fewer than 7 bits, 4 bits encode one digit: 0 means two
                        // terminators, so the segment ends. Otherwise the value minus 1 is the
                        // first digit, 10 is the second, and the position moves to the end of the
                        // data. For example, 0101 is 5 and gives digit 4.
                        if (end > available) {
                            int value = extractNumericValue(numericStart, 4, bitSource);
                            int total = bitSource.getSize();
                            if (value == 0) {
                                digits = new RangeInfo(total, 10, 10);
                            } else {
                                value--;
                                digits = new RangeInfo(total, value, 10);
                            }
                        } else {
                            // Seven bits minus 8, split in base 11, give two digits where 10 is a
                            // terminator. For example, 1000110 is 70, 70 - 8 = 62, 62 / 11 = 5 and
                            // 62 % 11 = 7, giving "57".
                            int value = extractNumericValue(numericStart, 7, bitSource) - 8;
                            int firstValue = value / 11;
                            int secondValue = value % 11;
                            digits = new RangeInfo(end, firstValue, secondValue);
                        }
                        int newPosition = digits.position;
                        blockGroup.position = newPosition;
                        int secondDigit = digits.secondDigit;
                        int firstDigit = digits.firstDigit;
                        // A terminator as the first digit ends the segment. A real second digit is
                        // returned as a pending value instead of being appended, so decodeAllCodes()
                        // can put it in front of the next segment.
                        if (firstDigit == 10) {
                            StringInfo info;
                            if (secondDigit == 10) {
                                String text = sb.toString();
                                info = new StringInfo(text, newPosition);
                            } else {
                                String text = sb.toString();
                                info = new StringInfo(newPosition, secondDigit, text);
                            }
                            result = new DecodeResult(info, true);
                        } else {
                            // StringBuilder.append(int) adds the digit as decimal text, so 5
                            // appends "5".
                            sb.append(firstDigit);
                            if (secondDigit != 10) {
                                sb.append(secondDigit);
                                // A full pair keeps the numeric loop going from the new position.
                                continue;
                            }
                            // A terminator in the second place ends the segment right after the
                            // first digit.
                            int afterDigits = blockGroup.position;
                            String text = sb.toString();
                            StringInfo info = new StringInfo(text, afterDigits);
                            result = new DecodeResult(info, true);
                        }
                    }
                    finished = result.finished;
                    // The numeric branch produces one result per pass and then returns to the
                    // do-while test.
                    break;
                }
            }
            endPosition = blockGroup.position;
        } while ((startPosition != endPosition || finished) && !finished);
        // The value is null when the loop stopped without finishing, and then the plain builder
        // text is returned.
        StringInfo stringInfo = (StringInfo) result.value;
        // A pending second digit is passed on in the result so decodeAllCodes() can use it as the
        // next prefix.
        if (stringInfo != null && stringInfo.hasValue) {
            String text = sb.toString();
            int value = stringInfo.value;
            return new StringInfo(endPosition, value, text);
        }
        String text = sb.toString();
        return new StringInfo(text, endPosition);
    }

    /**
     * Removes the oldest frame. ArrayDeque throws NoSuchElementException when it is empty, which
     * is why enqueue() checks the size first.
     */
    public Object dequeue() {
        // Java monitors are reentrant, so enqueue() can call this while it already holds the lock
        // on M.
        synchronized (M) {
            // Because enqueue() adds at the front, removeLast() returns the frame that has been
            // held longest.
            return ((ArrayDeque) L).removeLast();
        }
    }

    /** 仅缓存对焦、曝光与白平衡均已收敛的帧，队列满 3 帧时淘汰最旧的一帧。 */
    public void enqueue(ImageProxy imageProxy) {
        try {
            ImageInfo imageInfo = imageProxy.getImageInfo();
            boolean tagged = imageInfo instanceof CaptureResultInfo;
            Object evicted = null;
            CaptureResult captureResult;
            if (tagged) {
                captureResult = ((CaptureResultInfo) imageInfo).captureResult;
            } else {
                captureResult = null;
            }
            // A frame without a capture result, or whose focus is neither locked nor passively
            // focused, or whose exposure or white balance has not converged, is closed at once and
            // never cached.
            if (captureResult == null || captureResult.getAfState() != AfState.LOCKED_FOCUSED && captureResult.getAfState() != AfState.PASSIVE_FOCUSED
                    || (captureResult.getAeState() != AeState.CONVERGED || captureResult.getAwbState() != AwbState.CONVERGED)) {
                ((ErrorLogger) N).getClass();
                // A rejected frame is closed here, so the caller does not have to close it.
                imageProxy.close();
                return;
            }
            // Eviction and insertion happen together under the lock on M, so the deque never holds
            // more than 3 frames. The newest frame goes to the front, and dequeue() takes from the back.
            synchronized (M) {
                if (((ArrayDeque) L).size() >= 3) {
                    // The frame removed while the deque holds 3 or more is kept aside and closed
                    // only after the lock is released.
                    evicted = dequeue();
                }
                ((ArrayDeque) L).addFirst(imageProxy);
            }
            if (N != null && evicted != null) {
                ((ImageProxy) evicted).close();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Object g(Completer completer) {
        DispatchRunnable cancelTask = new DispatchRunnable(17, this);
        Scheduler scheduler = CoreExecutors.getScheduler();
        Cancellable cancellation = completer.cancellation;
        // The cancel task is registered only when the completer has a cancellation; without one,
        // cancelling never reaches it.
        if (cancellation != null) {
            cancellation.addListener(cancelTask, scheduler);
        }
        ((Slot) N).value.set(completer);
        // The returned tag includes the callable's toString(), so each scheduled future can be
        // told apart in logs.
        return "HandlerScheduledFuture-" + ((Callable) M).toString();
    }

    /**
     * Returns the model stored under key if it is an instance of modelClass, and otherwise creates
     * one through the factory and stores it under that key. For example, if the key holds a model
     * of another class, a new model is created, put in the map, and b() is called on the one it
     * replaced.
     */
    public s0_2 get(Class modelClass, String key) {
        v0_2 factory = (v0_2) M;
        x0_2 store = (x0_2) L;
        store.getClass();
        LinkedHashMap map = store.a;
        s0_2 viewModel = (s0_2) map.get(key);
        if (modelClass.isInstance(viewModel)) {
            q0_2 requeryFactory;
            if (factory instanceof q0_2) {
                requeryFactory = (q0_2) factory;
            } else {
                requeryFactory = null;
            }
            // When the factory is a q0_2 with a non-null lifecycle, the reused model is passed to
            // m0_2.a together with that factory's registry and lifecycle before it is returned.
            if (requeryFactory != null) {
                viewModel.getClass();
                Lifecycle lifecycle = requeryFactory.N;
                if (lifecycle != null) {
                    SavedStateRegistry registry = requeryFactory.O;
                    registry.getClass();
                    m0_2.a(viewModel, registry, lifecycle);
                }
            }
            viewModel.getClass();
            return viewModel;
        }
        // Creation extras are built on each call from the source in N, and the key is added under
        // t0_2.L so the factory receives it.
        CreationExtras creationExtras = new CreationExtras((ExtrasSource) N);
        t0_2 keyName = t0_2.L;
        creationExtras.map.put(keyName, key);
        s0_2 created;
        try {
            // A factory without the extras-taking method throws AbstractMethodError, and the
            // single-argument j() is used instead.
            created = factory.m(modelClass, creationExtras);
        } catch (AbstractMethodError error) {
            created = factory.j(modelClass);
        }
        created.getClass();
        // The map is the store's LinkedHashMap, so a replaced key keeps its original insertion
        // order.
        s0_2 previous = (s0_2) map.put(key, created);
        if (previous != null) {
            previous.b();
        }
        return created;
    }

    public ColorStateList getColorStateList(int index) {
        int resourceId;
        TypedArray typedArray = (TypedArray) M;
        // A non-zero resource id goes through AppCompatResources first. Resource id 0, or a null
        // result there, falls back to the TypedArray's own value.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList((Context) L, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    public Drawable getDrawable(int index) {
        int resourceId;
        TypedArray typedArray = (TypedArray) M;
        // A non-zero resource id always goes through AppCompatResources, and its result, even
        // null, is returned without a TypedArray fallback.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            return AppCompatResources.getDrawable((Context) L, resourceId);
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable(), this returns null when the attribute is absent or has resource id 0,
     * and never asks the TypedArray for a value.
     */
    public Drawable getDrawableIfKnown(int index) {
        Drawable load;
        int resourceId;
        TypedArray typedArray = (TypedArray) M;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            DrawableManager drawableManager = DrawableManager.getInstance();
            Context context = (Context) L;
            // The fetcher is called while holding the manager's own monitor, so loads through this
            // path for all instances run one at a time.
            synchronized (drawableManager) {
                load = drawableManager.fetcher.load(context, resourceId, true);
            }
            return load;
        }
        return null;
    }

    /**
     * Returns null for resource id 0 or a restricted context; otherwise loading goes through
     * TypefaceCompat with the given style and callback.
     */
    public Typeface getFont(int index, int style, FontCallback fontCallback) {
        int resourceId = ((TypedArray) M).getResourceId(index, 0);
        if (resourceId != 0) {
            // One TypedValue is created on first use and kept in N, so later calls on this
            // instance reuse it.
            if (N == null) {
                N = new TypedValue();
            }
            Context context = (Context) L;
            TypedValue typedValue = (TypedValue) N;
            ThreadLocal threadLocal = TypefaceCompat.tempValues;
            if (!context.isRestricted()) {
                return TypefaceCompat.loadFromResource(context, resourceId, typedValue, style, fontCallback, true, false);
            }
        }
        return null;
    }

    /** 判断 position 起是否为模式切换标记（第 3 位为 1，其余为 0）。 */
    public boolean isAlphaTo646ToAlphaLatch(int position) {
        BitArray bitSource = (BitArray) L;
        // The pattern is 00100: bit 2 must be set and bits 0, 1, 3 and 4 clear. Bits past the end
        // are not checked, so two zero bits at the very end already return true.
        if (position + 1 > bitSource.getSize()) {
            return false;
        }
        for (int offset = 0; offset < 5; offset++) {
            int index = offset + position;
            if (index >= bitSource.getSize()) {
                break;
            }
            if (offset == 2) {
                if (!bitSource.get(position + 2)) {
                    return false;
                }
            } else if (bitSource.get(index)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the shared Measure from the widget and asks the measurer for its size, then copies the
     * results back. A match-constraint side (behavior 3) with a positive ratio and default 4 is
     * sent as behavior 1. For example, behaviors {3, 2}, ratio 1.5 and defaults {4, 0} send
     * horizontal 1 and vertical 2.
     */
    public boolean measure(int layoutPass, ConstraintWidget constraintWidget, Measurer measurer) {
        boolean horizontalRatio;
        Measure measure = (Measure) M;
        int[] behaviors = constraintWidget.dimensionBehaviors;
        int[] defaults = constraintWidget.matchConstraintDefaults;
        measure.horizontalBehavior = behaviors[0];
        measure.verticalBehavior = behaviors[1];
        measure.width = constraintWidget.getWidth();
        measure.height = constraintWidget.getHeight();
        // The redo flag is cleared before measuring, so the return value reflects only this
        // measurer call.
        measure.redo = false;
        measure.layoutPass = layoutPass;
        boolean horizontalMatch = measure.horizontalBehavior == 3;
        boolean verticalMatch = measure.verticalBehavior == 3;
        if (horizontalMatch && constraintWidget.dimensionRatio > 0.0f) {
            horizontalRatio = true;
        } else {
            horizontalRatio = false;
        }
        boolean verticalRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f;
        if (horizontalRatio && defaults[0] == 4) {
            measure.horizontalBehavior = 1;
        }
        if (verticalRatio && defaults[1] == 4) {
            measure.verticalBehavior = 1;
        }
        measurer.measure(constraintWidget, measure);
        // The measured width goes to setX and the height to setY, matching how solveLinearSystem()
        // applies its sizes.
        constraintWidget.setX(measure.measuredWidth);
        constraintWidget.setY(measure.measuredHeight);
        constraintWidget.wrapped = measure.wrapped;
        constraintWidget.setBaseline(measure.baseline);
        // The layout pass is reset after use, so the reused Measure does not carry it into the
        // next call.
        measure.layoutPass = 0;
        return measure.redo;
    }

    /** 读取一个模块并在已读矩阵中标记；越界坐标按环绕规则修正。 */
    public boolean readModule(int row, int column, int numRows, int numColumns) {
        // Out-of-range coordinates wrap around. With numRows 12, row -1 becomes 11 and the column
        // moves by 4 - (16 & 7) = 4; with numRows 10 the column moves by 4 - 6 = -2.
        if (row < 0) {
            row += numRows;
            column += 4 - ((numRows + 4) & 7);
        }
        if (column < 0) {
            column += numColumns;
            row += 4 - ((numColumns + 4) & 7);
        }
        ((BitMatrix) M).set(column, row);
        return ((BitMatrix) L).get(column, row);
    }

    @Override
    public void r(Throwable throwable) {
        // Kind 6: the controller's pending future is cleared, each request queued in L is
        // submitted to the session in list order, and the list is then emptied, so every request
        // is submitted once.
        if (K == 6) {
            ((Controller) N).pendingFuture = null;
            ArrayList pending = (ArrayList) L;
            if (!pending.isEmpty()) {
                int size = pending.size();
                int index = 0;
                while (index < size) {
                    Object item = pending.get(index);
                    index++;
                    CaptureRequest request = (CaptureRequest) item;
                    ((CaptureSession) M).submit(request);
                }
                pending.clear();
            }
            return;
        }
        // For other kinds, a CancellationException fails the completer with an
        // ImageCaptureException whose message is the name in N followed by " cancelled.".
        boolean cancelled = throwable instanceof CancellationException;
        Completer completer = (Completer) M;
        if (cancelled) {
            Util.checkArgument(null, completer.setException(new ImageCaptureException(((String) N).concat(" cancelled."), throwable)));
        } else {
            completer.set(null);
        }
    }

    /** 以 (row, column) 为右下角，按标准形状读取 8 个模块组成一个码字。 */
    public int readUtah(int row, int column, int numRows, int numColumns) {
        // The first module read is the most significant bit of the 8. Reading order: (row-2,
        // col-2), (row-2, col-1), (row-1, col-2), (row-1, col-1), (row-1, col), (row, col-2),
        // (row, col-1), (row, col). If only the last module is set the codeword is 1, and if only
        // the first is set it is 128.
        int upperRow = row - 2;
        int leftColumn = column - 2;
        int bits = 0;
        if (readModule(upperRow, leftColumn, numRows, numColumns)) {
            bits = 1;
        }
        int middleColumn = column - 1;
        bits = (bits << 1) | (readModule(upperRow, middleColumn, numRows, numColumns) ? 1 : 0);
        int middleRow = row - 1;
        bits = (bits << 1) | (readModule(middleRow, leftColumn, numRows, numColumns) ? 1 : 0);
        bits = (bits << 1) | (readModule(middleRow, middleColumn, numRows, numColumns) ? 1 : 0);
        bits = (bits << 1) | (readModule(middleRow, column, numRows, numColumns) ? 1 : 0);
        bits = (bits << 1) | (readModule(row, leftColumn, numRows, numColumns) ? 1 : 0);
        bits = (bits << 1) | (readModule(row, middleColumn, numRows, numColumns) ? 1 : 0);
        // The last module fills the low bit, so every module is shifted left exactly once per
        // later read.
        if (readModule(row, column, numRows, numColumns)) {
            return 1 | (bits << 1);
        }
        return bits << 1;
    }

    @Override
    public void t(Object value) {
        // Kind 6 only clears the pending future. Other kinds pass the session's result on to the
        // completer.
        if (K == 6) {
            Void result = (Void) value;
            ((Controller) N).pendingFuture = null;
            return;
        }
        Surface surface = (Surface) value;
        // The result is passed on from the session in L to the completer in M on the core
        // scheduler.
        FutureUtils.propagateTo(true, (Session) L, (Completer) M, CoreExecutors.getScheduler());
    }

    @Override
    public String toString() {
        // For kind 11, the label of the Document in N is returned after "BuildDoc: ", or null
        // while N is empty; other kinds use Object.toString().
        if (K == 11) {
            if (N != null) {
                return new StringBuffer("BuildDoc: ").append(((Document) N).label).toString();
            }
            return null;
        }
        return super.toString();
    }

    /**
     * A recycled TypedArray must not be read again, so the getters must not be called after this.
     */
    public void recycle() {
        ((TypedArray) M).recycle();
    }

    /**
     * The container's wrap sizes are saved and zeroed while the new width and height are applied
     * through setX and setY, then restored with negatives clamped to 0. For example, a wrap width
     * of -5 comes back as 0. The optimization level and hierarchy update then go to the root
     * container in N, which need not be the one passed in.
     */
    public void solveLinearSystem(ConstraintContainer constraintContainer, int optimizationLevel, int width, int height) {
        int wrapWidth = constraintContainer.wrapWidth;
        int wrapHeight = constraintContainer.wrapHeight;
        constraintContainer.wrapWidth = 0;
        constraintContainer.wrapHeight = 0;
        constraintContainer.setX(width);
        constraintContainer.setY(height);
        if (wrapWidth < 0) {
            constraintContainer.wrapWidth = 0;
        } else {
            constraintContainer.wrapWidth = wrapWidth;
        }
        if (wrapHeight < 0) {
            constraintContainer.wrapHeight = 0;
        } else {
            constraintContainer.wrapHeight = wrapHeight;
        }
        ConstraintContainer root = (ConstraintContainer) N;
        root.optimizationLevel = optimizationLevel;
        root.updateHierarchy();
    }

    public void updateHierarchy(ConstraintContainer constraintContainer) {
        // The list is rebuilt from scratch, so widgets that no longer match are dropped.
        ArrayList list = (ArrayList) L;
        list.clear();
        int size = constraintContainer.children.size();
        for (int index = 0; index < size; index++) {
            ConstraintWidget constraintWidget = (ConstraintWidget) constraintContainer.children.get(index);
            int[] behaviors = constraintWidget.dimensionBehaviors;
            // A widget is kept if either dimension has behavior 3, the same value measure() treats
            // as match-constraint.
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                list.add(constraintWidget);
            }
        }
        // The measurer is flagged after the list is rebuilt, so the next layout uses the new list.
        constraintContainer.measurer.needsLayout = true;
    }

    /**
     * Argument order differs from field order: first goes to L, second to M and third to N. This
     * form supplies the fields that a(), g() and the kind-6 paths of r() and t() cast.
     */
    public w0_2(Object third, Object first, Object second, int kind) {
        K = kind;
        N = third;
        L = first;
        M = second;
    }

    /**
     * Generic erasure makes the cast unchecked, so any throwable, checked or not, is rethrown
     * unchanged. The method never returns normally; its RuntimeException return type only lets
     * callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
