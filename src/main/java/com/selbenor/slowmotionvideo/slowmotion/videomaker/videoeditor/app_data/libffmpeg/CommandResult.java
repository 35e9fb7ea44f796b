package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

/**
 * The outcome of one ffmpeg run: whether it exited with 0, and what it printed.
 */
class CommandResult {
    final boolean success;
    final String output;

    CommandResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }

    /**
     * A null exit value means the process never ran, which is a failure.
     */
    static boolean success(Integer exitValue) {
        return exitValue != null && exitValue == 0;
    }
}
