/*
 * Checked exception that only carries a caller-supplied message, so callers must declare or catch
 * it.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception
{
        private static final long serialVersionUID = -6772450076393566039L;

        public FFmpegCommandAlreadyRunningException(String message){
                super(message);
        }
}
