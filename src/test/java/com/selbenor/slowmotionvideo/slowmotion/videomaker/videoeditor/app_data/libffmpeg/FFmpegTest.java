/*
 * Exercises the ffmpeg wrapper against the real binary. Every callback of the shared handler
 * appends a marker to heard, so each test can assert the exact order of start, success or failure,
 * and finish. The tests cover a failing command, a second command refused while one is still
 * running, a context whose assets lack the binary, and the shell runner's handling of a process
 * that floods both of its output streams.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FFmpegTest extends OnDevice {
    /**
     * Callbacks arrive asynchronously, so tests poll this until it ends with "finish" before
     * asserting on it.
     */
    private final StringBuilder heard = new StringBuilder();

    private final ExecuteBinaryResponseHandler handler = new ExecuteBinaryResponseHandler() {
        @Override
        public void onStart() {
            heard.append("start;");
        }

        @Override
        public void onSuccess(String output) {
            heard.append("success;");
        }

        @Override
        public void onFailure(String output) {
            heard.append("failure:").append(output).append(';');
        }

        @Override
        public void onFinish() {
            heard.append("finish");
        }
    };

    /**
     * loadBinary must come before execute, and it throws FFmpegNotSupportedException when the
     * binary cannot be provided.
     */
    private FFmpeg loaded() throws FFmpegNotSupportedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        return ffmpeg;
    }

    @Test
    public void aCommandThatFailsReportsFailureWithWhatFfmpegSaid() throws Exception {
        loaded().execute(new String[]{"-i", "missing.mp4", "out.mp4"}, handler);
        waitUntil(() -> heard.toString().endsWith("finish"));
        // The failure text carries what ffmpeg printed, which names the missing input file.
        assertTrue(heard.toString(), heard.toString().startsWith("start;failure:") && heard.toString().contains("missing.mp4"));
    }

    @Test
    public void aSecondCommandIsRefusedWhileOneRuns() throws Exception {
        FFmpeg ffmpeg = loaded();
        // -re reads the one-second sine at its native rate, so this command keeps running for
        // about a second while the second call is tried.
        ffmpeg.execute(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=1", "-f", "null", "-"}, handler);
        try {
            ffmpeg.execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler());
            fail("a second command ran");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        waitUntil(() -> heard.toString().endsWith("finish"));
        // The refused call does not disturb the running command, which still reports start,
        // success and finish.
        assertEquals("start;success;finish", heard.toString());
    }

    @Test(expected = FFmpegNotSupportedException.class)
    public void anAppWithoutTheBinaryIsUnsupported() throws Exception {
        // System assets do not hold the app's binary, and getApplicationContext returns this
        // wrapper, so code that asks for the application context still sees these assets.
        Context noBinary = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        FFmpeg.getInstance(noBinary).loadBinary(new LoadBinaryResponseHandler());
    }

    @Test
    public void aShellCommandThatPrintsMuchOnBothStreamsIsWaitedFor() throws Exception {
        // Each seq writes 100000 lines, several hundred kilobytes, to stdout and then stderr, far
        // more than a pipe buffer holds; exit 1 marks the run as failed.
        String[] command = {"sh", "-c", "seq 100000; seq 100000 >&2; exit 1"};
        // Running on its own thread with a 30 s limit turns a hang into a TimeoutException instead
        // of a stuck build.
        CommandResult result = Executors.newSingleThreadExecutor()
                .submit(() -> new ShellCommand().runWaitFor(command)).get(30, TimeUnit.SECONDS);
        assertEquals(false, result.success);
        // The captured output ends with the last lines of the count, so it was read to the end.
        assertTrue(result.output.endsWith("\n99999\n100000\n"));
    }
}
