package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Installs the device's ffmpeg binary from the app's assets and runs one command at a time with
 * it, reporting back on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final ShellCommand shellCommand = new ShellCommand();
    private Context context;
    /**
     * The process of the latest command; null until one runs.
     */
    private Process process;

    private FFmpeg() {
    }

    /**
     * One instance for the app. It keeps the latest caller's application context.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Copies the binary from the assets into the files folder once and makes it executable.
     * Throws when the app carries no binary for this device.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        InputStream in;
        try {
            in = context.getAssets().open(FileUtils.FFMPEG_FILE_NAME);
        } catch (IOException e) {
            throw new FFmpegNotSupportedException("No ffmpeg binary for this device");
        }
        handler.onStart();
        File binary = new File(FileUtils.getFFmpeg(context));
        try {
            if (!binary.exists()) {
                org.apache.commons.io.FileUtils.copyInputStreamToFile(in, binary);
            }
            in.close();
            if (binary.setExecutable(true)) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
        } catch (IOException e) {
            Log.e("Failed to install ffmpeg", e);
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs the binary with these arguments. The handler hears onStart, then each line that
     * ffmpeg prints, then onSuccess or onFailure by its exit code, then onFinish. A command may
     * start once the previous one's process has exited, so from its onSuccess too.
     */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        String[] command = new String[cmd.length + 1];
        command[0] = FileUtils.getFFmpeg(context);
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        handler.onStart();
        process = shellCommand.run(command);
        new ExecuteTask(process, handler).execute();
    }

    public boolean isFFmpegCommandRunning() {
        return !Util.isProcessCompleted(process);
    }

    private static class ExecuteTask extends AsyncTask<Void, String, CommandResult> {
        private final Process process;
        private final ExecuteBinaryResponseHandler handler;

        ExecuteTask(Process process, ExecuteBinaryResponseHandler handler) {
            this.process = process;
            this.handler = handler;
        }

        /**
         * ffmpeg prints its progress on stderr, so that stream is read line by line until the
         * process closes it.
         */
        @Override
        protected CommandResult doInBackground(Void... voids) {
            StringBuilder output = new StringBuilder();
            if (process == null) {
                return new CommandResult(false, output.toString());
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    publishProgress(line);
                    output.append(line).append('\n');
                }
                return new CommandResult(CommandResult.success(process.waitFor()), output.toString());
            } catch (IOException | InterruptedException e) {
                Log.e("Failed to run ffmpeg", e);
                return new CommandResult(false, output.toString());
            } finally {
                Util.destroyProcess(process);
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(CommandResult result) {
            if (result.success) {
                handler.onSuccess(result.output);
            } else {
                handler.onFailure(result.output);
            }
            handler.onFinish();
        }
    }
}
