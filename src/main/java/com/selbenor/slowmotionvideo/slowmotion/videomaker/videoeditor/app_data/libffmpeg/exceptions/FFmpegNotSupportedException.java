/*
 * Checked exception that only carries a caller-supplied message, so callers must declare or catch
 * it.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception{
        private static final long serialVersionUID = -441966701595002495L;

        public FFmpegNotSupportedException(String message) {
                super(message);
        }
}
