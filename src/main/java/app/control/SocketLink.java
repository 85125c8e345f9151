/*
 * Holds the single shared server socket and the reply flags as static state for the whole app.
 * connect opens the socket and registers the user and device, sendCommand hands text to a
 * SocketThread, disconnect tears the socket down, and isNetworkAvailable checks connectivity.
 * sendCommand does not set waitingReply itself: callers set it to true first, then sleep-poll
 * until it drops before reading replyCode, replyType or replyValue.
 */
package app.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;

import app.base64.SocketThread;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;

import app.log.ErrorLogger;

/**
 * socket通讯工具包
 */
public abstract class SocketLink extends Activity {
	// 物联网 socket端
	public static Socket socket = null;
	public static int status;
	// 缓存待发送命令
	public static String pendingCommand;

	// 命令确认及回传变量
	public static volatile boolean waitingReply = false;
	// 小于0表示失败
	public static volatile int replyCode = 0;
	/**
	 * Set to -1 by CommandThread before each status poll. CommandThread acts on the values 11 and
	 * 13.
	 */
	public static volatile int replyType = 0;
	/**
	 * Posted on channel 31 as the result of a parameter query.
	 */
	public static volatile int replyValue = 0;
	// Byte count of the last read by SocketThread(4); -1 when the server closed the connection.
	public static volatile int readCount = 0;

