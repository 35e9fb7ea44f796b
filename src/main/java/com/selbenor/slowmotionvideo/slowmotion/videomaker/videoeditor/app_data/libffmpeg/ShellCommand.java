/*
 * Runs an external command with Runtime.exec, waits for it to exit, and packs success plus the
 * captured text into a CommandResult. runWaitFor calls run, drains stdout on the calling thread
 * and stderr on a helper thread, and then chooses which text to keep by exit status. The process
 * is destroyed on every path.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class ShellCommand {
    public CommandResult runWaitFor(String command[]) {
        Process process = run(command);
        // Stays null when exec failed or the wait was interrupted, and is still passed to
        // CommandResult.success at the end.
        Integer exitValue = null;
        String output = null;
        try {
            if (process != null) {
                // Both streams are read while the process runs, stderr on its own thread, so a
                // full pipe never stalls it.
                FutureTask<String> errorOutput = new FutureTask<>(() -> Util.convertInputStreamToString(process.getErrorStream()));
                new Thread(errorOutput).start();
                String standardOutput = Util.convertInputStreamToString(process.getInputStream());
                exitValue = process.waitFor();

                if (CommandResult.success(exitValue)) {
                    output = standardOutput;
                }
                else {
                    // On failure the stderr text is returned instead; get() blocks until the
                    // reader thread has finished.
                    output = errorOutput.get();
                }
            }
        } catch (InterruptedException e) {
            Log.e("Interrupt exception",e);
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e("Exception while reading the output",e);
        }
        finally {
            // Runs on every path, including when process is null because exec failed.
            Util.destroyProcess(process);
        }

        return new CommandResult(CommandResult.success(exitValue),output);
    }

    public Process run(String[] command){
        try {
            return Runtime.getRuntime().exec(command);
        } catch(IOException e){
            Log.e("Exception while trying to run: " + command,e);
            // Returning null makes runWaitFor skip reading and build a result with no output.
            return null;
        }
    }
}
