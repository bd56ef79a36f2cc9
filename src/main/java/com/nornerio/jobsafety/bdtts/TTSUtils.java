/*
 * Wraps one shared Android TextToSpeech engine behind a lazily created singleton. init builds the
 * engine on the library's application context and routes both the engine's start-up result and
 * each utterance's progress into the single TtsResultListener. speak queues text, and release
 * stops the engine and clears it, so a later init builds a new one.
 */
package com.nornerio.jobsafety.bdtts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.norsavex.norsavex_library.util.UIUtil;

import java.util.Locale;

/**
 * 语音播报：推送消息的文字通过系统 TextToSpeech 朗读。init() must run before speak(); release()
 * frees the engine.
 */
public class TTSUtils {

    private static TTSUtils sInstance;
    private TextToSpeech mSynthesizer;
    /**
     * Only one listener is kept, and a new one replaces the last; it is read when each callback
     * fires, so it may be set before or after init.
     */
    private TtsResultListener mListener;

    public interface TtsResultListener {
        void initSuccess();

        void initFail();

        void onSpeechFinish();

        void onSpeechError();
    }

    public static synchronized TTSUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TTSUtils();
        }
        return sInstance;
    }

    public void setTtsResultListener(TtsResultListener listener) {
        mListener = listener;
    }

    public void init() {
        mSynthesizer = new TextToSpeech(UIUtil.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The null check skips setLanguage when release has cleared the engine before
                // start-up finished; that case is reported as initFail even if status was SUCCESS.
                if (status == TextToSpeech.SUCCESS && mSynthesizer != null) {
                    mSynthesizer.setLanguage(Locale.CHINESE);
                    if (mListener != null) mListener.initSuccess();
                } else if (mListener != null) {
                    mListener.initFail();
                }
            }
        });
        mSynthesizer.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (mListener != null) mListener.onSpeechFinish();
            }

            @Override
            public void onError(String utteranceId) {
                if (mListener != null) mListener.onSpeechError();
            }
        });
    }

    public TextToSpeech getSynthesizer() {
        return mSynthesizer;
    }

    /**
     * Queues the text after anything still being spoken; does nothing before init() or for empty text.
     */
    public void speak(String text) {
        if (mSynthesizer == null || text == null || text.length() == 0) {
            return;
        }
        // The utterance id is the current time in milliseconds; the progress listener receives it
        // but does not use it.
        mSynthesizer.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
    }

    public void release() {
        if (mSynthesizer != null) {
            mSynthesizer.stop();
            mSynthesizer.shutdown();
            mSynthesizer = null;
        }
    }
}