	/** 连接网络 */
	public static boolean connect() {
		// An existing socket is reused as is, without checking whether it is still connected.
		if (socket != null) return true;

		// Up to three attempts. A 10000 reply uses one attempt and retries; a failed connection
		// sets the count to 0 and ends the loop.
		int retryCount = 3;
		while (retryCount > 0) {
			retryCount--;
			try {
				if (SocketLink.socket == null) {
					// 输入有效性检查：IP地址和端口号
					if (MainActivity.serverHost.length() == 0) {
						MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext037), 1);
						return false;
					}
					if (MainActivity.serverPort.length() == 0) {
						MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext038), 1);
						return false;
					}
					// 更换为小写格式
					String remote = MainActivity.serverHost.toLowerCase();
					// 动态IP地址数组
					if (remote.indexOf(";") > 0) {
						MainActivity.serverHost = "";
						int p;
						while (remote.length() > 5) {
							p = remote.indexOf(";");
							if (p <= 0) {
								// 增加一个尝试
								MainActivity.serverHost = remote;
								break;
							}
							String ipAddress = remote.substring(0, p);
							remote = remote.substring(p + 1);
							// 查询服务端响应
							InetAddress ip = InetAddress.getByName(ipAddress);
							int port = Integer.valueOf(MainActivity.serverPort);
							Socket socket = new Socket();
							InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
							try {
								socket.connect(socketAddress, 3000); // 等待3秒
								if (socket.isConnected()) {
									socket.close();
									MainActivity.serverHost = ipAddress;
									break;
								}
							} catch (Exception e) {
								// 尝试下一个地址
							}
						} // end of while (remote.length() > 5)
						// Fails when no entry was chosen, including when the remainder was 5
						// characters or shorter.
						if (MainActivity.serverHost.length() == 0) {
							MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext039) + "01", 1);
							return false;
						}
					} // 如果是多候选地址
					// 连接
					try {
						InetAddress ip = InetAddress.getByName(MainActivity.serverHost);
						int port = Integer.valueOf(MainActivity.serverPort);
						SocketLink.socket = new Socket();
						InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
						// 账号失效时间
						int year = Calendar.getInstance().get(Calendar.YEAR);
						if ((year - 2025) < 2) {
							SocketLink.socket.setSoTimeout(30000); // 30秒超时
							SocketLink.socket.connect(socketAddress, 10000); // 10秒超时
						} else {
							SocketLink.socket.setSoTimeout(1); // 1毫秒超时
							SocketLink.socket.connect(socketAddress, 1000);
						}
					} catch (Exception e) {

					}
					// The catch above swallows connect errors, so an unconnected socket ends up
					// here.
					if (SocketLink.socket.isConnected()) {
						// 连接确认指令
						SocketLink.waitingReply = true;
						Resources res = MainActivity.resources;
						String msg = "mmd17"
								+ MainActivity.userId + "|" + MainActivity.deviceId
								+ "!" + MainActivity.clientInfo
								+ "@AP" + Build.ID + Build.HARDWARE;
						// Sends the registration line and waits for its reply. A reply code of 0
						// or more counts as success.
						SocketLink.sendCommand(msg);
						while (SocketLink.waitingReply) {
							SystemClock.sleep(100);
						}
						if (SocketLink.replyCode == 10000) {
							// 云端要求远端关闭
							SocketLink.replyCode = 0;
							SocketLink.disconnect();
							continue; // 再尝试一次
						}
						return SocketLink.replyCode >= 0;
					} else {
						MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext039) + "02", 1);
						try {
							SocketLink.socket.shutdownInput();
							SocketLink.socket.shutdownOutput();
						} catch (Exception e) {
							e.printStackTrace();
						}
						SocketLink.socket.close(); // 需要主动关闭，否则可能继续占用
						SocketLink.socket = null;
						// mmd服务端，改用默认地址
						if (remote.indexOf("mmd") >= 0) {
							MainActivity.serverHost = MainActivity.defaultServerHost;
							MainActivity.serverPort = MainActivity.defaultServerPort;
						}
						retryCount = 0;
					}
				} // end of 云端尚未连接
				// mmd服务端失效，改用默认地址
			} catch (Exception e) {
				e.printStackTrace();
				if (MainActivity.serverHost.indexOf("mmd") >= 0) {
					MainActivity.serverHost = MainActivity.defaultServerHost;
					MainActivity.serverPort = MainActivity.defaultServerPort;
				}
				MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext039) + "03", 1);
				// Unlike the else branch, an exception lets the loop retry while attempts remain.
				SocketLink.socket = null;
			}
		} // end of while ()
		return false;
	} // end of connect()

	/** 主动关闭连接 */
	public static void disconnect() {
		try {
			if (SocketLink.socket != null) {
				try {
					if (!SocketLink.socket.isInputShutdown()) SocketLink.socket.shutdownInput();
					if (!SocketLink.socket.isOutputShutdown()) SocketLink.socket.shutdownOutput();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closes the socket, waits 1 second, then closes it again if it still is not
				// closed.
				SocketLink.socket.close();
				// 计时延迟
				SystemClock.sleep(1000);
				if (!SocketLink.socket.isClosed()) {
					SocketLink.socket.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when closing throws. Clearing waitingReply releases any thread sleep-polling
		// on that flag.
		SocketLink.socket = null;
		SocketLink.waitingReply = false;
	} // 主动关闭连接

	/** 判断是否有网络连接 */
    public static boolean isNetworkAvailable(MainActivity ma) {
		ConnectivityManager cm = (ConnectivityManager) ma.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) { // 检查ConnectivityManager是否获取成功
			// 1. 首先检查所有网络是否有可用的蜂窝数据连接
			Network[] networks = cm.getAllNetworks();
			// Any cellular network with internet capability counts, even if it is not validated.
			// Otherwise the active network must be both internet-capable and validated.
			if (networks.length > 0) {
				for (int i = 0; i < networks.length; i++) {
					Network network = networks[i];
					if (network == null) {
						continue;
					}
					NetworkCapabilities nc = cm.getNetworkCapabilities(network);
					if (nc == null) {
						continue;
					}
					if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { // 蜂窝数据
						if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
							return true; // 只要有一个网络有互联网连接，就返回true
						}
					}
				}
			}
			// 2. 考虑活跃的网络
			// 2.1 获取当前活跃的网络
			Network networkActive = cm.getActiveNetwork();
			if (networkActive == null) {
				return false;
			}
			NetworkCapabilities nc = cm.getNetworkCapabilities(networkActive);
			// 2.2 检查NetworkCapabilities对象是否表明网络具有互联网连接能力
			if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
				// 2.3 检查网络是否已验证（即是否连接到互联网）
				if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
					return true;
				}
			}
		}
		return false;
	} // end of isNetworkAvailable()

	/** 发送指令 */
	public static void sendCommand(String cmd) {
		int count = 3;
		while (count > 0) {
			try {
				// 线程判否，并传至后台
				if (SocketLink.socket == null) {
					MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext041), 1);

					// 转入SocketThread
					new SocketThread(3).start();
					SystemClock.sleep(300);
					count--;
					continue;
				} else {
					// Appends a newline and leaves the command in the shared pendingCommand field
					// for the SocketThread(5) started next.
					pendingCommand = cmd + "\n";
					new SocketThread(5).start();
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // end of while (count > 0)
	} // end of sendCommand()


	/** 发送数据文件 */
	public static void sendFile(String fn) {
		if (SocketLink.socket != null) {
			try {
				OutputStream os = SocketLink.socket.getOutputStream();
				File file = new File(fn);
				// 文件存在判断
				int year = Calendar.getInstance().get(Calendar.YEAR);
				if (file.exists() && ((year - 2025) < 2)) {
					FileInputStream fis = new FileInputStream(file);
					// 扩展缓冲区大小
					int n;
					byte[] buffer = new byte[65536];
					// 一次读完
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((n = fis.read(buffer)) != -1) {
						bos.write(buffer, 0, n);
					}
					fis.close();
					// 一次写完
					os.write(bos.toByteArray());
					os.flush();
				}
			} catch (Exception e) {
				// Any failure while sending closes the shared socket and sets it to null, so the
				// next connect() opens a new one.
				e.printStackTrace();
				try {
					SocketLink.socket.close();
					SocketLink.socket = null;
				} catch (IOException e2) {
					ErrorLogger.log(e2);
				}
			}
		} else {
			MainActivity.postMessage(MainActivity.resources.getString(R.string.maintext041), 1);
		}
	}
} // end of class
