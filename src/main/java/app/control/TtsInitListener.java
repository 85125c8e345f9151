package app.control;

import android.speech.tts.TextToSpeech;

import com.example.moshiimage.MainActivity;

import java.util.Locale;

/**
 * 文本阅读语音引擎初始化监听器
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
	@Override
	public final void onInit(int status) {
		// TTS 初始化成功, 可以使用 speak() 方法来播放语音了
		if (status == TextToSpeech.SUCCESS) {
			// Any language string containing "en" selects English; every other value selects
			// Chinese.
			if (MainActivity.voiceEnabled) {
				// 设置语言
				if (MainActivity.language.indexOf("en") >= 0) {
					MainActivity.tts.setLanguage(Locale.ENGLISH);
				} else {
					MainActivity.tts.setLanguage(Locale.CHINESE);
				}
			}
		}
	} // end of onInit()
} // end of TtsInitListener()
