/*
 * Builds a popup, sized to wrap its content, holding the two buttons from the selectdevice layout,
 * which share one click listener.
 */
package com.example.moshiimage;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import app.control.PopupButtonListener;

public class selectdevicewindow extends PopupWindow {
public selectdevicewindow(AppCompatActivity context){
    // Both buttons get the same static listener object, taken from option_java.syncLock.
    PopupButtonListener epopupButtonListener = option_java.syncLock;
    // The language is applied before inflating so the layout's strings use it.
    MainActivity.set_language(context, MainActivity.language);
    View contentView = LayoutInflater.from(context).inflate(R.layout.selectdevice, null);
    Button computerButton = (Button) contentView.findViewById(R.id.btn_computer_pop);
    Button bluetoothButton = (Button) contentView.findViewById(R.id.btn_blue_pop);
    //菜单监听器
    computerButton.setOnClickListener(epopupButtonListener);
    bluetoothButton.setOnClickListener(epopupButtonListener);

    //  PopupWindow params
    this.setOutsideTouchable(true);
    this.setContentView(contentView);
    Window findWindow= context.getWindow();
    Display display = context.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = findWindow.getAttributes();

    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

    // Focusable together with outside-touchable lets a touch outside the popup dismiss it and lets
    // the popup receive key events such as back.
    this.setFocusable(true);

}

}
