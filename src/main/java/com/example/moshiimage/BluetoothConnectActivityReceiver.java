/*
 * Answers Bluetooth pairing requests automatically while MainActivity.autoPairEnabled is set,
 * passing MainActivity.pairingPin to BluetoothDevice.setPin through reflection.
 */
package com.example.moshiimage;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

//創建BroadcastReceiver去監聽系統發出的廣播
public class BluetoothConnectActivityReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {

		if (MainActivity.autoPairEnabled==true) {
			if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {

				// 配對時使用的PIN碼
				String PIN =MainActivity.pairingPin;

				BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				//3.调用setPin方法进行配对...
				try {
					if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
						return;
					}

					// setPin is not public API, so it is looked up at run time; if the lookup or
					// the call fails, the exception is only logged and pairing goes on without the
					// PIN.
					Method setPinMethod = BluetoothDevice.class.getMethod("setPin", new Class[]{byte[].class});
					boolean isSuccess = (boolean) setPinMethod.invoke(btDevice, new Object[]{PIN.getBytes()});

					if (isSuccess) {
						// Aborting the ordered broadcast keeps lower-priority receivers from
						// handling this pairing request.
						abortBroadcast();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
